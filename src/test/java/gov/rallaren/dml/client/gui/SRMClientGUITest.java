/*
 * Starts the program through its main method and checks that the main window shows and that its
 * WGET->DML, Get Credential and Browse Catalog buttons each open a window with the expected title.
 */
package gov.rallaren.dml.client.gui;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.nio.file.Files;

import org.junit.Test;

public class SRMClientGUITest {

    /**
     * Polls every 50 ms, up to 200 times (about 10 seconds), for a showing frame with exactly this
     * title, since a window may appear only after the call that opens it has returned.
     */
    private static Frame showing(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && f.getTitle().equals(title)) {
                    return f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + title);
    }

    @Test
    public void startOpensTheMainWindowAndItsWindows() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("dmlhome").toString());
        SRMClientGUI.main(new String[0]);
        Frame main = showing("DML Client");
        Ui.button(main, "WGET->DML").doClick();
        showing("WGET->DML Input Converter");
        Ui.button(main, "Get Credential").doClick();
        showing("Get Credential");
        Ui.button(main, "Browse Catalog").doClick();
        showing("BrowsingCatalog-NASA-JPL");
        assertTrue(main.isShowing());
    }
}
