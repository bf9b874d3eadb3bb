/*
 * Builds a window for getting a grid credential in one of three ways: an OpenID login, a login and
 * password on a chosen credential server, or a local user certificate, key and proxy file. Radio
 * buttons choose the way, and processActionEvent then branches on flags that those buttons set.
 * For the two login routes, the window runs a ThreadCallBack2 and waits on a SharedObjectLock.
 * Failures come back through the shared credentialException string, which is then matched against
 * message fragments to decide whether to retry. After most actions the settings are written to an
 * XML config file by processThreadRequest(String), which then reloads that file into the parent.
 * MyTableModel shows the three credential-path properties and writes edits straight back into the
 * same Properties object.
 */
package gov.rallaren.dml.client.gui;

import gov.rallaren.dml.client.exception.ProxyNotFoundException;
import gov.rallaren.dml.client.intf.ActionCallBack;
import gov.rallaren.dml.client.intf.ItemCallBack;
import gov.rallaren.dml.client.intf.SRMClientIntf;
import gov.rallaren.dml.client.intf.ThreadCallBack;
import gov.rallaren.dml.client.intf.actionIntf;
import gov.rallaren.dml.client.intf.colorIntf;
import gov.rallaren.dml.client.intf.itemIntf;
import gov.rallaren.dml.client.intf.threadIntf;
import gov.rallaren.dml.client.util.ShowException;
import gov.rallaren.dml.client.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.table.AbstractTableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

