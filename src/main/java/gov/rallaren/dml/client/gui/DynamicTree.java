package gov.rallaren.dml.client.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The facet tree of CatalogTree: a category node per facet with its values under it.
 * Choosing values (ctrl-click for several) runs a search for them.
 */
public class DynamicTree extends JPanel implements TreeSelectionListener {
    // the search parameter of each category, in the order CatalogTree adds them
    private static final String[] FACETS = { "project", "institute", "model", "experiment",
        "time_frequency", "product", "realm", "cf_variable" };
    private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Catalog");
    private DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    private JTree tree = new JTree(treeModel);
    private CatalogTree parent;
    private String gatewayUrl = "";
    /**
     * Empty until setValues is called, so a selection made before then adds no parameter.
     */
    private Vector[] values = new Vector[0];

    public DynamicTree() {
        super(new BorderLayout());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addTreeSelectionListener(this);
        add(new JScrollPane(tree), BorderLayout.CENTER);
        setPreferredSize(new Dimension(220, 500));
    }

    // a null parent adds a category under the root
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parentNode, Object child) {
        if (parentNode == null) {
            parentNode = rootNode;
        }
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(child);
        // Going through the model notifies the JTree, which then shows the node appended last.
        treeModel.insertNodeInto(node, parentNode, parentNode.getChildCount());
        if (parentNode == rootNode) {
            // The root is hidden, so it must be expanded for the category nodes to show.
            tree.expandPath(new TreePath(rootNode));
        }
        return node;
    }

    public void setDMLDir(String dir, String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    public void setParent(CatalogTree parent) {
        this.parent = parent;
    }

    // the listings of the categories, in the order of FACETS
    public void setValues(Vector project, Vector institute, Vector model, Vector experiment,
        Vector frequency, Vector product, Vector realm, Vector variable) {
        // Position c must match both FACETS[c] and the c-th category under the root, because
        // chosenValues maps a node to its facet by index.
        values = new Vector[] { project, institute, model, experiment, frequency, product, realm, variable };
    }

    public void valueChanged(TreeSelectionEvent e) {
        // Selecting nothing, or only category nodes, starts no search.
        if (parent != null && !chosenValues().equals("")) {
            parent.clearHashTableValues();
            // Earlier results are cleared first, and then the first 20 files are asked for.
            parent.populateFilePanel(getQuery(0), false, 0, 20);
        }
    }

    /**
     * The search URL for the chosen values, 20 files from the result numbered from
     * (page buttons pass 1, 21, 41 for offsets 0, 20, 40).
     */
    public String getQuery(int from) {
        // from is one-based: 1 gives offset 0 and 21 gives offset 20. 0 or less also gives 0.
        return gatewayUrl + "?type=File&limit=20&offset=" + Math.max(0, from - 1) + chosenValues();
    }

    // "&facet=value" for each chosen value
    private String chosenValues() {
        StringBuffer query = new StringBuffer();
        TreePath[] paths = tree.getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
            DefaultMutableTreeNode category = (DefaultMutableTreeNode) node.getParent();
            // A selected category's parent is the root itself, which is no child of the root.
            // getIndex then returns -1, which the check skips.
            int c = rootNode.getIndex(category);
            if (c >= 0 && c < values.length) {
                // A value node's index under its category must equal its index in that category's
                // Vector. URLEncoder.encode(String) uses the platform charset and turns a space
                // into '+'.
                CatalogMetaDataHelper helper = (CatalogMetaDataHelper) values[c].elementAt(category.getIndex(node));
                query.append("&" + FACETS[c] + "=" + URLEncoder.encode(helper.getName()));
            }
        }
        return query.toString();
    }
}
