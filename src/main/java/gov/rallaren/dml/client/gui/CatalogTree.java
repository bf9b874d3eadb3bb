/*
 * Builds a catalog-browsing window. The constructor downloads a facet catalog for the site named
 * in the window title, parses it and fills a category tree, then lays out the tree beside a
 * results panel. Each query result is shown by populateFilePanel, which downloads and parses a
 * file list and draws it in pages of twenty entries, with pagination radio buttons and a checkbox
 * per file. Three tables hold the checkboxes, the transfer details and the page buttons across
 * page rebuilds, keyed by file URL or page label, and the checkbox listener keeps them in step.
 * The transfer buttons turn the current page, or every ticked file, into one request run on a new
 * thread.
 */
package gov.rallaren.dml.client.gui;

import gov.rallaren.dml.client.intf.ActionCallBack;
import gov.rallaren.dml.client.intf.SRMClientIntf;
import gov.rallaren.dml.client.intf.ThreadCallBack;
import gov.rallaren.dml.client.intf.actionIntf;
import gov.rallaren.dml.client.intf.threadIntf;
import gov.rallaren.dml.client.util.ShowException;
import gov.rallaren.dml.client.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;

public class CatalogTree extends JFrame implements actionIntf {
    /**
     * Background and border colours shared by every panel the window builds.
     */
    public Color bgColor = new Color(234, 250, 234);
    public Color bdColor = new Color(185, 185, 220);
    public ActionCallBack actionCallBack;

    private SRMClientIntf _parent;
    private threadIntf _tIntf;

    /**
     * The window handed out by getCatalogTreeWindow; every call after the first disposes it and
     * replaces it.
     */
    private static CatalogTree _catalogTree;
    private Logger _theLogger;
    /**
     * Holds the message lines passed to the event log; it is replaced before each log call.
     */
    private Vector inputVec = new Vector();
    private boolean silent;
 	private JPanel   mainPanel = new JPanel(new SpringLayout());	
 	private String inputFileName = "";
	private String outputFileName = "";
    private JTextField inputFileField = new JTextField(25);
	private JTextField outputField = new JTextField(25);
 	private DynamicTree treePanel = new DynamicTree ();
 	private String dmlDir = "";
 	private String title = "";
 	/**
 	 * Default search endpoint, kept when the title names neither recognised site.
 	 */
 	private String gatewayUrl = "http://esg-datanode.jpl.nasa.gov/esg-search/search";

 	/**
 	 * Content length of the most recent download, or -1 when the server does not send one.
 	 */
 	private int fileSize;
 	/**
 	 * Dataset count read from the facet catalog when the window is built.
 	 */
 	private int totalRecordsFound = 0;
 	//container that displays the items matching the latest query
 	private JPanel filePanel = new JPanel(new BorderLayout());
 	//container that holds the file entries of the latest query
 	private JPanel fileListPanel = new JPanel(new SpringLayout());
 	private JTabbedPane searchPane = new JTabbedPane();
	private JButton transferAll=new JButton("Transfer All");
	private JButton transferSelected=new JButton("Transfer Selected");
 	/**
 	 * Maps a file URL to the checkbox shown for it. Entries survive page rebuilds until the box is
 	 * unticked or the tables are cleared, so ticks on earlier pages still count for a selected
 	 * transfer.
 	 */
 	private Hashtable checkBoxTable = new Hashtable();
 	/**
 	 * Maps a file URL to the transfer details of that file; unticking its box removes the entry.
 	 */
 	private Hashtable fileInfoTable = new Hashtable();
 	/**
 	 * Transfer details for the page now shown, in display order. It is emptied at each rebuild, so
 	 * Transfer All covers only that page.
 	 */
 	private Vector fileInfoVec = new Vector();
 	/**
 	 * Maps a page label such as 1-20 to the first radio button created with that label.
 	 */
 	private Hashtable radioButtonTable = new Hashtable();
 	private CheckBoxListener checkBoxListener = new CheckBoxListener ();
 	/**
 	 * Number given to each started transfer thread; it advances after each start, so the first
 	 * transfer gets 0 and the next gets 1.
 	 */
 	private int windowCount = 0;
 	private RadioListener myListener = new RadioListener();
 	/**
 	 * Master checkbox placed at the top of every file list; its action command sends it to the
 	 * select-all branch of CheckBoxListener.
 	 */
 	private JCheckBox selectAll = new JCheckBox("Select All Files From this List");
  