// *******************************************************************
//
// Summary
// This GUI window enables to retrieve a credential via OpenID,
// ESGF credential server login or a local user proxy.
//
// Implements actionIntf, colorIntf, threadIntf, itemIntf
//
// *******************************************************************
public class MyProxyTable extends JFrame implements 
actionIntf, colorIntf, threadIntf, itemIntf {
    /**
     * Owner of the credential operations and settings. Nearly every action delegates to it:
     * fetching, creating and deleting credentials, storing passwords and reloading the config.
     */
    private SRMClientIntf _parent;
    private ActionCallBack actionCallBack;
    /**
     * Set to false before the proxy-creation thread starts in checkUserCertAndUserKey. Set to true
     * when processThreadRequestCreateProxy ends, on success or failure. Read through getDone.
     */
    private boolean _allDone;
    /**
     * Single shared window returned by getMyProxyTableWindow.
     */
    private static MyProxyTable _myProxyTableWindow;
    private ItemCallBack itemCallBack;
    private JCheckBox initProxy, renewAuto, useDifferentName;
    private JTextField lifetimejtf = new JTextField(5);
    private JTextField hostPort = new JTextField(20);

    private static PassPhraseWindow passPhraseWindow;

    private Logger logger;
    /**
     * Log message buffer. It is replaced with a fresh Vector before each util.printEventLog call,
     * so entries never carry over between events.
     */
    private Vector inputVec = new Vector();
    private Properties properties;
    private XMLParseConfig pConfig;
    private JComboBox list;
    private JTextField loginField  = new JTextField(10);
    private JTextField openIdLoginTextField  = new JTextField(40);
    private JTextField openIdLoginNameField  = new JTextField(10);
    private JTextField openIdPasswordField = new JPasswordField(10);
    private JPasswordField passwordField = new JPasswordField(10);
    private JPasswordField passwordField2 = new JPasswordField(10);
    private DefaultListModel listModel = new DefaultListModel();
    private static MyProxyTable proxyTable;
    private MyTableModel model;
    private JButton saveButton, cancelButton, resetButton;
    private JButton gridProxyInfo, gridProxyDestroy;
    private JTable table;
    private boolean initiateProxyNow = false;
    /**
     * Exactly one of these three flags is set to true by the radio-button commands. The
     * getcredential and reset actions branch on them. OpenID starts as true, which matches the
     * radio button that is selected at startup.
     */
    private boolean userProxyOptionSelected;
    private boolean myProxyOptionSelected = false;
    private boolean openIdOptionSelected = true;
    /**
     * Table header names passed to MyTableModel.
     */
    String [] columnNames; 
    private String gateWayList = "";
    /**
     * Maps a gateway key to its "host:port" text, for example gw1 to hostA:7512.
     */
    private Hashtable gatewayTable = new Hashtable();
    /**
     * Reverse map from the host part (the text before the first colon) to the gateway key. Values
     * without a colon get no entry here, so OpenID host lookup cannot reach those gateways.
     */
    private Hashtable gatewayTable2 = new Hashtable();
    /**
     * keyVec and valueVec run in parallel, in gateway-list order. A combo-box index is also an
     * index into valueVec.
     */
    private Vector keyVec = new Vector();
    private Vector valueVec = new Vector();
    /**
     * The most recent ThreadCallBack2 started for a credential fetch. The cancel command uses it
     * to release the waiting lock and interrupt the thread.
     */
    private ThreadCallBack2 tcb;
    /**
     * Holds the empty string on success. getCredential stores a failure message here, and each
     * reader resets it to the empty string once the message has been consumed.
     */
    private String credentialException = "";

    /**
     * Reads the gateway list and the saved properties, then builds the OpenID, Login/Password and
     * UserProxy tabs, the shared button row and the credential table, with OpenID preselected.
     */
    public MyProxyTable(SRMClientIntf parent, String[] columnNames, 
	Properties properties, String gateWayList) {
	this.gateWayList = gateWayList;
	JPanel center = (JPanel) getContentPane();
	center.setLayout(new SpringLayout());
        center.setBackground(bgColor);
	setTitle("Get Credential");
	JPanel tabPanel = new JPanel();
	tabPanel.setLayout(new SpringLayout());
        tabPanel.setBackground(bgColor);
	JPanel loginPasswordPanel = new JPanel();
	loginPasswordPanel.setLayout(new SpringLayout());
        loginPasswordPanel.setBackground(bgColor);
	JPanel userProxyPanel = new JPanel();
	userProxyPanel.setLayout(new SpringLayout());
        userProxyPanel.setBackground(bgColor);
	JPanel openIdPanel = new JPanel();
	openIdPanel.setLayout(new SpringLayout());
        openIdPanel.setBackground(bgColor);
        JPanel betweenPanel = new JPanel();
	betweenPanel.setLayout(new SpringLayout());
        betweenPanel.setBackground(bgColor);
	this.columnNames = columnNames;
	this.properties = properties;
	_parent = parent;
	pConfig = _parent.getPConfig();

	// parse gateWayList: entries separated by ';', each "key value"
	Vector gatewayVec = new Vector ();
	// Entries are separated by ';' and their parts by whitespace. For "gw1 hostA:7512", key is gw1
	// and value is hostA:7512, so gatewayTable gets gw1 to hostA:7512 and gatewayTable2 gets hostA
	// to gw1. With more than two parts, the last part becomes the value. With only a key, the
	// value is the empty string.
	StringTokenizer stk1 = new StringTokenizer (gateWayList,";");
	while (stk1.hasMoreTokens ()) {
	    String gwEntry = stk1.nextToken ();
	    gatewayVec.addElement (gwEntry);
	         //parse key and value
		 StringTokenizer stk2 = new StringTokenizer (gwEntry); 	 
		 int counter=0;
		 String key="", value="";
		 while (stk2.hasMoreTokens()) {
		      if (counter==0) {
			  key = stk2.nextToken ();
			  counter++;
			  continue;
		      }
		      else if (counter==1) {
			  value = stk2.nextToken ();
		      }
		  }
		  // A repeated key appears twice in keyVec and the combo box, but the table keeps only the
		  // later value.
		  keyVec.addElement (key);
		  valueVec.addElement (value);
		  gatewayTable.put (key, value);
		  // map host (without port) back to the gateway key
		  int j = value.indexOf (":");
		  if (j != -1)
		 gatewayTable2.put (value.substring(0,j), key);
	}
	
	
	// An empty list only raises a warning; the window is still built, with an empty gateway combo
	// box.
	if (gatewayVec.size () == 0) {
	    ShowException.showMessageDialog (this, "GateWayList is empty, please check the parameter gatewaylist in your jnlp file", JOptionPane.WARNING_MESSAGE);
	}

	// Copies the keys into an array so the combo box lists gateways in the order they appear in
	// the gateway list.
	String[] listData = new String [keyVec.size()];
	Object[] objs = keyVec.toArray();
	for (int i=0; i<objs.length; i++) listData[i]=(String)(objs[i]);
	list = new JComboBox(listData);	
	list.setMaximumRowCount(listData.length);
	list.addActionListener(actionCallBack);
	JRadioButton myProxyOption = new JRadioButton("ESGF Credential");
	myProxyOption.setBackground(bgColor);
	myProxyOption.setActionCommand("myproxyoption");
	myProxyOption.setToolTipText("Click this button to retrieve credential from ESGF Credential Server");
	JRadioButton userProxyOption = new JRadioButton("UserProxy credential");
	userProxyOption.setBackground(bgColor);
	userProxyOption.setActionCommand("userproxyoption");
	userProxyOption.setToolTipText("Click this button to either generate UserProxy or use already existing user credential from local disk.");
	JRadioButton openIdOption = new JRadioButton("OpenId login");
	openIdOption.setBackground(bgColor);
	openIdOption.setActionCommand("openidoption");
	openIdOption.setSelected(true);
	openIdOption.setToolTipText("Click this button to login with openid.");

	logger = _parent.getLogger ();
	boolean renewProxy = _parent.isRenewProxy ();
	_parent.getReleaseFile ();
	_parent.getGuiType ();
	
	JPanel myProxyPanel = new JPanel();
        myProxyPanel.setBackground (bgColor);

	JPanel loginPanel = new JPanel();
        loginPanel.setBackground (bgColor);

	JPanel dummyPanel = new JPanel(new SpringLayout());
        dummyPanel.setBackground(bgColor);
	actionCallBack = new ActionCallBack(this);
	itemCallBack = new ItemCallBack(this);

	saveButton = new JButton ("GetCredential");
	// Only GetCredential goes through CursorController, wrapping actionCallBack. The other buttons
	// call actionCallBack directly.
	ActionListener actionListener = CursorController.createListener(this, actionCallBack);
	saveButton.addActionListener(actionListener);
	saveButton.setActionCommand("getcredential");
	cancelButton = new JButton ("Cancel");
	cancelButton.addActionListener(actionCallBack);
	cancelButton.setActionCommand("cancel");
	resetButton = new JButton ("Reset");
	resetButton.addActionListener(actionCallBack);
	resetButton.setActionCommand("reset");
	gridProxyInfo = new JButton ("Credential Info.");
	gridProxyInfo.addActionListener(actionCallBack);
	gridProxyInfo.setActionCommand("proxyinfo");
	gridProxyDestroy = new JButton ("Delete Credential");
	gridProxyDestroy.addActionListener(actionCallBack);
	gridProxyDestroy.setActionCommand("proxydestroy");
	saveButton.setToolTipText("Retrives credential and closes the window");
	cancelButton.setToolTipText("Cancel and close the window");
	resetButton.setToolTipText("Reset values");
	gridProxyInfo.setToolTipText("Shows Credential Information");
	gridProxyDestroy.setToolTipText("Deletes Proxy");
	list.setBackground(bgColor);
	// Keeps hostPort in step with the combo box. JComboBox returns an empty array when nothing is
	// selected, so clearing the selection leaves hostPort unchanged.
	list.addItemListener(new ItemListener () {
		public void itemStateChanged (ItemEvent e) {
		    Object [] objs = e.getItemSelectable().getSelectedObjects ();
		    if (objs.length > 0)  {
		     String value = (String)(gatewayTable.get (objs[0])); 
		     hostPort.setText (value);
		    }
		}
	        });

	// The last OpenID may be missing. A null value passed to setText leaves the field empty.
	String openIdLastUsed = (String)properties.get("openid-last-used");
	System.out.println(">>>openIdLastUsed="+openIdLastUsed);

	JPanel openIdFieldPanel = new JPanel(new BorderLayout());
	openIdFieldPanel.setBackground(bgColor);
	JPanel openIdLoginTextFieldPanel = new JPanel();
        openIdLoginTextFieldPanel.setBackground(bgColor);
	openIdLoginTextFieldPanel.add(
	new JLabel ("OpenID:"));
	openIdLoginTextField.setFont(new Font("SansSerif" , Font.BOLD, 12));
        openIdLoginTextField.setText(openIdLastUsed);
	openIdLoginTextFieldPanel.add (openIdLoginTextField);
	openIdLoginTextField.setToolTipText("Please enter your openid");
	openIdFieldPanel.add(openIdLoginTextFieldPanel, BorderLayout.WEST);

	JPanel openIdPasswordBackup = new JPanel(new BorderLayout());
	openIdPasswordBackup.setBackground(bgColor);
	JPanel openIdPasswordBackupFieldPanel = new JPanel();
	openIdPasswordBackupFieldPanel.setBackground(bgColor);
	openIdPasswordBackupFieldPanel.add (new JLabel ("Password:"));
	openIdPasswordBackupFieldPanel.add (openIdPasswordField);
	openIdPasswordBackup.add(openIdPasswordBackupFieldPanel, BorderLayout.WEST);

	JPanel openIdLoginNamePanel = new JPanel(new BorderLayout());
	openIdLoginNamePanel.setBackground(bgColor);
	JPanel openIdLoginNameLabelPanel= new JPanel();
	openIdLoginNameLabelPanel.setBackground(bgColor);
	openIdLoginNameLabelPanel.add (new JLabel ("LoginName:"));
	openIdLoginNameLabelPanel.add(openIdLoginNameField);
	openIdLoginNameField.setToolTipText ("Please enter your openid login");
	// Ticking this box enables the login-name field through processItemEvent, and unticking it
	// disables the field again.
	useDifferentName = new JCheckBox ("UseDifferentName", false);
	useDifferentName.setBackground(bgColor);
	useDifferentName.addItemListener(itemCallBack);
	useDifferentName.setToolTipText ("Click this box if you want to provide a different username.");
	initProxy= new JCheckBox ("Passphrase", false);
	openIdLoginNameField.setEnabled (false);

	openIdLoginNameLabelPanel.add (useDifferentName);
	openIdLoginNamePanel.add(openIdLoginNameLabelPanel, BorderLayout.WEST);

	JPanel hintPanel = new JPanel(new BorderLayout());
	hintPanel.setBackground(bgColor);
	JPanel hintLabelPanel = new JPanel();
	hintLabelPanel.setBackground(bgColor);
	hintLabelPanel.add (new JLabel("(If your login name is different than the openid, please click different name and provide loginname.)")); 
	hintPanel.add (hintLabelPanel, BorderLayout.WEST);

	openIdPanel.add (openIdOption);
	openIdPanel.add (openIdFieldPanel);
	openIdPanel.add (openIdPasswordBackup);
	openIdPanel.add (openIdLoginNamePanel);
	openIdPanel.add (hintPanel);
	SpringUtilities.makeCompactGrid (openIdPanel, 5, 1,
	1,1,1,1);
        
	list.setToolTipText("Choose a ESGF Credential server from this list, sorted by alphabetical order");
	// Rebuilds the saved "host" or "host:port" text so it can be matched against valueVec. For
	// example, myproxy_hostname hostA and port 7512 give hostA:7512.
	String mProxyServer = properties.getProperty ("myproxy_hostname");
	String myproxy_hostname = "";
	System.out.println ("...Read Hostname="+mProxyServer);
	if (mProxyServer != null) {
	    myproxy_hostname = mProxyServer;
	}
        JPanel listPanel = new JPanel();
        listPanel.setBackground(bgColor);
        listPanel.add(new JLabel("Gateway :"));
	listPanel.add (list);
	myProxyPanel.add (listPanel);
	String portName = properties.getProperty ("port");
	if (portName != null) {
	    myproxy_hostname += (":"+portName);
	}
	System.out.println ("...Read Hostname again="+myproxy_hostname);
	// Remains -1 when the saved endpoint matches no gateway value exactly. setSelectedIndex(-1)
	// then leaves the combo box with no selection.
	int j = -1;
	for (int i=0; i<valueVec.size (); i++) {
	    if (myproxy_hostname.equals (valueVec.elementAt (i))) {
		j = i;
		break;		
	    }
	}

	System.out.println(">>>openIdLastUsed="+openIdLastUsed);
	list.setSelectedIndex(j);
	String openId = (String)properties.get("openid-last-used");
	if (openId != null) {
	    int ii = openIdLastUsed.lastIndexOf("/");
	    if (ii != -1) {
		openIdLoginNameField.setText(openIdLastUsed.substring(ii+1));
	    }
	}
	System.out.println(">>>openIdLastUsed again="+openIdLastUsed);
	hostPort.setBackground(bgColor);
	hostPort.setFont(new Font("SansSerif" , Font.BOLD, 12));
	hostPort.setEditable(false);
	// Sets hostPort only when the saved endpoint is one of the listed gateways.
	if (j != -1) hostPort.setText(myproxy_hostname);
	myProxyPanel.add (new JLabel("Host :"));
	myProxyPanel.add (hostPort);
	String lifetime = properties.getProperty("lifetime");
	
	if (lifetime != null) {
	    lifetimejtf.setText (lifetime);
	}
        JPanel lifetimePanel = new JPanel();
        lifetimePanel.setBackground(bgColor);
        lifetimePanel.add (new JLabel ("Lifetime(hours) :"));
	lifetimePanel.add (lifetimejtf);
	lifetimejtf.setToolTipText("Lifetime of credential (default 72 hrs.)");
	myProxyPanel.add (lifetimePanel);
	System.out.println (">>>i am here");
        JPanel loginPanel2 = new JPanel();
        loginPanel2.setBackground(bgColor);
	loginPanel2.add (new JLabel("Login:"));
        loginPanel2.add (loginField);
	loginPanel.add (loginPanel2);
	loginField.setToolTipText("Enter your ESGF Credential server login name");
	loginField.setEnabled(false);
	passwordField.setEnabled (false);
        
        JPanel passPanel2 = new JPanel();
        passPanel2.setBackground(bgColor);
	passPanel2.add (new JLabel("Passphrase:"));
        passPanel2.add (passwordField);
	passwordField.setEchoChar ('*');
	passwordField2.setEchoChar ('*');
	passwordField2.setEnabled(false);
	passwordField.setToolTipText("Enter your passphrase");
	passwordField2.setToolTipText("Enter your passphrase");
	loginPanel.add (passPanel2, BorderLayout.EAST);
        loginPasswordPanel.add (myProxyOption);
	loginPasswordPanel.add (myProxyPanel);
	loginPasswordPanel.add (loginPanel);
	SpringUtilities.makeCompactGrid (loginPasswordPanel, 3, 1,
	1,1,1,1);
	// The table gets one row for each of user-cert, user-key and user-proxy present in properties.
	// Rows are editable only after the UserProxy option enables the table.
	model = new MyTableModel (columnNames, properties);
	table = new JTable (model);
	table.setEnabled (false);
	table.setBackground(bgColor);
	table.setToolTipText("Click on choose a file to change values\n," +
	"Please make sure UserProxy Credential radio button is selected.");
	JScrollPane scrollPane = new JScrollPane (table);
	scrollPane.getViewport().setBackground(bgColor);
	// Cells of class String are edited with FileEditor. Through getColumnClass, this covers the
	// value column.
	table.setDefaultEditor(String.class, 
	new FileEditor (this, false));
	// The initial tick comes from the parent's renew setting, and processThreadRequest(String)
	// saves it back as renew-proxy-auto.
	if (renewProxy) renewAuto = new JCheckBox
	("Renew proxy auto", true);
	else renewAuto = new JCheckBox ("Renew proxy auto", false);
	renewAuto.addItemListener(itemCallBack);
	renewAuto.setToolTipText("Renew proxy automatically on " +
	"behalf of user upon expiration");
	// This instance replaces the one created earlier. It is the one placed in the UserProxy panel
	// and wired to itemCallBack, and it stays disabled until the UserProxy option is chosen.
	initProxy= new JCheckBox ("Passphrase", false);
	initProxy.addItemListener(itemCallBack);
	initProxy.setEnabled(false);
	initProxy.setToolTipText("Click this box to give your passphrase");
	JPanel passPanel = new JPanel ();
	passPanel.setLayout(new SpringLayout());
        passPanel.setBackground(bgColor);
	passPanel.add (initProxy);
	passPanel.add (passwordField2);
	SpringUtilities.makeCompactGrid (passPanel, 
	1,2,1,1,1,1);

	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new SpringLayout());
        buttonPanel.setBackground(bgColor);
	buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(resetButton);
	buttonPanel.add (gridProxyInfo);
	buttonPanel.add (gridProxyDestroy);
	buttonPanel.add(renewAuto);
	SpringUtilities.makeCompactGrid(buttonPanel, 1, 6,
        1, 1,       //init x, y
        1, 1);       //xpad, ypad
	userProxyPanel.add (userProxyOption);
        userProxyPanel.add (scrollPane);
        userProxyPanel.add (passPanel);

	SpringUtilities.makeCompactGrid (userProxyPanel, 3, 1,
	1,1,1,1);

	// The ButtonGroup keeps the three options mutually exclusive. Each button's action command
	// switches the selection flags in processActionEvent.
	ButtonGroup bGroup = new ButtonGroup ();
	bGroup.add(myProxyOption);
	bGroup.add(userProxyOption);
	bGroup.add(openIdOption);
	myProxyOption.addActionListener(actionCallBack);
	userProxyOption.addActionListener(actionCallBack);
	openIdOption.addActionListener(actionCallBack);

	//openId, login/password and user proxy options.
	JTabbedPane tabbedPane = new JTabbedPane ();
        tabbedPane.setBackground(bgColor);
	tabbedPane.setToolTipText("Please choose a login option");
	tabbedPane.add ("OpenID", openIdPanel);
	tabbedPane.add ("Login/Password", loginPasswordPanel);
	tabbedPane.add ("UserProxy", userProxyPanel);
	tabPanel.add (tabbedPane);

	SpringUtilities.makeCompactGrid (tabPanel, 1, 1, 1,1,1,1);

	center.add (tabPanel);

	center.add (buttonPanel);

	SpringUtilities.makeCompactGrid (center, 2, 1,
	1,1,1,1);

	setContentPane (center);
    }

    /**
     * Creates the window lazily on the first call. Later calls return that same instance and
     * ignore their arguments, so the gateway list and properties passed first are the ones used.
     */
    public static MyProxyTable getMyProxyTableWindow (SRMClientIntf parent,
    String [] columnNames, Properties properties, String gateWayList) {
	 System.out.println ("...calling getMyProxyTableWindow");
	 if (_myProxyTableWindow == null)  {
         _myProxyTableWindow = new MyProxyTable
	 (parent, columnNames, properties, gateWayList);
	 }
	 return _myProxyTableWindow;
     }

    public void processItemEvent (ItemEvent e) {

		// Finds the source checkbox by searching ItemEvent.toString() for its label text, so
		// renaming a checkbox label changes which branch runs.
		int init = 0; 
                int renew = 0;
		
		// if selected
		if ((e.getStateChange() == ItemEvent.SELECTED)){

		int useDifferentNameIndex = e.toString ().indexOf ("UseDifferentName");
		int renewIndex = e.toString ().indexOf ("Renew proxy auto");
		if (e.toString().indexOf("text=Initiate Proxy") != -1) {
			init = 1;
			renew=0;
		} 
		else if (renewIndex != -1)  {
			init = 0;
			renew=1;
		}
		
	    if (init!=0) {
		passwordField.setEnabled(true);			
				}
	    else if (renew!=0) {
		passwordField2.setEnabled (true);
	    }
	    
	    if (useDifferentNameIndex!=-1) {
							openIdLoginNameField.setEnabled(true);
	    }


		} else {						//deselected
			// On any deselection, a password is handed to the parent. The ESGF passphrase is used
			// together with the login field when it is filled. Otherwise the user-proxy passphrase
			// is used with an empty login. Otherwise an empty pair is passed.
			String password = passwordField.getText();                 
	    		if (password==null
					|| password.length()==0) {
						password = passwordField2.getText();
						if (password ==null || password.length()==0) {
							_parent.setPassword("", "");
						} else {
							_parent.setPassword(password,"");
						}
			} else {
		    			_parent.setPassword(password, loginField.getText());
			}

			if (e.toString().indexOf("UseDifferentName") != -1) {
 	    				openIdLoginNameField.setEnabled(false);
			}
	
	    
		}//else

    }


    // this method checks userCert/userKey and generates proxyFile using passphrase
    public boolean checkUserCertAndUserKey (String userCert, String userKey, 
    String passphrase, boolean nullProxy) throws Exception {
	// A placeholder "Enter a value", an empty string or a null path counts as missing. The
	// nullProxy flag only adds a note that an existing proxy may have expired. The method returns
	// false after showing a warning if the cert or key path is missing, the passphrase is empty or
	// either file is absent.
	if (userCert == null || userKey == null || userCert.equals ("Enter a value")
	|| userKey.equals ("Enter a value")  
	|| userCert.equals ("") || userKey.equals 
	("") ) {
	    String message = "";
	    if (nullProxy) {
		message = "The proxyfile provided might be expired, generating again\n";
	    }
	    ShowException.showMessageDialog (this, message+"UserCert/UserKey must be provided to GetCredential", JOptionPane.WARNING_MESSAGE);
	    return false;
	}
	else {
	    String message = "";
	    if (nullProxy) {
		message = "The proxyfile provided might be expired, generating again\n";
	    }
	    if (passphrase==null || passphrase.length()==0) {
		ShowException.showMessageDialog (this, message+"passphrase is not given", JOptionPane.WARNING_MESSAGE);
		return false;
	    }
	    File f1 = new File (userCert);
	    File f2 = new File (userKey);
	    if (!f1.exists () || !f2.exists ()) {
		ShowException.showMessageDialog (this, message+"Given UserCert/UserKey does not exist.", JOptionPane.WARNING_MESSAGE);
		return false;
	    }
	    else {
		// Proxy creation runs on a ThreadCallBack flagged to create a proxy, with the passphrase
		// passed in through setFileName. The method returns true right after starting it, without
		// waiting for the result.
		_allDone = false;
		ThreadCallBack tcb = new ThreadCallBack 
		(this);
		tcb.setFileName (passphrase);
		tcb.setSaveFile (true);
		tcb.setCreateProxy (true);
		tcb.start (); 
	    }
	}
	return true;
    }

    //retrieve a credential
    public void getCredential (SharedObjectLock sol, boolean passwordBased, 
    String pass, boolean fromJnlp) {
	// Both paths increment the lock, so the caller waiting in sol.get() in processActionEvent is
	// signalled on failure as well as on success. A failure message is kept in credentialException
	// for that caller to inspect.
	try {
	    _parent.getMyProxyCredential (passwordBased, 
	    pass, fromJnlp);  
	    sol.setIncrementCount ();
	}
	catch (Exception e) {
	    credentialException = e.getMessage ();
	    sol.setIncrementCount ();
	}
    }

    public void processActionEvent (ActionEvent e) {
		
	// Dispatches on the action command. getcredential branches on the option flags, and each
	// validation failure re-enables the buttons and returns before any credential work begins.
	String am = e.getActionCommand ();
	if (am.equals("getcredential")) {
	    // Checks run in this order: a login and password are present, the trimmed password has at
	    // least 6 characters, and a gateway is selected.
	    if (myProxyOptionSelected) {
		disableButtons ();
                boolean failed = false;
		int attempts = 0, maxAttempts = 3;
		String ll = loginField.getText();
		String pp = passwordField.getText();
		if (ll == null || ll.equals("") || pp ==null || pp.equals("")) {
		    ShowException.showMessageDialog (this,"Exception : username or password is not provided", JOptionPane.WARNING_MESSAGE);
		    enableButtons();
		    return;
		}
		if (pp.trim().length() < 6) {
		    ShowException.showMessageDialog(this, "Exception : password length mustbe atleast 6 characters", JOptionPane.WARNING_MESSAGE);
		    enableButtons();
		    return;
		}

		if (list.getSelectedItem () == null) {
		    ShowException.showMessageDialog (this, "Exception : Please select a Host from the pulldown menu.", JOptionPane.WARNING_MESSAGE);
		    enableButtons();
		    return;
		}
		// With auto-renew ticked, the same password is registered with the parent together with
		// the login so it can be reused. The checks here repeat those already passed above.
		if (renewAuto.isSelected ()) {
		    String password = passwordField.getText();                 
		    if (password == null || password.trim().length () == 0)  {
			inputVec = new Vector ();
			inputVec.addElement("Renew Auto is selected, but password is not given.");
			util.printEventLog(logger, "ConfigTable.processActionEvent", inputVec);
			ShowException.showMessageDialog(this, "RenewAuto/Passphrase is selected but passphrase is not given", JOptionPane.WARNING_MESSAGE);
			enableButtons();
			return;
		    }
		    if (pp.trim().length() < 6) {
			ShowException.showMessageDialog(this, "Exception : password length mustbe atleast 6 characters", JOptionPane.WARNING_MESSAGE);
		       enableButtons();
		       return;
	 	    } 
		    _parent.setPassword(password, ll);
		}	
		   try {
			inputVec = new Vector (); 
			inputVec.addElement("Getting proxy for "+
			list.getSelectedItem ()+" "+
			hostPort.getText());
			util.printEventLog(logger, "ConfigTable.processActionEvent", inputVec);
			System.out.println ("Getting proxy for "+
			list.getSelectedItem ()+","+
			hostPort.getText());
			// The parent must hold the login, password and host:port before the worker starts,
			// because the fetch itself is run by ThreadCallBack2.
			_parent.setEsgLogin(ll);
			_parent.setEsgPassword(pp);
			_parent.setEndPointInfo(hostPort.getText());
			// A lock count of 1 matches the single worker started here, and sol.get() waits for
			// it. The retry flag is false and the message is empty on this first try.
			int sharedObjectLockCount = 1;
			SharedObjectLock sol =
			new SharedObjectLock (sharedObjectLockCount, logger);
			tcb = new ThreadCallBack2 (this, sol,
			false, "", false); 
			tcb.start ();
			sol.get ();
			
			Thread.sleep (1000);

			// A failure recorded by getCredential is rethrown here so the message-based handling
			// in the catch block below deals with it.
			if (!credentialException.equals ("")) {
			    throw new Exception (credentialException);
			}

			// The old proxy path is read before the properties are cleared so that file can still
			// be deleted. Writing "Enter a value" through the table model also writes it into
			// properties under each row's key, overwriting the empty strings set just before.
			String proxyFileLoc = 
			(String)(properties.get("user-proxy"));
		   	pConfig.setUserCert("");
        		pConfig.setUserKey("");
        		pConfig.setProxyFile("");
		
			properties.put("user-cert", "");
			properties.put("user-key", "");
			properties.put("user-proxy", "");
			model.setValueAt ("Enter a value", 0, 1);
			model.setValueAt ("Enter a value", 1, 1);
			model.setValueAt ("Enter a value", 2, 1);
			_parent.deleteCredentials (proxyFileLoc);
			_parent.deleteCertKey ();

			// A login-based credential replaces the user-proxy and OpenID routes, so their
			// passphrase, checkboxes and fields are cleared or disabled.
			passwordField2.setText ("");
			passwordField2.setEnabled (false);
			initProxy.setSelected (false);
			renewAuto.setSelected(false);
			pConfig.setOpenIdInfo("");
	    		openIdPasswordField.setText("");
	    		openIdLoginTextField.setEnabled(false);
	    		openIdPasswordField.setEnabled(false);

			pConfig.setLifeTime (lifetimejtf.getText ());
			validate (); 
		    }
		    catch (Exception dce) {
		     String tmpMessage = dce.getMessage ();
		     credentialException = "";
		     boolean proxyFound = false;
		     boolean notProvided = false;
		     String actualMsg = dce.getMessage ();
		     int kk = -1;
		     if (tmpMessage.indexOf ("retry not needed") != -1) {
			 notProvided = true;
		     	 int rr =  tmpMessage.indexOf ("retry not needed");
		     	 actualMsg =  dce.getMessage ().substring (0, rr);
		     }
		     else {
		     	  kk =  tmpMessage.indexOf ("not provided");
			  if (kk == -1) {
			      //retry
		       	attempts ++;
			String newMessage = dce.getMessage ();
		        do {
			    if (newMessage.indexOf 
			    ("invalid username") != -1) {
			        newMessage =
				"Invalid username";
			    }
			    if (newMessage.indexOf 
			    ("invalid password") != -1) {
			        newMessage = 
				"Invalid password";
			    }
			    try {
			       SharedObjectLock sol2 = new 
			       SharedObjectLock (1, logger);
			       tcb = new ThreadCallBack2 (this, sol2,
			       true, newMessage, false);
			       tcb.start ();
			       sol2.get ();
			       if (!credentialException.equals ("")) {
				   throw new Exception (credentialException);
			       }
                               proxyFound = true;
			    }
			    catch (ProxyNotFoundException dce2) {
				attempts ++;
				newMessage = dce2.getMessage ();
			    }
			    catch (Exception dce2) {
				credentialException = "";
				attempts ++;
				newMessage = dce2.getMessage ();
			    }
		        } while (attempts < maxAttempts && !proxyFound);
			  }
		     }
		    // A successful retry shows no dialog and carries on to the save below, just like a
		    // first-try success.
		    if (!proxyFound) {
		     if (notProvided) {
			ShowException.showMessageDialog (this, actualMsg, JOptionPane.ERROR_MESSAGE); 
			failed = true;
		     } 
		     else if (kk == -1) {
			ShowException.showMessageDialog (this, "Exception : Login attempt failed for "+attempts+" times", JOptionPane.WARNING_MESSAGE);
		     }
		     else {
		      ShowException.showMessageDialog (this, dce.getMessage (), JOptionPane.WARNING_MESSAGE);  
		     }

		    } //if (!proxyFound)
		    
		    } //catch (Exception dce) {
		// Unless the failure was a "retry not needed" one, the config is saved through a
		// ThreadCallBack and the window is hidden. This also happens when every retry failed.
		enableButtons ();
		if (!failed) {
		    ThreadCallBack tcb = new ThreadCallBack (this);
		    tcb.setFileName (_parent.getConfigFileLocation ());
		    tcb.setSaveFile (true);
		    tcb.start ();
		    hide ();
		}
	    }
            else if (userProxyOptionSelected) {
		disableButtons ();
		// Decides whether the window closes. It becomes false when a required passphrase is
		// missing or a check fails, but processing still continues past those points.
		boolean createProxyFromJNLP = true; 
		//if renew is selected, ask password  
		String genPassword  = passwordField2.getText();
		if (renewAuto.isSelected() || initProxy.isSelected ()) {
		    if (genPassword == null || genPassword.trim().length () == 0)  {
			inputVec = new Vector ();
			inputVec.addElement("Renew Auto is selected, but password is not given.");
			util.printEventLog(logger, "ConfigTable.processActionEvent", inputVec);
			ShowException.showMessageDialog(this, "RenewAuto/Passphrase is selected but passphrase is not given", JOptionPane.WARNING_MESSAGE);
			createProxyFromJNLP = false;
		    }
		    else {
			_parent.setPassword (genPassword, "");
		 }
		}
		// Paths edited in the table are already in properties through MyTableModel.setValueAt.
		// They are copied into pConfig and pushed to the parent before being checked.
		String userCert = 
		(String)(properties.get("user-cert"));
		String userKey = 
		(String)(properties.get("user-key"));
		String proxyFile = 
		(String)(properties.get("user-proxy"));

		pConfig.setUserCert (userCert);
		pConfig.setUserKey (userKey);
		pConfig.setProxyFile (proxyFile);
		_parent.setConfig (pConfig, _parent.getConfigFileLocation ());

		System.out.println (">>userCert="+userCert);
		System.out.println (">>userKey="+userKey);
		System.out.println (">>proxyFile="+proxyFile);
		// With no usable proxy file, a new proxy is generated from the cert and key after a
		// one-second pause. The login-server host, port, credentials and combo selection are
		// cleared whether or not the check passed.
		if ((proxyFile == null) 
				|| (proxyFile.equals(""))
				|| (proxyFile.equals("Enter a value"))) {
			try {
				Thread.sleep(1000);
				createProxyFromJNLP = checkUserCertAndUserKey(userCert, userKey, genPassword, 
				false);
				properties.put("myproxy_hostname","");
				properties.put("port","");
				_parent.setEsgLogin ("");
				_parent.setEsgPassword ("");
				_parent.setEndPointInfo("");
				list.setSelectedItem (null);
				hostPort.setText ("");
			} catch (Exception exc) {
			    createProxyFromJNLP = false;
			    ShowException.showMessageDialog (this, exc.getMessage (), JOptionPane.WARNING_MESSAGE);      
			}
		}
		else {
		 // An existing proxy file is checked for remaining lifetime. If checkTimeLeft throws, the
		 // proxy is regenerated from the cert and key with the expiry note. The time-left message
		 // is shown only if that regeneration also throws.
		 if (!(new File (proxyFile).exists ())) {
		  createProxyFromJNLP = false;
		  ShowException.showMessageDialog (this, "Given ProxyFile does not exists.", JOptionPane.WARNING_MESSAGE);
		 } 
		 else  {
		     //check timeleft
		     try {
				_parent.checkTimeLeft (proxyFile);
			}
		     catch (Exception exc4) {
				try {
					createProxyFromJNLP = checkUserCertAndUserKey (userCert, userKey, genPassword,
					true);
				}
				catch (Exception exc) {
			    		createProxyFromJNLP = false;
			    		ShowException.showMessageDialog (this, exc4.getMessage ()+"\n"+"Please initiate proxy again.", JOptionPane.WARNING_MESSAGE);      
				}
			}
		 } 
		}
		
		
		// The window closes only when the proxy was accepted or its creation was started.
		enableButtons ();
		if (createProxyFromJNLP) hide ();
	    }
            else if (openIdOptionSelected) {
		disableButtons ();
		// Uses the same validation, retry limit and failure rules as the ESGF branch, but the
		// server is found from the OpenID host instead of the combo box.
		boolean failed = false;
		int attempts = 0, maxAttempts = 3;
		String username = openIdLoginTextField.getText();
		String pw = openIdPasswordField.getText();
		String loginName = openIdLoginNameField.getText();
		System.out.println(">>username="+username);
		System.out.println(">>password=********");
		System.out.println(">>loginName="+loginName);
		if (username == null || username.equals("") || pw==null || pw.equals("")) {
		    ShowException.showMessageDialog(this,"Exception : username or password is not provided", JOptionPane.WARNING_MESSAGE);
		    enableButtons();
		    return;
		}
		if (pw.trim().length() < 6) {
		    ShowException.showMessageDialog(this, "Exception : password length mustbe atleast 6 characters", JOptionPane.WARNING_MESSAGE);
		    enableButtons();
		    return;
		}
		if (renewAuto.isSelected ()) {
		    String password = openIdPasswordField.getText();
		    if (password == null || password.trim().length () == 0)  {
			inputVec = new Vector ();
			inputVec.addElement("Renew Auto is selected, but password is not given.");
			util.printEventLog(logger, "ConfigTable.processActionEvent", inputVec);
			ShowException.showMessageDialog
			(this, "RenewAuto/Passphrase is selected but password is not given", JOptionPane.WARNING_MESSAGE);
			enableButtons ();
			return;
		    }
		    if (pw.trim().length() < 6) {
			ShowException.showMessageDialog(this, "Exception : password length mustbe atleast 6 characters", JOptionPane.WARNING_MESSAGE);
			enableButtons();
			return;
		    }
		    int i = username.lastIndexOf ("/");
		    if (loginName == null || loginName.trim().length ()==0) {
			loginName = username.substring (i+1).trim();
		    }
		    if (i == -1) {
			ShowException.showMessageDialog 
			(this, "Cannot extract username from openid", JOptionPane.WARNING_MESSAGE);
			enableButtons ();
			return;
		    }
		     _parent.setPassword(password, loginName.trim());
		}
		try { 
			inputVec = new Vector();
			inputVec.addElement("Getting proxy for "+
			"openid"+username);
			util.printEventLog(logger, "ConfigTable.processActionEvent", inputVec);
			System.out.println ("Getting proxy for "+
			"openid "+username);
			// Repeats the login-name derivation for the case where auto-renew is off and the block
			// above did not run.
			int i = username.lastIndexOf ("/");
			if (loginName == null || loginName.trim().length ()==0) {
	     	 	    loginName = username.substring (i+1).trim();
			}
			if (i == -1) {
		    	    ShowException.showMessageDialog 
		    	    (this, "Cannot extract username from openid", JOptionPane.WARNING_MESSAGE);
		    	    enableButtons ();
		    	    return;
			}
			_parent.setEsgLogin(loginName);
			_parent.setEsgPassword(pw);
			String hName = username;
			// Let's trim hostname from openid
			int kk = username.indexOf ("https://");
			if (kk != -1) {
				String tmp = 
				username.substring (kk+8);
				int kk2 = tmp.indexOf ("/");
				if (kk2 != -1) {
				    hName = tmp.substring (0, kk2);
				}
			}
			else {
			kk = username.indexOf 
			("http://");
			String tmp = username;
			if (kk != -1) {
			    tmp = username.substring (kk+7);
			}
			int kk2 = tmp.indexOf ("/");
			if (kk2 != -1) {
			    hName = tmp.substring (0, kk2);
			  }
			}

			// Resolves the host in two steps: from the host to the gateway key through
			// gatewayTable2, then from the key to host:port through gatewayTable. The host must
			// equal the part before the colon in a gateway value, for example idp.host matching
			// gw1 idp.host:7512.
			Object vObj = gatewayTable2.get (hName);
			System.out.println (">>>hName="+hName);
			if (vObj == null) {
			    ShowException.showMessageDialog 
			    (this, "Cannot find matching openid host", JOptionPane.WARNING_MESSAGE);
			    enableButtons ();
			    return;
			}
			String key = (String)vObj;
			vObj = gatewayTable.get (key);
			if (vObj == null) {
		    		ShowException.showMessageDialog 
				(this, "Cannot find matching openid host (1)", JOptionPane.WARNING_MESSAGE);
		    		enableButtons ();
		    		return;
			}
			String value = (String)vObj;
			hostPort.setText (value);
			// Selects the first gateway whose value matches. The combo-box item listener then
			// writes the same value into hostPort.
			for (int k=0; k<valueVec.size (); k++) {
	    			if (value.equals 
			     	(valueVec.elementAt(k))) {
				list.setSelectedIndex (k);
				break;		
	    		}
			}
			_parent.setEndPointInfo(value);
			pConfig.setOpenIdInfo (username);
			// As in the ESGF branch, the old proxy path is kept for deletion, and the placeholder
			// written through the table ends up in properties.
			String proxyFileLoc = 
			(String)(properties.get("user-proxy"));
	    		pConfig.setUserCert("");
			pConfig.setUserKey("");
			pConfig.setProxyFile("");
				
			properties.put("user-cert", "");
			properties.put("user-key", "");
			properties.put("user-proxy", "");
			model.setValueAt ("Enter a value", 0, 1);
			model.setValueAt ("Enter a value", 1, 1);
			model.setValueAt ("Enter a value", 2, 1);


			_parent.deleteCredentials (proxyFileLoc);
			_parent.deleteCertKey ();

			passwordField2.setText ("");
			passwordField2.setEnabled (false);
			initProxy.setSelected (false);
			 renewAuto.setSelected(false);
			// A single worker is started and awaited. Unlike the ESGF branch, there is no
			// one-second pause before credentialException is checked.
			int sharedObjectLockCount=1;
			SharedObjectLock sol =
			new SharedObjectLock(sharedObjectLockCount, logger);
			tcb = new ThreadCallBack2 (this, sol, false, "", 
			false); 
			tcb.start ();
			sol.get ();
				

			if (!credentialException.equals ("")) {
			    throw new Exception (credentialException);
			}
	  		
			pConfig.setLifeTime(lifetimejtf.getText());
			
			validate(); 
		    }
		    catch (Exception dce) {
		      credentialException = "";
		      String tmpMessage = dce.getMessage ();
		      boolean notProvided = false;
		      boolean proxyFound = false;
		      String actualMessage = tmpMessage;
		      int kk = -1;
		      if (tmpMessage.indexOf ("retry not needed") != -1) {
	    			notProvided = true;
	    			int rr =  tmpMessage.indexOf ("retry not needed");
	    			actualMessage =  dce.getMessage ().substring (0, rr);
		      }
		      else {
	    		kk =  tmpMessage.indexOf ("not provided");
	    	   	if (kk == -1) {
			    //retry
		    	    attempts ++;
			    String newMessage = dce.getMessage ();
		            do {
				if (newMessage.indexOf 
				("invalid username") != -1) {
			 		newMessage = "Invalid username";
				}
				if (newMessage.indexOf 
				("invalid password") != -1) {
			 		newMessage = "Invalid password";
				}
				try {
		    	       		_parent.getMyProxyCredential (true, newMessage, false);
			   		proxyFound = true;
		    	    	}
		    	   	catch (ProxyNotFoundException dce2) {
					attempts ++;
					newMessage = dce2.getMessage (); 
		    	   	}
		    	   	catch (Exception dce2) {
					attempts ++;
					newMessage = dce2.getMessage (); 
		    	   	}
		        } while (attempts < maxAttempts && !proxyFound);
		    	}
		      }
		      if (!proxyFound) {
		      if (notProvided) {
			ShowException.showMessageDialog (this, actualMessage, JOptionPane.ERROR_MESSAGE); 
			failed = true;
		      } 
		      else if (kk == -1) {
			ShowException.showMessageDialog (this, "Exception : Login attempt failed for "+
			attempts+" times", JOptionPane.WARNING_MESSAGE);
		      }
		      else {
		    	ShowException.showMessageDialog (this, dce.getMessage (), JOptionPane.WARNING_MESSAGE);  
		      }

		      } //if (!proxyFound)

		    }
		   // Saves the config and hides the window unless the failure was a "retry not needed"
		   // one.
		   enableButtons ();
		   if (!failed) {
		     ThreadCallBack tcb = new ThreadCallBack (this);
		     tcb.setFileName (_parent.getConfigFileLocation ());
		     tcb.setSaveFile (true);
		     tcb.start ();
		     hide ();
		   }
		   return;
	   }	
	}
	else if (am.equals("proxydestroy")) {
	    // The proxy path comes from the parent's current proxy info. If that lookup throws,
	    // nothing is deleted or cleared and only the message is shown.
	    try {
		GridProxyInfo gpi = _parent.getProxyInfo ();
		gpi.getIdentity (); 
		String proxyLocation = gpi.getProxyPath ();

		// Deletes the proxy file, cert/key and keystore, then clears the login-server, user-proxy
		// and OpenID settings in pConfig, properties, the table and the fields.
		_parent.deleteCredentials (proxyLocation);
		_parent.deleteCertKey ();
		System.out.println(">>>before deleting keystore 5");
		_parent.deleteKeyStore();
                pConfig.setHostName("");
                pConfig.setPort("");
                properties.put("myproxy_hostname","");
                properties.put("port","");
                _parent.setEsgLogin ("");
                _parent.setEsgPassword ("");
                _parent.setEndPointInfo("");
		loginField.setText ("");
		passwordField.setText ("");
		hostPort.setText ("");
		list.setSelectedItem (null);
		pConfig.setUserCert("");
		pConfig.setUserKey("");
		pConfig.setProxyFile("");
		properties.put("user-cert", "");
		properties.put("user-key", "");
		properties.put("user-proxy", "");
		model.setValueAt ("Enter a value", 0, 1);
		model.setValueAt ("Enter a value", 1, 1);
		model.setValueAt ("Enter a value", 2, 1);
		passwordField2.setText ("");
		initProxy.setSelected (false);
		renewAuto.setSelected(false);
		passwordField2.setEnabled (false);
		openIdLoginTextField.setText("");
	    	openIdPasswordField.setText("");
		validate ();
		ShowException.showMessageDialog (this, 
		"ProxyFile "+proxyLocation+" deleted successfully.", JOptionPane.ERROR_MESSAGE);
	    }
	    catch (Exception dce) {
		ShowException.showMessageDialog (this, dce.getMessage (), JOptionPane.WARNING_MESSAGE);
	    }
	    // The config is saved after either outcome, so the file reflects whatever was cleared.
	    ThreadCallBack tcb = 
		new ThreadCallBack (this);
	    tcb.setFileName (_parent.getConfigFileLocation ());
	    tcb.setSaveFile (true);
	    tcb.start ();

	}
	else if (am.equals("proxyinfo")) {
	    try {
		// Reads identity, path and remaining time from the parent's proxy info, logs them, and
		// shows them in one dialog.
		GridProxyInfo gpi = _parent.getProxyInfo (); 
        	String identity = gpi.getIdentity ();
		String path = gpi.getProxyPath ();
		int hour = gpi.getHoursLeft ();
		int minutes = gpi.getMinutesLeft ();
		int seconds = gpi.getSecondsLeft ();
		inputVec = new Vector ();
		inputVec.addElement("Identity="+identity);
		inputVec.addElement(" HoursLeft="+hour);
		inputVec.addElement(" MinutesLeft="+minutes);
		inputVec.addElement(" SecondsLeft="+seconds);
		util.printEventLog(logger, "ProxyInfo", inputVec);
		ShowException.showMessageDialog (this, "ProxyPath="+path+"\n"+
		"Identity="+identity+"\n"+
		"HoursLeft="+hour+
		" MinutesLeft="+minutes+
		" SecondsLeft="+seconds, JOptionPane.ERROR_MESSAGE);
	    }
	    catch (Exception dce) {
		ShowException.showMessageDialog (this, dce.getMessage (), JOptionPane.WARNING_MESSAGE);
	    }
	}
	else if (am.toLowerCase().equals("userproxyoption")) {
	    //show options
	    userProxyOptionSelected = true;
	    myProxyOptionSelected = false;
            openIdOptionSelected = false;
	    table.setEnabled (true);
	    initProxy.setEnabled (true);
	    if (initProxy.isSelected ()) 
		passwordField2.setEnabled (true);
	    else passwordField2.setEnabled (false);
	    loginField.setEnabled (false);
	    passwordField.setEnabled (false);
	    list.setEnabled (false);
	    lifetimejtf.setEnabled (false);
	    hostPort.setEnabled (false);
	    openIdLoginTextField.setEnabled(false);
	    openIdPasswordField.setEnabled(false);
	}
	else if (am.toLowerCase().equals("myproxyoption")) {
	    // Enables the login, password, gateway, lifetime and host fields, and disables the table
	    // and the OpenID and passphrase inputs.
	    myProxyOptionSelected = true;
	    userProxyOptionSelected = false;
            openIdOptionSelected = false;
	    loginField.setEnabled (true);
	    passwordField.setEnabled (true);
	    list.setEnabled (true);
	    lifetimejtf.setEnabled (true);
	    hostPort.setEnabled (true);
	    table.setEnabled (false);
	    initProxy.setEnabled (false);
	    passwordField2.setEnabled (false);
	    openIdLoginTextField.setEnabled(false);
	    openIdPasswordField.setEnabled(false);
	}
	else if (am.toLowerCase().equals("openidoption")) {
	    // Enables only the OpenID and password fields. The login-name field keeps the state set by
	    // UseDifferentName.
	    openIdLoginTextField.setEnabled(true);
	    openIdPasswordField.setEnabled(true);
	    myProxyOptionSelected = false;
	    userProxyOptionSelected = false;
            openIdOptionSelected = true;
	    loginField.setEnabled (false);
	    passwordField.setEnabled (false);
	    list.setEnabled (false);
	    lifetimejtf.setEnabled (false);
	    hostPort.setEnabled (false);
	    table.setEnabled (false);
	    initProxy.setEnabled (false);
	    passwordField2.setEnabled (false);
        }
        else if (am.equals ("reset")) {
	    // Clears only the settings of the active option, deletes the credentials, cert/key and
	    // keystore, and then saves the config whichever option was active.
	    if (myProxyOptionSelected) {
		pConfig.setHostName("");
                pConfig.setPort("");
		properties.put("myproxy_hostname","");
                properties.put("port","");
		_parent.setEsgLogin ("");
                _parent.setEsgPassword ("");
                _parent.setEndPointInfo("");
		loginField.setText ("");
		passwordField.setText ("");
		list.setSelectedItem (null);
		hostPort.setText ("");
	        _parent.deleteCredentials ();
	        _parent.deleteCertKey ();
		System.out.println(">>>before deleting keystore 6");
		_parent.deleteKeyStore();
		validate ();

		ShowException.showMessageDialog (this, "Values Reset and proxyFile deleted successfully.", JOptionPane.ERROR_MESSAGE);
	    }
	    else if (userProxyOptionSelected) {
		pConfig.setUserCert("");
		pConfig.setUserKey("");
		pConfig.setProxyFile("");
		properties.put("user-cert", "");
		properties.put("user-key", "");
		properties.put("user-proxy", "");
                model.setValueAt ("Enter a value", 0, 1);
                model.setValueAt ("Enter a value", 1, 1);
                model.setValueAt ("Enter a value", 2, 1);
		passwordField2.setText ("");
		initProxy.setSelected (false);
		renewAuto.setSelected(false);
		passwordField2.setEnabled (false);
	        _parent.deleteCredentials ();
	        _parent.deleteCertKey ();
		System.out.println(">>>before deleting keystore 7");
		_parent.deleteKeyStore();
		validate ();
		ShowException.showMessageDialog (this, "Values Reset and proxyFile deleted successfully.", JOptionPane.ERROR_MESSAGE);
	    }
	    else if (openIdOptionSelected) {
		pConfig.setOpenIdInfo ("");
		openIdLoginTextField.setText("");
	    	openIdPasswordField.setText("");
	    	_parent.deleteCredentials ();
	        _parent.deleteCertKey ();
		System.out.println(">>>before deleting keystore 8");
		_parent.deleteKeyStore();
		validate ();
		ShowException.showMessageDialog (this, "Values Reset and proxyFile deleted successfully.", JOptionPane.ERROR_MESSAGE);
	    }
	    ThreadCallBack tcb = 
		new ThreadCallBack (this);
	    tcb.setFileName (_parent.getConfigFileLocation ());
	    tcb.setSaveFile (true);
	    tcb.start ();
	}
	else if (am.equals ("cancel")) {
	    // Increments the pending worker's lock so that any sol.get() waiting on it can return,
	    // interrupts the worker, and drops the reference. The window is hidden in every case.
	    if (tcb != null) {
	        tcb.getSharedObjectLock ().setIncrementCount ();
		try {
		    tcb.interrupt ();
		}
	   	catch (Exception exc) {
	   	}
		tcb = null;
		enableButtons ();
	    }
	    hide ();
	}
	else {
	    // Any other command hides the window, unless the parent reports that the login was
	    // cancelled. In that case it warns and re-enables the buttons.
	    boolean cancelled = _parent.getMyProxyLoginCancelled ();
	    if (cancelled) {
	        ShowException.showMessageDialog (this, "Exception : Login to Authorization Service is cancelled", JOptionPane.WARNING_MESSAGE);
		enableButtons();
		return;
	    }
	    hide ();

	}
	    
    }

    public void enableButtons () {
	// Cancel and the renew checkbox are never disabled, so a request in progress can still be
	// cancelled.
	saveButton.setEnabled (true);
        resetButton.setEnabled (true);
        gridProxyInfo.setEnabled (true);
        gridProxyDestroy.setEnabled (true);
    }

    public void disableButtons () {
	saveButton.setEnabled (false);
        resetButton.setEnabled (false);
        gridProxyInfo.setEnabled (false);
        gridProxyDestroy.setEnabled (false);
    }

    /**
     * These thread-request overloads do nothing in this window.
     */
    public void processThreadRequest (String message,
    boolean terminate) {
    }

    public void processThreadRequest (String message, 
    boolean terminate, boolean collectStats, 
    Request request, int activeTransferCount) {
    }

    public void processThreadRequest (String myProxyServerName, 
    String portName, boolean defaultPort, boolean isSRM, 
    boolean autoRenewProxy) {
    }

    private void createProxy (String proxyType) {
	
    }

    public void processThreadRequestCreateProxy (String proxyType)  {
       // The parent creates the proxy. This thread then polls once a second until the parent's
       // user-input value is no longer -1, ignoring any exception from sleep.
       try { 
	   _parent.createProxy (proxyType, true, 
                 false, false, true);

			    // wait until the user has answered
			    while (_parent.getProxyCreationUserInputValue () == -1) {
				try {
					Thread.sleep (1000);
				}
				catch (Exception exc) {
				}
			    }

	   // YES replaces the old credentials. The ESGF and OpenID settings and the stored credentials
	   // are cleared, and the new proxy path is stored under "user-proxy" and in its table row
	   // before the config is saved.
	   if (_parent.getProxyCreationUserInputValue () == JOptionPane.YES_OPTION) {
		  //if yes then we have to destroy the old credentials
						  pConfig.setHostName("");
                                                  pConfig.setPort("");
						  properties.put("myproxy_hostname","");
						  properties.put("openid_info","");
                         		      properties.put("openid-last-used","");
                                                  properties.put("port","");
                                                  _parent.setEsgLogin ("");
                                                  _parent.setEsgPassword ("");
                                                  _parent.setEndPointInfo("");
		                                  loginField.setText ("");
                                                  passwordField.setText ("");
                                                  passwordField.setEnabled (false);
                                                  list.setSelectedItem (null);
		                                  hostPort.setText ("");
	        		                 _parent.deleteCredentials ();
	                        		 _parent.deleteCertKey ();
					         System.out.println(">>>before deleting keystore 9");
		                                 _parent.deleteKeyStore();
	
						 // The config is pushed to the parent before the new user proxy path is
						 // read from it.
						 _parent.setConfig (pConfig, _parent.getConfigFileLocation ());
						 String pp = _parent.getUserProxyPath ();
						 properties.put("user-proxy", pp);
						 // The row is found by its key column because row order follows the
						 // Properties enumeration. setValueAt also writes the path into properties
						 // through the model.
						 for (int r = 0; r < model.getRowCount (); r++) {
						     if ("user-proxy".equals (model.getValueAt (r, 0))) {
						         model.setValueAt (pp, r, 1);
						     }
						 }
				         ThreadCallBack tcb2 = 
		                                 new ThreadCallBack (this);
	                                 tcb2.setFileName (_parent.getConfigFileLocation ());
	                                 tcb2.setSaveFile (true);
	                                 tcb2.start (); 
		  }
	    
	}
	catch (Exception dce) {
	    ShowException.logDebugMessage (logger, dce);
	    ShowException.showMessageDialog (this, "Exception : "+dce.getMessage (), JOptionPane.WARNING_MESSAGE);
	}
	// Reached after success, a NO answer or a caught exception, so getDone turns true in every
	// case.
	_allDone = true;

    }
   /**
    * Returns false from the start of proxy creation in checkUserCertAndUserKey until
    * processThreadRequestCreateProxy finishes. Before any proxy creation has run, it is false by
    * default.
    */
   public boolean getDone () {
	return _allDone;
    }
	
	
  
    public void processThreadRequest (String fileName) {
	
	// Builds a single config element from the widgets and properties. Elements are written in a
	// fixed order, and optional ones are written empty rather than left out.
	try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.newDocument();
            Element e = doc.createElement("config");
	    
	    System.out.println ("....saving logfile location");
	    Element e31 = doc.createElement ("log-dir-location");
	    e31.appendChild
	    (doc.createTextNode(_parent.getLogFileLocation ()));
	    e.appendChild(e31);
	    System.out.println ("....log file location saved "+_parent.getLogFileLocation ());

            String value = (String)list.getSelectedItem ();
            String value2 = hostPort.getText ();

            // The selected gateway's hostPort text is split at the first colon. For example,
            // hostA:7512 gives myproxy_hostname hostA and port 7512. Without a colon, the port
            // element is empty. With no gateway selected, both elements are written empty.
            if (value2 !=null && value !=null) {
		System.out.println ("...myproxy_hostname_saving");
	        Element e3 = doc.createElement ("myproxy_hostname");
		System.out.println ("...myproxy_hostname_saving(1)"+value2);
		String portName = "";
		int j = value2.indexOf (":");
		if (j != -1) {
		     portName = value2.substring (j+1);
		     value2 = value2.substring (0, j);
		}
		
	        e3.appendChild 
	        	   (doc.createTextNode(value2));
	        e.appendChild (e3);
		System.out.println ("...myproxy_hostname_saved"+value2);
		Element e4 = doc.createElement ("port");
		e4.appendChild (doc.createTextNode(portName));
			System.out.println ("...myproxy_portname_saved"+portName);
		e.appendChild (e4);	
             }
	     else {
		Element e3 = doc.createElement ("myproxy_hostname");
		e.appendChild (e3);
		System.out.println ("...myproxy_hostname_saved to empty");
		Element e4 = doc.createElement ("port");
			System.out.println ("...myproxy_portname_saved to empty");
		e.appendChild (e4);	

		value2 = "";
     	        value = "";		
	     }


	     // The lifetime is saved as typed, without checking that it is a number.
	     Element e5 = doc.createElement ("lifetime");
	     e5.appendChild (doc.createTextNode(lifetimejtf.getText ()));
	     e.appendChild (e5);
	     System.out.println ("...myproxy_lifetime_saved="+lifetimejtf.getText ());
	     // A missing property still produces an empty element, so the element is present in every
	     // saved file.
	     Element e6 = doc.createElement ("org.globus.tcp.port.range");
	     String portRange = properties.getProperty
	     ("org.globus.tcp.port.range");
	     if (portRange != null)
	       e6.appendChild (doc.createTextNode(portRange));
	     e.appendChild (e6);
	     System.out.println ("...tcpPortRange="+portRange);
             Element e7 = doc.createElement ("last-target-location");
	     String targetLoc = properties.getProperty
             ("last-target-location");
             if (targetLoc != null)
               e7.appendChild (doc.createTextNode(targetLoc));
	     e.appendChild (e7);
	     System.out.println ("...last_target_location saved="+targetLoc);
             Element e8 = doc.createElement ("last-input-location");
	     String inputLoc = properties.getProperty
             ("last-input-location");
	     if (inputLoc != null)
               e8.appendChild (doc.createTextNode(inputLoc));
             e.appendChild (e8);
	     System.out.println ("...last_input_location saved="+inputLoc);
	     
	     // These paths may hold the "Enter a value" placeholder that was written through the table
	     // model.
	     Element e9 = doc.createElement ("user-cert");
	     String userCert = properties.getProperty
             ("user-cert");
	     if (userCert != null)
               e9.appendChild (doc.createTextNode(userCert));
             e.appendChild (e9);
	     System.out.println ("...userCert saved="+userCert);
	     Element e10 = doc.createElement ("user-key");
	     String userKey = properties.getProperty
             ("user-key");
	     if (userKey != null)
               e10.appendChild (doc.createTextNode(userKey));
             e.appendChild (e10);
	     System.out.println ("...userKey saved="+userKey);
	     Element e11 = doc.createElement ("user-proxy");
	     String userProxy = properties.getProperty
             ("user-proxy");
	     if (userProxy != null)
               e11.appendChild (doc.createTextNode(userProxy));
             e.appendChild (e11);
	     System.out.println ("...userProxy saved="+userProxy);
	     
	     Element e12 = doc.createElement ("renew-proxy-auto");
             // Saved as the text true or false.
             e12.appendChild (doc.createTextNode(""+renewAuto.isSelected ()));
             e.appendChild (e12);
	     System.out.println ("...proxy renew saved="+
		renewAuto.isSelected ());

	     Element e13 = doc.createElement ("openid-last-used");
             // The OpenID is taken from the field, not from properties, so clearing the field also
             // clears the saved value.
             e13.appendChild (doc.createTextNode(openIdLoginTextField.getText ()));
             e.appendChild (e13);
	     System.out.println ("...openid login saved="+
		openIdLoginTextField.getText ());

	     Element e14 = doc.createElement ("concurrency");
             e14.appendChild (doc.createTextNode(""+_parent.getConcurrency ()));
             e.appendChild (e14);
	     System.out.println ("...concurrency login saved="+
		_parent.getConcurrency());
	     	


            doc.appendChild(e);

            // Any existing file is deleted first, then the whole document is serialized with
            // indenting and the writer is closed.
            File file = new File (fileName);
            if (file.exists ()) {
            	file.delete ();
            }
		
            OutputFormat format = new OutputFormat(doc);
            format.setIndenting (true);
 
            XMLSerializer serializer = new XMLSerializer(format);
            PrintWriter writer = 
		new PrintWriter(new FileOutputStream(fileName));
         
            serializer.setOutputCharStream(writer);
            serializer.setOutputFormat(format);
            serializer.serialize(doc);
	    writer.close ();

	    // The saved file is re-parsed into a new local XMLParseConfig and handed to the parent;
	    // the pConfig field itself is not replaced. The transfer button is enabled only when the
	    // parsed host name is not empty.
	    XMLParseConfig pConfig = 
	    new XMLParseConfig (_parent.getConfigFileLocation (), _parent.getConfigFileLocation ());
	    _parent.setConfig (pConfig, _parent.getConfigFileLocation ());
	    if (!pConfig.getHostName ().equals ("")) {
			 _parent.enableTransferButton (true, true);
	    }


	} catch (IOException exc) { 
           ShowException.logDebugMessage (logger, exc);
	   ShowException.showMessageDialog (this, "Exception : "+exc.getMessage (), JOptionPane.WARNING_MESSAGE);
	}
	catch (Exception exc) {
	   ShowException.logDebugMessage (logger, exc);
           ShowException.showMessageDialog (this, "Exception : "+exc.getMessage (), JOptionPane.WARNING_MESSAGE);
	}
    }

    /**
     * Exposes the user-cert, user-key and user-proxy properties as key/value rows, kept in step
     * with the shared Properties.
     */
    class MyTableModel extends AbstractTableModel {
      private String[] columnNames;

      private Properties props;
      private Hashtable propMap = new Hashtable ();

      private Vector data = new Vector();

      public MyTableModel (String[] columnNames, Properties props) {
        this.columnNames = columnNames;
	this.props = props;
	Enumeration keys = props.propertyNames ();
	int ii=0;

	// Rows are added only for the three credential keys that are present, in the order the
	// Properties enumeration yields them. So row 0 is not tied to any particular key, and propMap
	// records which key each row holds.
	while (keys.hasMoreElements()) {
	    String key = (String)(keys.nextElement ());
	    if (key.equals ("user-proxy") 
	    || key.equals ("user-key") ||  
	    key.equals ("user-cert")) {
		propMap.put (new Integer (ii), key);
		ii++;
		Vector d = new Vector();
	        d.add(key);
                d.add(props.getProperty(key));
		data.add(d);
	    }
	}
      }

      public int getColumnCount() {
        return columnNames.length;
      }

      public int getRowCount() {
        return data.size();
      }

      public String getColumnName(int col) {
        return columnNames[col];
      }

      public Object getValueAt (int row, int col) {
         return ((Vector)data.elementAt(row)).elementAt(col);
      }

      /**
       * Reports the class of row 0's value. With String values this selects the FileEditor
       * registered for String.class.
       */
      public Class getColumnClass(int c) {
         return getValueAt(0, c).getClass();
      }

      /**
       * Only the value column is editable. Column 0 holds the property key.
       */
      public boolean isCellEditable (int row, int col) {
          if (col < 1) return false;
	  else return true;
      }

	/**
	 * Writes through to the shared Properties under the row's key. For example, a path set on the
	 * user-proxy row becomes properties' user-proxy. It then updates the row vector and notifies
	 * the table.
	 */
	public void setValueAt(Object aValue, int row, int column) {
	  Object key = propMap.get (new Integer (row));
	  if (key != null) {
	    props.put (key, aValue);
	  }
       	  Vector v = ((Vector)data.elementAt(row));
	  v.setElementAt (aValue, column);
	  fireTableCellUpdated(row, column); 
    	}
    }
}
