/*
 * Checks the main window's transfer table end to end against the file URLs under DATA: requests
 * add rows, the first column's header checkbox checks rows, header clicks sort columns, and
 * Transfer downloads checked rows into a temporary target directory. One window and table are
 * built once for the whole class and shared by every test, and each test starts from an empty,
 * unselected table. Waits are capped polling loops, because rows, statuses and files appear after
 * the calls that start them have returned.
 */
package gov.rallaren.dml.client.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// the main window's transfer table, downloading from the catalog stand-in (stubs/servers.sh)
public class TransferTest {
    /**
     * Base of every file URL; served reads the same URLs directly so that downloaded bytes can be
     * compared with what the server gives.
     */
    private static final String DATA = "http://esg-datanode.jpl.nasa.gov/thredds/fileServer/";
    private static SRMClientGUI gui;
    private static JTable table;
    private static File target;

    @BeforeClass
    public static void openMainWindow() throws Exception {
        gui = Ui.newGui();
        gui.pack();
        gui.setVisible(true);
        // The first JTable found in the content pane is taken as the transfer table that every
        // test reads and changes.
        table = Ui.findAll(gui.getContentPane(), JTable.class).get(0);
        target = Files.createTempDirectory("target").toFile();
        // The first text field is taken as the download target, so every transfer writes into this
        // temporary directory.
        Ui.findAll(gui.getContentPane(), JTextField.class).get(0).setText(target.getPath());
        gui.enableTransferButton(true, true);
        // Gives the newly shown window time to settle before the first test touches it.
        Thread.sleep(500);
    }

    /**
     * Tests share one table, so rows or a selection left by an earlier test would shift row
     * indexes and change the joined column strings.
     */
    @Before
    public void clearTable() {
        ((DefaultTableModel) table.getModel()).setRowCount(0);
        table.clearSelection();
    }

