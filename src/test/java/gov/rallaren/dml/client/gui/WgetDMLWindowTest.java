/*
 * Exercises the wget-script converter window in three steps: a successful conversion into a file
 * of URLs, then a script that cannot be read, then a script path with no directory. The same
 * window is shown again between steps, and its text fields, found once, are reused.
 */
package gov.rallaren.dml.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

public class WgetDMLWindowTest {

    @Test
    public void convertsAWgetScriptIntoAnInputFileOfUrls() throws Exception {
        SRMClientGUI gui = Ui.newGui();
        gui.processActionEvent(new ActionEvent(gui, 0, "wget"));
        final WgetDMLWindow window = WgetDMLWindow.getWgetDMLWindow(null, true, null, null);
        assertTrue(window.isShowing());
        File dir = Files.createTempDirectory("wget").toFile();
        File script = new File(dir, "wget-download.sh");
        // Only the uncommented wget line and the second quoted field of each line inside the EOF
        // block must come out; the commented wget and the line after the block are left out.
        Files.write(script.toPath(), ("#!/bin/bash\n# wget 'http://host/skipped.nc'\n"
            + "wget -c 'http://host/a.nc'\n"
            + "download_files=\"$(cat <<EOF--dataset.file.url\n"
            + "'b.nc' 'http://host/b.nc'\n"
            + "'c.nc' 'https://host/c.nc'\n"
            + "EOF--dataset.file.url\n"
            + "wget 'http://host/after.nc'\n").getBytes());
        List<JTextField> fields = Ui.findAll(window.getContentPane(), JTextField.class);
        fields.get(0).setText(script.getPath());
        fields.get(1).setText("urls.txt");
        // Clicked on another thread because Convert shows a modal dialog; closeDialog answers it
        // and returns its message. The relative output name ends up beside the script.
        Ui.async(() -> Ui.button(window.getContentPane(), "Convert").doClick());
        File out = new File(dir, "urls.txt");
        assertEquals("Converted Input file is saved at " + out.getPath(), Ui.closeDialog());
        Ui.closed(window);
        assertEquals("http://host/a.nc\nhttp://host/b.nc\nhttps://host/c.nc\n", Ui.read(out));

        // an input file that can't be read is told, not shown as saved
        window.setVisible(true);
        File missing = new File(dir, "missing.sh");
        fields.get(0).setText(missing.getPath());
        Ui.async(() -> Ui.button(window.getContentPane(), "Convert").doClick());
        assertEquals("Input file " + missing.getPath() + " could not be converted", Ui.closeDialog());

        // a path without a directory converts nothing, and no dialog comes
        window.setVisible(true);
        // With no directory in the script path and an empty output name, Convert still hides the
        // window but shows no dialog.
        fields.get(0).setText("wget-download.sh");
        fields.get(1).setText("");
        Ui.button(window.getContentPane(), "Convert").doClick();
        assertFalse(window.isShowing());
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            assertFalse(w instanceof javax.swing.JDialog && w.isShowing());
        }
    }
}
