package gov.rallaren.dml.client.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// test helpers: a fresh program under a temp home, components by type and text, modal dialogs
class Ui {
    static SRMClientGUI newGui() throws Exception {
        // Sets user.home for the whole JVM; each call gets a new directory, so one GUI's saved
        // settings never reach the next.
        System.setProperty("user.home", Files.createTempDirectory("dmlhome").toString());
        return new SRMClientGUI();
    }

    /**
     * Used for clicks that show a modal dialog, which blocks the clicking thread until the dialog
     * closes.
     */
    static Thread async(Runnable r) {
        Thread t = new Thread(r);
        t.start();
        return t;
    }

    /**
     * Depth first, each container before its children; c itself is never included.
     */
    static <T extends Component> List<T> findAll(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Returns the first button in findAll order whose text is exactly text; fails the test
     * otherwise.
     */
    static AbstractButton button(Container c, String text) {
        for (AbstractButton b : findAll(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    // the first component of type in a showing dialog
    static <T extends Component> T waitDialog(Class<T> type) throws Exception {
        // Up to 30 seconds. The first showing dialog in Window.getWindows order that contains the
        // type wins.
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    List<T> found = findAll((JDialog) w, type);
                    if (!found.isEmpty()) {
                        return found.get(0);
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    // the message of the next dialog (the first line of a composed one), answered with answer on the
    // event thread after the dialog's shown event (which resets its value), waiting till it is gone
    static String answer(Object answer, String... fields) throws Exception {
        JOptionPane pane = waitDialog(JOptionPane.class);
        Object m = pane.getMessage();
        String text = String.valueOf(m instanceof Object[] ? ((Object[]) m)[0] : m);
        List<JTextField> textFields = findAll(pane, JTextField.class);
        Window dialog = SwingUtilities.getWindowAncestor(pane);
        // Gives the shown event time to run first; a value set before it would be reset and the
        // dialog would stay open.
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            // Fills text fields in findAll order. More answers than fields throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < fields.length; i++) {
                textFields.get(i).setText(fields[i]);
            }
            pane.setValue(answer);
        });
        closed(dialog);
        return text;
    }

    static void closed(Window w) throws Exception {
        for (int i = 0; i < 200 && w.isShowing(); i++) {
            Thread.sleep(50);
        }
        org.junit.Assert.assertFalse(w.isShowing());
    }

    static String closeDialog() throws Exception {
        // Wrapped as an Integer, the value type of JOptionPane's option buttons.
        return answer(Integer.valueOf(JOptionPane.OK_OPTION));
    }

    // the config once another thread has saved it whole with text in it
    static String savedWith(File config, String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            String saved = config.exists() ? read(config) : "";
            // The closing tag shows the file is not half written; a missing file counts as empty.
            if (saved.trim().endsWith("</config>") && saved.contains(text)) {
                return saved;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("config without " + text + ": " + read(config));
    }

    static String read(File f) throws Exception {
        // Decoded with the platform's default charset.
        return new String(Files.readAllBytes(f.toPath()));
    }
}