    /**
     * Each file's expected size is the length of its name, which keeps the size column
     * predictable: a.nc gives 4. Returns once the table has grown by names.length rows, or after
     * about 5 seconds (100 polls of 50 ms).
     */
    private static void request(String... names) throws Exception {
        Request request = new Request();
        for (String name : names) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setSURL(DATA + name);
            fileInfo.setShowSize(true);
            fileInfo.setExpectedSize("" + name.length());
            request.addFileInfo(fileInfo);
        }
        int rows = table.getRowCount() + names.length;
        gui.processThreadRequest("", false, false, request, 0);
        for (int i = 0; i < 100 && table.getRowCount() < rows; i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Sends a press and then a click five pixels inside the column's header rectangle, so that
     * listeners acting on either event respond.
     */
    private static void clickHeader(int column) {
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(column);
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, false));
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false));
    }

    /**
     * Joins one column's cells top to bottom with spaces; a null cell appears as "null", and trim
     * drops blank trailing cells.
     */
    private static String column(int c) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < table.getRowCount(); i++) {
            sb.append(table.getValueAt(i, c)).append(" ");
        }
        return sb.toString().trim();
    }

    /**
     * Waits up to 10 seconds for the transfer flag to clear, then 300 ms more for statuses and
     * files to be written.
     */
    private static void transfer() throws Exception {
        Ui.button(gui.getContentPane(), "Transfer").doClick();
        for (int i = 0; i < 200 && gui.isTransferInProcess(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    private static byte[] served(String name) throws Exception {
        InputStream in = new URL(DATA + name).openStream();
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    @Test
    public void transfersTheHighlightedRowsCheckedByTheHeader() throws Exception {
        request("tas_CCSM4_historical_r1i1p1_00.nc", "pr_CCSM4_rcp45_r2i1p1_01.nc", "ts_CCSM4_rcp85_r3i1p1_02.nc");
        // Highlights rows 0 and 1 only; with several rows highlighted, the header click checks
        // just those and leaves row 2 unchecked.
        table.setRowSelectionInterval(0, 1);
        clickHeader(0);
        assertEquals("true true false", column(0));
        transfer();
        // Only the two checked rows report Done, their files match the served bytes exactly, and
        // the unchecked row's file is never created.
        assertEquals("Done Done", column(3));
        assertArrayEquals(served("tas_CCSM4_historical_r1i1p1_00.nc"),
            Files.readAllBytes(new File(target, "tas_CCSM4_historical_r1i1p1_00.nc").toPath()));
        assertArrayEquals(served("pr_CCSM4_rcp45_r2i1p1_01.nc"),
            Files.readAllBytes(new File(target, "pr_CCSM4_rcp45_r2i1p1_01.nc").toPath()));
        assertFalse(new File(target, "ts_CCSM4_rcp85_r3i1p1_02.nc").exists());
    }

    @Test
    public void headerSetsAllRowsUnlessSeveralAreHighlightedAndIsIgnoredWhileTransferring() throws Exception {
        request("a.nc", "b.nc", "c.nc");
        // With a single row highlighted the header acts on every row; clicking twice shows that
        // each click sets all rows to the header's new state.
        table.setRowSelectionInterval(1, 1);
        CheckBoxHeader header = (CheckBoxHeader) table.getColumnModel().getColumn(0).getHeaderRenderer();
        for (int i = 0; i < 2; i++) {
            clickHeader(0);
            String checked = "" + header.isSelected();
            assertEquals(checked + " " + checked + " " + checked, column(0));
        }
        // Leaves only row 0 checked, so the transfer started below involves that row alone.
        for (int r = 0; r < 3; r++) {
            table.setValueAt(Boolean.valueOf(r == 0), r, 0);
        }

        // a server that never answers keeps the transfer running
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // Points row 0's URL column at the listening socket; the operating system accepts the
        // connection into the backlog, but nothing is ever read or sent back.
        table.setValueAt("http://127.0.0.1:" + silent.getLocalPort() + "/slow.nc", 0, 1);
        Ui.button(gui.getContentPane(), "Transfer").doClick();
        assertTrue(gui.isTransferInProcess());
        // A header click while the transfer runs must leave the check column unchanged.
        clickHeader(0);
        assertEquals("true false false", column(0));
        // Closing the socket ends the hung download with an error, so the row's status starts with
        // Failed.
        silent.close();
        for (int i = 0; i < 200 && gui.isTransferInProcess(); i++) {
            Thread.sleep(50);
        }
        assertTrue(column(3).startsWith("Failed: "));
    }

    @Test
    public void headerClicksSortAscendingThenDescendingWithUncomparableRowsLast() throws Exception {
        File input = new File(Files.createTempDirectory("input").toFile(), "urls.txt");
        Files.write(input.toPath(), (DATA + "x.nc\n").getBytes());
        // The button opens a modal file chooser, so it is clicked on another thread while this
        // thread finds and approves the chooser.
        Ui.async(() -> Ui.button(gui.getContentPane(), "Open Input File").doClick());
        JFileChooser chooser = Ui.waitDialog(JFileChooser.class);
        chooser.setSelectedFile(input);
        chooser.approveSelection();
        // Waiting for the saved config to name the input's directory shows that the file was taken
        // in; it adds an x.nc row ahead of the three requested rows.
        Ui.savedWith(new File(gui.getConfigFileLocation()),
            "<last-input-location>" + input.getParent() + "</last-input-location>");
        request("bb.nc", "a.nc", "ccc.nc");
        clickHeader(1);
        // The first click sorts URLs ascending; with the shared DATA prefix the order is a.nc,
        // bb.nc, ccc.nc, x.nc.
        assertEquals(DATA + "a.nc " + DATA + "bb.nc " + DATA + "ccc.nc " + DATA + "x.nc", column(1));
        clickHeader(1);
        // A second click on the same header reverses the order.
        assertEquals(DATA + "x.nc " + DATA + "ccc.nc " + DATA + "bb.nc " + DATA + "a.nc", column(1));
        clickHeader(2);
        // Sizes come from name lengths, so a.nc gives 4, bb.nc 5 and ccc.nc 6; the x.nc row from
        // the input file has no expected size, and its null sorts after the numbers.
        assertEquals("4 5 6 null", column(2));
    }

    @Test
    public void aFailingRowDoesNotStopTheOthers() throws Exception {
        // no-such-file.nc is not served, so its download throws FileNotFoundException, as
        // HttpURLConnection does for a not-found answer. Its row reads Failed while the second row
        // still ends Done and its file is written.
        request("no-such-file.nc", "psl_CCSM4_historical_r1i1p1_03.nc");
        table.setValueAt(Boolean.TRUE, 0, 0);
        table.setValueAt(Boolean.TRUE, 1, 0);
        transfer();
        assertTrue(column(3), column(3).startsWith("Failed: java.io.FileNotFoundException: " + DATA + "no-such-file.nc"));
        assertTrue(column(3).endsWith(" Done"));
        assertTrue(new File(target, "psl_CCSM4_historical_r1i1p1_03.nc").exists());
    }
}