    /**
     * Builds the whole window before returning. Any download, parse or number-format failure
     * escapes as an exception, and the window is then never laid out.
     */
    public CatalogTree(
        Logger SRM_logger, boolean silent, SRMClientIntf parent, threadIntf tIntf, String userdir, 
        String title) throws Exception {
    	_theLogger = SRM_logger;
        this.silent = silent;
    	_parent = parent;
    	_tIntf = tIntf;
    	dmlDir = userdir;
    	this.title = title;
        actionCallBack = new ActionCallBack(this);
        selectAll.setActionCommand("selectallfilesfromthislist");
        selectAll.addActionListener(checkBoxListener);
        // The site is the part of the title after its first dash, e.g. a title Browse-XYZ gives
        // XYZ; a title without a dash leaves the site empty.
        String site = "";
        int pos = title.indexOf("-");
        if (pos != -1) {
        	site = title.substring(pos+1);
        }
        if (site.equalsIgnoreCase("NASA-JPL")) {
        	gatewayUrl = "http://esg-datanode.jpl.nasa.gov/esg-search/search";
        } else if (site.equalsIgnoreCase("PCMDI")) {
            gatewayUrl = "http://esgf-node3.llnl.gov/esg-search/ws/rest/search/";
        }
        mainPanel.setBackground(bgColor);
	    transferAll.setActionCommand("all");
	    transferSelected.setActionCommand("selected");
	    transferAll.addActionListener(actionCallBack);  	
	    transferSelected.addActionListener(actionCallBack); 
        //create the local xml catalog file for the selected site
        if (site.equalsIgnoreCase("NASA-JPL")) {
            connectToServerAndGetResults(gatewayUrl+"?facets=*", 1);
        } else if (site.equalsIgnoreCase("PCMDI")) {
            connectToServerAndGetResults(gatewayUrl, 1);
        }
        // Parses the file written by mode 1 of connectToServerAndGetResults.
        CatalogMetaDataParseResponse catalogMetaParseResponse = new CatalogMetaDataParseResponse(dmlDir+"/catalog/jpl.catalog.xml", parent, SRM_logger);
        CatalogMetadataDocument catalogMetaDocument = catalogMetaParseResponse.getCatalogMetaDocument();
        // parseInt throws NumberFormatException if the dataset count is not a plain integer, which
        // aborts construction.
        totalRecordsFound = Integer.parseInt(catalogMetaDocument.getDataSetCount());
        //for left panel tree
 	    Vector projectListing = catalogMetaDocument.getProject(); 
        treePanel.setDMLDir(dmlDir, gatewayUrl);
        treePanel.setParent(this);
        // Each populateTree call appends one top-level category, so the order of the calls below
        // fixes the order of the categories in the tree.
        populateTree(treePanel, "Project", projectListing); 	        	
        Vector institutionListing = catalogMetaDocument.getInstitute(); 
        populateTree(treePanel, "Institute", institutionListing);        	
        Vector modelListing = catalogMetaDocument.getModel(); 
        populateTree(treePanel, "Model", modelListing);        	        
        Vector experimentListing = catalogMetaDocument.getExperiment(); 
        populateTree(treePanel, "Experiment", experimentListing);        	        
        Vector timeFrequencyListing = catalogMetaDocument.getTimeFrequency(); 
        populateTree(treePanel, "Frequency", timeFrequencyListing);        	        
        Vector productListing = catalogMetaDocument.getProduct(); 
        populateTree(treePanel, "Product", productListing); 
        Vector realmListing = catalogMetaDocument.getRealm(); 
        populateTree(treePanel, "Realm", realmListing); 
        Vector variableListing = catalogMetaDocument.getCFVariable(); 
        populateTree(treePanel, "Variable", variableListing);
        // The tree also receives the same listings, in the same order as the categories above.
        treePanel.setValues(projectListing, institutionListing, modelListing, experimentListing, timeFrequencyListing,
            productListing, realmListing, variableListing);
        createCatalogTreeWindow(title);
    }

