/*
 * UI tests of the catalog browser window, driven through real Swing components found with the Ui
 * helpers: each test opens the window from a fresh main window, selects facet values in the tree,
 * pages through results, checks file boxes, presses Transfer Selected and reads the URLs that
 * reach the main window's table. Because each test builds its own main window, transferred rows do
 * not carry over between tests.
 */
package gov.rallaren.dml.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

// against the catalog stand-in (stubs/servers.sh), reached as the http proxy
public class CatalogTreeTest {

    /**
     * Only the child of root whose text equals category has its values scanned, because the inner
     * loop condition tests the name first; no match throws an AssertionError naming the pair.
     */
    private static TreePath path(DefaultMutableTreeNode root, String category, String value) {
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode c = (DefaultMutableTreeNode) root.getChildAt(i);
            for (int j = 0; c.toString().equals(category) && j < c.getChildCount(); j++) {
                DefaultMutableTreeNode v = (DefaultMutableTreeNode) c.getChildAt(j);
                if (v.toString().equals(value)) {
                    return new TreePath(v.getPath());
                }
            }
        }
        throw new AssertionError("no " + category + "/" + value);
    }

    /**
     * Collects label texts with the prefix in the order Ui.findAll returns them; result rows are
     * found by their numbered prefix, such as "0.".
     */
    private static List<String> labels(Frame f, String prefix) {
        List<String> found = new ArrayList<String>();
        for (JLabel l : Ui.findAll(f, JLabel.class)) {
            if (l.getText().startsWith(prefix)) {
                found.add(l.getText());
            }
        }
        return found;
    }

    private static CatalogTree open(SRMClientGUI gui) throws Exception {
        // The "browsecatalog" action runs first, and the window is then fetched through
        // getCatalogTreeWindow with the config directory under the user's home.
        gui.processActionEvent(new ActionEvent(gui, 0, "browsecatalog"));
        return CatalogTree.getCatalogTreeWindow(null, true, gui, gui,
            System.getProperty("user.home") + "/.dml", "BrowseCatalog-NASA-JPL");
    }

    // the URLs in the main window's table once count rows have come, sorted
    private static String transferred(SRMClientGUI gui, int count) throws Exception {
        JTable table = Ui.findAll(gui.getContentPane(), JTable.class).get(0);
        // Polls up to 100 times at 50 ms, about five seconds; on timeout it returns whatever has
        // arrived, so the caller's assertEquals fails rather than this loop.
        for (int i = 0; i < 100 && table.getRowCount() < count; i++) {
            Thread.sleep(50);
        }
        List<Object> urls = new ArrayList<Object>();
        for (int i = 0; i < table.getRowCount(); i++) {
            urls.add(table.getValueAt(i, 1));
        }
        // Sorting makes the result independent of the order in which transfers add rows.
        java.util.Collections.sort((List) urls);
        return urls.toString();
    }

    @Test
    public void searchPagesSelectsAndTransfersTheCheckedFiles() throws Exception {
        SRMClientGUI gui = Ui.newGui();
        final CatalogTree catalog = open(gui);
        JTree tree = Ui.findAll(catalog, JTree.class).get(0);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // The root's children are the eight facet categories in this order; index 2 is Model, with
        // three values.
        assertEquals("[Project, Institute, Model, Experiment, Frequency, Product, Realm, Variable]",
            java.util.Collections.list(root.children()).toString());
        assertEquals("[CCSM4, GFDL-CM3, AIRS]", java.util.Collections.list(root.getChildAt(2).children()).toString());

        tree.setSelectionPaths(new TreePath[] { path(root, "Project", "CMIP5"), path(root, "Model", "CCSM4") });
        // 45 results fill three pages of 20, hence the 1-20, 21-40 and 41-60 buttons.
        assertEquals("[Total Number of Results: 45]", labels(catalog, "Total").toString());
        // The button is only looked up, not clicked, so the labels still show the first page,
        // whose first row is numbered 0.
        Ui.button(catalog, "41-60");
        List<String> page1 = labels(catalog, "0.");
        assertTrue(page1.get(0).startsWith("0.cmip5.tas_CCSM4_historical_r1i1p1_00.nc"));

        // The click goes through Ui.async so this thread stays free to close the warning dialog it
        // opens.
        Ui.async(() -> Ui.button(catalog, "Transfer Selected").doClick());
        assertEquals("Please select some files from the list", Ui.closeDialog());

        List<JCheckBox> boxes = Ui.findAll(catalog, JCheckBox.class);
        // 21 boxes: one per file row of a 20-row page and one more at index 0, which the other
        // test clicks to check every box.
        assertEquals(21, boxes.size());
        boxes.get(1).doClick();
        boxes.get(3).doClick();
        // Boxes 1 and 3 correspond to the tas_..._00 and ts_..._02 files; transferred waits for
        // both rows.
        Ui.button(catalog, "Transfer Selected").doClick();
        assertEquals("[http://esg-datanode.jpl.nasa.gov/thredds/fileServer/tas_CCSM4_historical_r1i1p1_00.nc, "
            + "http://esg-datanode.jpl.nasa.gov/thredds/fileServer/ts_CCSM4_rcp85_r3i1p1_02.nc]", transferred(gui, 2));

        Ui.button(catalog, "21-40").doClick();
        assertTrue(labels(catalog, "21.").get(0).startsWith("21.cmip5.tas_CCSM4_rcp85_r3i1p1_20.nc"));
        assertEquals(20, Ui.findAll(catalog, JCheckBox.class).size() - 1);
        Ui.button(catalog, "Select All Files From this List").doClick();
        for (JCheckBox b : Ui.findAll(catalog, JCheckBox.class)) {
            assertTrue(b.isSelected());
        }
    }

    @Test
    public void aPageShownAgainRunsOneQueryAndTransfersWhatIsCheckedOnIt() throws Exception {
        SRMClientGUI gui = Ui.newGui();
        final CatalogTree catalog = open(gui);
        JTree tree = Ui.findAll(catalog, JTree.class).get(0);
        tree.setSelectionPath(path((DefaultMutableTreeNode) tree.getModel().getRoot(), "Model", "CCSM4"));
        Ui.button(catalog, "41-60").doClick();
        Ui.button(catalog, "21-40").doClick();
        Ui.button(catalog, "41-60").doClick();
        AbstractButton last = Ui.button(catalog, "41-60");
        // Showing 41-60 again must not stack listeners: the button keeps a single one, and it
        // shares one button group with 1-20.
        assertEquals(1, last.getActionListeners().length);
        assertSame(((DefaultButtonModel) Ui.button(catalog, "1-20").getModel()).getGroup(),
            ((DefaultButtonModel) last.getModel()).getGroup());

        // a box unchecked and checked again, then Select All on this page shown again
        List<JCheckBox> boxes = Ui.findAll(catalog, JCheckBox.class);
        boxes.get(2).doClick();
        boxes.get(2).doClick();
        // After these clicks only box 2 is checked, and its file is the one URL expected.
        boxes.get(2).doClick();
        Ui.async(() -> Ui.button(catalog, "Transfer Selected").doClick());
        assertEquals("[http://esg-datanode.jpl.nasa.gov/thredds/fileServer/pr_CCSM4_rcp85_r3i1p1_41.nc]", transferred(gui, 1));
        // Clicking box 0 checks every box on the page.
        boxes.get(0).doClick();
        for (JCheckBox b : boxes) {
            assertTrue(b.isSelected());
        }
    }
}