    /**
     * Downloads serverUrl into the catalog directory and overwrites the target file. Mode 2 writes
     * file.catalog.xml; any other mode writes the facet catalog that the constructor reads.
     */
    public void connectToServerAndGetResults(String serverUrl, int i) throws Exception {
        StringBuffer response = new StringBuffer();
        URL server = new URL(serverUrl);
        HttpURLConnection connection = (HttpURLConnection) server.openConnection();
        connection.setDoOutput(true);
        // getResponseCode sends the request, and the status is only printed. A 4xx or 5xx reply
        // makes getInputStream below throw an IOException, which reaches the caller.
        int httpStatus = connection.getResponseCode();
        fileSize = connection.getContentLength();
        System.out.println("...catalog response="+httpStatus);
        // mkdir creates one level only, so dmlDir itself must already exist for the catalog folder
        // to be made.
        File catalogFile = new File(dmlDir+"/catalog");
        if (!catalogFile.exists()) {
            catalogFile.mkdir();
        }
        String fileName = "jpl.catalog.xml";
        if (i == 2) {
        	fileName = "file.catalog.xml";
        } else {	
        	fileName = "jpl.catalog.xml";
        }
        //will copy network file into local catalog file
        FileOutputStream fos = new FileOutputStream(dmlDir+"/catalog/"+fileName);
        OutputStreamWriter out = new OutputStreamWriter(fos);
        BufferedWriter writer = new BufferedWriter(out);
        BufferedReader serverIn = new BufferedReader(
            new InputStreamReader(connection.getInputStream()));
        String line;
        // Copies line by line, so the server's line endings become the platform separator; both
        // the reader and the writer use the platform default charset.
        while ((line = serverIn.readLine()) != null) {
            writer.write(line);
            writer.newLine();
            // Flushing after every line leaves every completed line on disk if the copy stops
            // midway.
            writer.flush();
        }
        serverIn.close();
        writer.close();
    }
    
    /**
     * Adds node as a new top-level entry and each value's name as a child of it; an empty vector
     * yields a category with no children. Every element must be a CatalogMetaDataHelper, or the
     * cast throws.
     */
    public void populateTree(DynamicTree treePanel, String node, Vector values) {
        //  create the category node and add its values under it
        DefaultMutableTreeNode projectNode = treePanel.addObject(null, new GoodObject (node));  
        for (int i = 0; i < values.size(); i++) {
        	CatalogMetaDataHelper projectHelper = (CatalogMetaDataHelper) values.elementAt(i);  
        	treePanel.addObject(projectNode, new GoodObject (projectHelper.getName()));
        }
    }

    /**
     * Places the tree on the left and the scrollable results panel on the right in a one-row,
     * two-column grid. The window is titled with the same site suffix the constructor derived.
     */
    private void createCatalogTreeWindow(String title) {
    	String site = "";
    	int pos = title.indexOf("-");
    	if (pos != -1) {
    		site = title.substring(pos+1);
    	}
    	mainPanel.setBackground(bgColor);
		mainPanel.setBorder(new EtchedBorder(30, Color.white, bdColor));
		
		// This replaces the callback field, but the transfer buttons keep the instance they were
		// given in the constructor.
		actionCallBack = new ActionCallBack(this);
		filePanel.setBackground(bgColor);
		filePanel.setBorder(new EtchedBorder(30, Color.white, bdColor));
		fileListPanel.setBackground(bgColor);
		fileListPanel.setBorder(new EtchedBorder(30, Color.white, bdColor));
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.setBackground(Color.white);
		leftPanel.setBorder(new EtchedBorder(30, Color.white, bdColor));
		      
		leftPanel.add(treePanel, BorderLayout.CENTER);
		JScrollPane scrollPanel2 = new JScrollPane(filePanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
        	JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPanel2.setPreferredSize(new Dimension(550, 500));
		mainPanel.add(leftPanel);
		mainPanel.add(scrollPanel2);
		SpringUtilities.makeCompactGrid(mainPanel, 1, 2, 
		    1, 1, 1, 1);  
		setContentPane(mainPanel);
		setTitle("BrowsingCatalog-"+site);
    }
    
    /**
     * Forgets every stored checkbox, transfer entry and page button and unticks the master box;
     * fileInfoVec and windowCount are left unchanged.
     */
    public void clearHashTableValues() {
        checkBoxTable.clear();
        fileInfoTable.clear();
        radioButtonTable.clear();
        selectAll.setSelected(false);
    }
    
    /**
     * Builds one Request from either the whole current page or every ticked checkbox and hands it
     * to a new ThreadCallBack. An empty selection or an unknown command only shows a warning.
     */
    public void processActionEvent(ActionEvent ae) {
        int selectionCount = 0;
        String command = ae.getActionCommand();
        Request request = new Request();
        try {
            // The all command takes fileInfoVec, which holds only the page now shown.
            if (command.equalsIgnoreCase("all")) {
                for (int i = 0; i < fileInfoVec.size(); i++) {
                    request.addFileInfo( (FileInfo) fileInfoVec.elementAt(i));
                }
                selectionCount = fileInfoVec.size();
            } else if (command.equalsIgnoreCase("selected")) {
                // Walks every checkbox still in the table, including boxes from earlier pages, in
                // Hashtable order, which is unspecified. Each ticked box's URL looks up its
                // FileInfo.
                Set set = checkBoxTable.entrySet();
                Iterator iterator = set.iterator();
                while(iterator.hasNext()) {
                    Map.Entry me = (Map.Entry)iterator.next();
                    String fileUrl = (String)me.getKey();
                    JCheckBox jcb = (JCheckBox)me.getValue();
                    if (jcb.isSelected()) {
                        request.addFileInfo( (FileInfo) fileInfoTable.get(fileUrl));
                        selectionCount++;
                    }
                }
            }
            if (selectionCount != 0) {
                inputVec = new Vector();
        	    inputVec.addElement("Request created, added fileInfo into request");
                util.printEventLog(_theLogger, "CatalogTree.processActionEvent", inputVec, silent);
                try {
                    ThreadCallBack threadCallBack = new ThreadCallBack(_tIntf);
                    // The thread receives the current windowCount, which then advances so the next
                    // transfer gets a different number.
                    threadCallBack.setCatalogBrowseType(true, request, windowCount);
                    threadCallBack.start();
                    windowCount++;
                } catch (Exception e) {
                    ShowException.logDebugMessage(_theLogger, e);
                    ShowException.showMessageDialog(this, "Exception: "+e.getMessage(), JOptionPane.WARNING_MESSAGE);
                }
            } else {
               	ShowException.showMessageDialog(this, "Please select some files from the list", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            ShowException.logDebugMessage(_theLogger, e);
            ShowException.showMessageDialog(this, "Exception: "+e.getMessage(), JOptionPane.WARNING_MESSAGE);            
        }
    }
    
    //will display the results from the client to server query
    public void populateFilePanel(String query, boolean doQuery, int from, int to) {     	
        // Each call discards the previous page and rebuilds it from a fresh download: query is
        // fetched in mode 2, parsed, and drawn as a header, a row of page buttons and one panel
        // per file. RadioListener passes doQuery as true, with from set to the first entry number
        // of the clicked page.
        try {
            System.out.println(">>>skip ="+doQuery+ " "+from);
             filePanel.removeAll();
             fileListPanel.removeAll();
    	     connectToServerAndGetResults(query, 2);
    	     //parse the file.catalog.xml
    	     CatalogParseResponse catalogParseResponse = new CatalogParseResponse(dmlDir+"/catalog/file.catalog.xml", _parent, _theLogger);
    	     // panels
    	     JPanel panel = new JPanel(new BorderLayout());
    	     panel.setBackground(bgColor);
    	     JPanel top = new JPanel(new BorderLayout());
    	     JPanel centerTop = new JPanel();
    	     JPanel centerBottom = new JPanel();
    	     top.setBackground(bgColor);
    	     centerTop.setBackground(bgColor);
    	     centerBottom.setBackground(bgColor);
    	     centerTop.add(new JLabel("Total Number of Results: "+catalogParseResponse.getNumFound()));
    	     centerTop.add(transferAll);
    	     centerTop.add(transferSelected);
    	     top.add(centerTop, BorderLayout.WEST);
             int numFound = catalogParseResponse.getNumFound();
             ButtonGroup buttonGroup = new ButtonGroup();
             // Pages hold 20 entries, so a count of 20 or less, including 0, gets the single
             // button 1-20.
             if (numFound <= 20) {
        	     JRadioButton jbutton = new JRadioButton("1-20");
        	     if (! doQuery) {
        	    	 jbutton.setSelected(true);
        	     } else {
        	    	 // With doQuery set, this button is selected here only when from is 0.
        	    	 if (from == 0) {
        	    		 jbutton.setSelected(true); 
        	    	 }
        	     }
                 jbutton.setActionCommand("1-20");
        	     centerBottom.add(jbutton);
                 buttonGroup.add(jbutton);
                 Object button = radioButtonTable.get("1-20");
                 if (button == null) {
                     radioButtonTable.put("1-20", jbutton);
                 }              
        	     jbutton.addActionListener(myListener);
             } else {
        	     // For more than 20 results, multiple is the number of full pages and index is the
        	     // remainder. For example, 45 results give multiple 2 and index 5: the loop makes
        	     // 1-20 and 21-40, and 41-60 is made after it. The last label always spans 20
        	     // numbers even when fewer entries remain.
        	     int multiple = numFound/20;
        	     int index = numFound - multiple * 20;
        	     int intervalFrom = 1;
        	     int intervalTo = 20;
        	     for (int i = 0; i < multiple; i++) {
        		     String interval = intervalFrom+"-"+intervalTo;
        		     JRadioButton jbutton = new JRadioButton(interval);
        		     // On a first display the first page is selected. Otherwise the button whose
        		     // start equals from, as parsed from a clicked label such as 21-40, is
        		     // selected.
        		     if (i == 0) {
        			     if (! doQuery) {
        				     jbutton.setSelected(true);
        			     } else {
        				     if (from == 1) {
        					     jbutton.setSelected(true); 
        				     }
        			     }
        		     } else {
        			     if ((doQuery) && from == intervalFrom) {
        			         jbutton.setSelected(true);	 
        	             } 
        		     }
        		     jbutton.setActionCommand(interval);
        		     buttonGroup.add(jbutton);
        		     intervalFrom = intervalFrom + 20;
        		     intervalTo = intervalTo + 20;
        		     // Only the first button made for a label is stored; buttons drawn by later
        		     // rebuilds are new objects that the table does not hold.
        		     Object button = radioButtonTable.get(interval);
                     if (button == null) {
                         radioButtonTable.put(interval, jbutton);
                     }
                     centerBottom.add(jbutton);  
                     jbutton.addActionListener(myListener);
        	     }
        	     if (index > 0) {
        		     String interval = intervalFrom+"-"+intervalTo;
        		     JRadioButton jbutton = null;
        		     // Unlike the full pages, the remainder button is reused from the table when
        		     // present. Removing its listener first keeps the add below from registering
        		     // it twice.
        		     Object button = radioButtonTable.get(interval);
        		     if (button != null) {
        		         jbutton = (JRadioButton) button;
        		         jbutton.removeActionListener(myListener);
        		         buttonGroup.add(jbutton);
        		         jbutton.setActionCommand(interval);
        		         if (from == intervalFrom) {
        		             jbutton.setSelected(true);
        		         }  
        		     } else {
        		         jbutton = new JRadioButton(interval);
        		         buttonGroup.add(jbutton);
        		         jbutton.setActionCommand(interval);
        		         radioButtonTable.put(interval, jbutton);
        		         if (from == intervalFrom) {
        		             jbutton.setSelected(true);
        		         } 
        		     }
        		     centerBottom.add(jbutton);  
                     jbutton.addActionListener(myListener);
        	     }
             }
    	     JScrollPane pane = new JScrollPane(centerBottom,
    	         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);        
    	     pane.setPreferredSize(new Dimension(550, 50));
    	     panel.add(top, BorderLayout.NORTH);
    	     panel.add(pane, BorderLayout.CENTER);
    	     filePanel.add(panel, BorderLayout.NORTH);
    	     // After this point fileInfoVec describes only the new page.
    	     fileInfoVec.clear();
    	     fileListPanel.add( selectAll);
    	     Vector fileVector = catalogParseResponse.getAllFiles();
    	     // Entry numbers start at from; for example, from 21 labels the entries 21.id, 22.id
    	     // and so on.
    	     int begin = from;
    	     for (int i = 0; i < fileVector.size(); i++) {
    	    	 boolean displayDescription = false;
    		     JPanel newpanel = new JPanel(new SpringLayout());
    	         newpanel.setBackground(bgColor);
    	         newpanel.setBorder(new EtchedBorder(30, Color.white, bdColor));
    		     CatalogFiles catalogFile = (CatalogFiles) fileVector.elementAt(i);
                 JLabel count = new JLabel(begin+"."+catalogFile.getId());
                 begin++;
                 newpanel.add(count);
    		     StringBuffer sb = new StringBuffer();
    		     sb.append("project="+catalogFile.getProject()+",");
                 sb.append(" model="+catalogFile.getModel()+",");
                 sb.append(" experiment="+catalogFile.getExperiment()+",");
                 sb.append(" time_frequency="+catalogFile.getTimeFrequency()+",");
                 sb.append(" modeling realm="+catalogFile.getRealm()+",");
                 sb.append(" ensemble="+catalogFile.getEnsemble()+",");
                 sb.append(" version="+catalogFile.getVersion());   
                 newpanel.add(new JLabel(sb.toString()));
                 // getDescription must not return null. A non-empty description adds a fourth row
                 // to the entry grid.
                 if (! catalogFile.getDescription().equals("")) {
                     newpanel.add(new JLabel("Description:"+catalogFile.getDescription()));
                     displayDescription = true;
                 }
                 //create a fileinfo object which stores information for transfer later on
                 FileInfo fileInfo = new FileInfo();
                 // The catalog URL serves as both the source URL and the original URL. The
                 // expected size is set only when the catalog gives a non-empty size.
                 fileInfo.setSURL(catalogFile.getURL());
                 fileInfo.setOrigSURL(catalogFile.getURL());
                 fileInfo.setCheckSumInfo(catalogFile.getCheckSum());
                 if (!catalogFile.getSize().equals("")) {
                     fileInfo.setShowSize(true);
                     fileInfo.setExpectedSize(catalogFile.getSize());
                 }
                 // Keyed by URL, so two entries with the same URL share one table slot, while
                 // fileInfoVec keeps both.
                 fileInfoTable.put(catalogFile.getURL(), fileInfo);
                 fileInfoVec.addElement(fileInfo);
                 //creating the checkbox select
                 JPanel checkPanel = new JPanel(new SpringLayout());
                 checkPanel.setBackground(bgColor);
                 JCheckBox jcb = new JCheckBox("Data Center: "+catalogFile.getInstitute());
                 // The URL serves as the action command so that CheckBoxListener can find the
                 // table entries for this box.
                 jcb.setActionCommand(catalogFile.getURL());
                 jcb.addActionListener(checkBoxListener);		                
                 checkPanel.add(jcb);
                 checkPanel.add(new JLabel("  Size:  "+catalogFile.getSize())); 	
                 SpringUtilities.makeCompactGrid(checkPanel, 1, 2, 
                     1, 1, 
                     1, 1);  
                 //put it on the hash table
                 Object cbValue = checkBoxTable.get(catalogFile.getURL());
                 // A box already stored for this URL means the file was shown before. Its tick
                 // carries over to the new box, which then replaces it in the table.
                 if (cbValue != null) {
                     JCheckBox temp = (JCheckBox) cbValue; 
                     if (temp.isSelected()) {
                         jcb.setSelected(true);
                     }
                 }
                 checkBoxTable.put(catalogFile.getURL(), jcb);
                 newpanel.add(checkPanel);
                 //done with add a checkbox, need to refine the layout to get more compact size
                 if (displayDescription) {
                     // The rows are the id label, the summary, the optional description and the
                     // checkbox panel, hence four rows or three.
                     SpringUtilities.makeCompactGrid(newpanel, 4, 1, 
                         1, 1, 
                         1, 1);
                 } else {
                     SpringUtilities.makeCompactGrid(newpanel, 3, 1, 
                         1, 1, 
                         1, 1);
                 }
                 // Each entry becomes one row of fileListPanel, whose grid below counts one row
                 // per file plus one for the select-all box.
                 fileListPanel.add(newpanel);
        	 }
    	     //add this panel to fileListPanel
             SpringUtilities.makeCompactGrid(fileListPanel, 
                 fileVector.size()+1, 1, 
                 1, 1,
                 1, 1);
             filePanel.add(fileListPanel, BorderLayout.CENTER);
             // The page button for from is looked up by label and selected. On a first display
             // starting at 0 this is 1-20; after a click it is from-(from+19), e.g. from 21 gives
             // 21-40. A label missing from the table selects nothing.
             if (! doQuery) {
            	 if (from == 0) {
            		 String interval = (from+1)+"-"+(from + 1 + 19);
            		 JRadioButton temp = (JRadioButton) radioButtonTable.get(interval);
            		 if (temp != null) {
            	         temp.setSelected(true);
            		 }
            	 } 
             } else {
            	 String interval = from+"-"+(from + 19);
            	 JRadioButton temp = (JRadioButton) radioButtonTable.get(interval);
        		 if (temp != null) {
        	         temp.setSelected(true);
        		 }
             }
             // validate lays out the rebuilt panels so the new page appears.
             validate();
        } catch (Exception e) {
            // A download, parse or cast failure leaves the panels only partly rebuilt and is
            // reported in a warning dialog.
            ShowException.logDebugMessage(_theLogger, e);
            ShowException.showMessageDialog(this, "Exception: "+e.getMessage(), JOptionPane.WARNING_MESSAGE);            
        }
    }
    
/**
 * Returns a newly built window on every call, disposing the previous window first from the second
 * call on. Construction failures propagate, and on later calls they leave the stored field
 * pointing at the disposed window.
 */
public static CatalogTree getCatalogTreeWindow (Logger SRM_logger,
        boolean silent,
        SRMClientIntf parent,
        threadIntf tIntf, String userdir, 
        String title) throws Exception {
    if (_catalogTree == null) {
        _catalogTree = new CatalogTree (SRM_logger,
            silent,
            parent,
            tIntf, userdir, title);
    } else {
        _catalogTree.dispose();
        _catalogTree = new CatalogTree (SRM_logger,
            silent,
            parent,
            tIntf, userdir, title);
        }
        return _catalogTree;
    }
	
    /**
     * Handles a page button: the text before the dash, e.g. 21 from 21-40, is the start passed to
     * the tree's query and then to populateFilePanel, which rebuilds the page.
     */
    public class RadioListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            String buttonName = e.getActionCommand();
            int index = buttonName.indexOf("-");
            if (index != -1) {
                String from = buttonName.substring(0, index);
                // A label whose start is not an integer makes parseInt throw out of the listener.
                int nFrom = Integer.parseInt(from);
                String query = treePanel.getQuery(nFrom);
                System.out.println(">>>query returned="+query);
                //get pagination information
                String interval = (nFrom+1)+"-"+(nFrom + 20);
                Object button = radioButtonTable.get(interval);
                if (button != null) {
                    JRadioButton temp = (JRadioButton) button;
                    temp.setSelected(true);
                    temp.setActionCommand(interval);
                    temp.addActionListener(myListener);
                } else {
                    JRadioButton temp = new JRadioButton(interval);
                    temp.setSelected(true);
                    temp.setActionCommand(interval);
                    radioButtonTable.put(interval, temp);
                    temp.addActionListener(myListener);
                } 
                populateFilePanel(query, true, nFrom, nFrom+20);
            }
        }
    }
    
    /**
     * Keeps the URL tables in step with the per-file checkboxes; the master box ticks or unticks
     * every stored box instead.
     */
    public class CheckBoxListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            String fileName = e.getActionCommand();
            AbstractButton abstractButton =
                (AbstractButton) e.getSource();
            if (fileName.equalsIgnoreCase("selectallfilesfromthislist")) {
                System.out.println(">>>selectAll="+selectAll.isSelected());
                // setSelected fires no action event, so boxes changed here do not run the per-file
                // branch and their table entries stay as they are. Boxes from earlier pages that
                // are still in the table change too.
                if (selectAll.isSelected()) {
                    Set set = checkBoxTable.entrySet();
                    Iterator iterator = set.iterator();
                    while(iterator.hasNext()) {
                        Map.Entry me = (Map.Entry)iterator.next();
                        JCheckBox jcb = (JCheckBox)me.getValue();
                        jcb.setSelected(true);
                    }
                } else {
                    Set set = checkBoxTable.entrySet();
                    Iterator iterator = set.iterator();
                    while(iterator.hasNext()) {
                        Map.Entry me = (Map.Entry)iterator.next();
                        JCheckBox jcb = (JCheckBox)me.getValue();
                        jcb.setSelected(false);
                    }
                }
            } else {
                // Unticking drops the URL from both tables, so a selected transfer skips the file
                // and a later rebuild starts it unticked. Ticking stores the box again and
                // restores the FileInfo from the current page's list; when a URL repeats, the last
                // match wins.
                boolean selected = abstractButton.getModel().isSelected();
                System.out.println(">>>aaa="+fileName);
                if (! selected) {
                    fileInfoTable.remove(fileName);
                    checkBoxTable.remove(fileName);
                } else {
                    checkBoxTable.put(fileName, abstractButton);
                    for (int i = 0; i < fileInfoVec.size(); i++) {
                        FileInfo fileInfo = (FileInfo) fileInfoVec.elementAt(i);
                        if (fileInfo.getSURL().equals(fileName)) {
                            fileInfoTable.put(fileName, fileInfo);
                        }
                    }
                }
            }
        }
    }
}
