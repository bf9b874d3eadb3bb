/*
 * Provides a Swing window that turns a wget download script into a plain list of URLs, one per
 * line, for use as a DML query input file. Browse fills the input field through a file chooser,
 * and Convert reads both text fields, resolves the output path against the input file's directory
 * and passes them to convertInput, which scans the script and writes the URLs. A static accessor
 * keeps one shared window, so later openings reuse the same instance and whatever its fields still
 * hold. Results are reported through ShowException dialogs whose owner is the parent cast to
 * SRMClientGUI.
 */
package gov.rallaren.dml.client.gui;

import gov.rallaren.dml.client.intf.ActionCallBack;
import gov.rallaren.dml.client.intf.SRMClientIntf;
import gov.rallaren.dml.client.intf.actionIntf;
import gov.rallaren.dml.client.intf.threadIntf;
import gov.rallaren.dml.client.util.ShowException;
import gov.rallaren.dml.client.util.SimpleFilterSwing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * This class is responsible for converting user's wget generated script to input file for DML query.
 * URLs are taken from wget lines and from the lines between the first
 * EOF--dataset marker and the next one.
 * <p>Description: Gui to convert the wget download script to inputfile for DML query </p>
 */
public class WgetDMLWindow extends JFrame implements actionIntf {
    /**
     * Shared by every panel background and, through bdColor, by the etched borders and button
     * backgrounds.
     */
    public Color bgColor = new Color(240, 240, 255);
    public Color bdColor = new Color(185, 185, 220);
    public ActionCallBack actionCallBack;
    public threadIntf _tIntf; 
    private SRMClientIntf _parent;
    /**
     * Created lazily by getWgetDMLWindow and never cleared, so it lives as long as the class.
     */
    private static WgetDMLWindow _wgetdmlWindow; 
    private Logger _theLogger;
    /**
     * Replaced with a fresh Vector before each log entry so that earlier messages are not logged
     * again.
     */
    private Vector inputVec = new Vector();
    private boolean silent = false;
    private JPanel mainPanel = new JPanel(new BorderLayout()); 
    
    /**
     * Holds the last value read from the input field; convertInput's parameter of the same name
     * shadows it.
     */
    private String inputFileName = "";
    private String outputFileName = "";
    private JTextField inputFileField = new JTextField(25);
    private JTextField outputField = new JTextField(25);
    
    /**
     * Stores the collaborators and builds the components, but neither sizes nor shows the frame,
     * so the caller must do both.
     */
    public WgetDMLWindow(Logger _logger, boolean sl, threadIntf tIntf, SRMClientIntf parent) {
        _theLogger = _logger;
        silent = sl;
        _tIntf = tIntf; 
        _parent = parent;
        createWgetDMLWindow();
    }
    
    /**
     * Builds the layout: the input row sits north, the output row and Convert button sit in the
     * center, and a note about the default output name sits south.
     */
    private void createWgetDMLWindow() {
        mainPanel.setBackground(bgColor);
        mainPanel.setBorder(new EtchedBorder(30,Color.white,bdColor));
        
       
        //button          
        actionCallBack = new ActionCallBack(this);
        JPanel buttonPanel1 = new JPanel();
        buttonPanel1.setBackground(bgColor);
        buttonPanel1.setBorder(new EtchedBorder(30,Color.white,bdColor));
                                                                     
        JPanel buttonPanel2 = new JPanel();
        buttonPanel2.setBackground(bgColor);
        buttonPanel2.setBorder(new EtchedBorder(30,Color.white,bdColor));
        
        
        
        //browse
        JButton browseBtn = new JButton("Browse");
        browseBtn.setBackground(bdColor);
        // This command string must match the "browse" test in processActionEvent, or the click
        // does nothing.
        browseBtn.setActionCommand("browse");
        browseBtn.setToolTipText("Will bring the dialog box to choose a file from local file system");
        browseBtn.addActionListener(actionCallBack);
        //convert
        JButton convertBtn = new JButton("Convert");
        convertBtn.setBackground(bdColor);
        // Matches the "convert" branch of processActionEvent, which reads both text fields when
        // this button is pressed.
        convertBtn.setActionCommand("convert");
        convertBtn.addActionListener(actionCallBack);
        convertBtn.setToolTipText("Will convert the script file to a usable input file for DML application");
        //Output
        outputField.setToolTipText("This value is optional, " +
        		"if full path is provided, it creates a file as per user choice, " +
        		"else it creates a default file out-<TIMESTAMP> in the same directory where script file located."); 
        //panel1
         
        buttonPanel1.add(new JLabel("Input File(*)"));
        buttonPanel1.add(inputFileField); 
        inputFileField.setToolTipText("Browse your file system and choose an input file, example wget-download.sh");
        buttonPanel1.add(browseBtn); 
        
        //panel2
        buttonPanel2.add(new JLabel("Output File"));
        buttonPanel2.add(outputField); 
        
        
        //panel3
        JPanel buttonPanel3 = new JPanel();
        buttonPanel3.setBackground(bgColor);
        buttonPanel3.setBorder(new EtchedBorder(30,Color.white,bdColor));
        buttonPanel3.add(convertBtn); 
        
        
        
        
        //file panel
        JPanel filePanel = new JPanel();
        filePanel.setBackground(bgColor);
        filePanel.setBorder(new EtchedBorder(30,Color.white,bdColor));
        filePanel.add(buttonPanel2,BorderLayout.NORTH);
        filePanel.add(buttonPanel3, BorderLayout.CENTER);
       
        
        //panel 4
        JPanel infoPanel = new JPanel();
        infoPanel.setBackground(bgColor);
        infoPanel.setBorder(new EtchedBorder(30,Color.white,bdColor));
        infoPanel.add(new JLabel("Output file value is optional, if not provided file is created in default format out-<TIMESTAMP>"));  
        
        //mainpanel 
        mainPanel.add(buttonPanel1, BorderLayout.NORTH); 
        mainPanel.add(filePanel, BorderLayout.CENTER); 
        mainPanel.add(infoPanel, BorderLayout.SOUTH);
        
       
        this.setContentPane(mainPanel);
        this.setTitle("WGET->DML Input Converter");
    }
 
    @Override
    public void processActionEvent(ActionEvent ae) {
        // Commands are compared case-insensitively, and any command other than convert or browse
        // is ignored.
        String eventcommand = ae.getActionCommand();
        System.out.println("Eventcommand="+eventcommand);
        if(eventcommand.equalsIgnoreCase("convert")) { 
        	outputFileName = outputField.getText().trim();
        	inputFileName = inputFileField.getText().trim();
        	System.out.println("..inputfilename="+inputFileName); 
        	System.out.println("..outputfilename="+outputFileName); 
        	String tempDir = "";
        	String tempInputFileName = "";
        	//INPUTFILENAME
        	int e = inputFileName.lastIndexOf(File.separator);
        	if(e != -1) {
        		tempDir = inputFileName.substring(0, e);
        		tempInputFileName=inputFileName.substring(e+1);
        		//OUTPUTFILENAME
        		if(!outputFileName.equals("")) {
        			// A bare output name is placed beside the input file: input /data/get.sh with
        			// output list.txt gives /data/list.txt, while an output that already contains
        			// a separator is kept as typed.
        			int er = outputFileName.lastIndexOf(File.separator);
        			if(er == -1) {
        				outputFileName=tempDir+File.separator+outputFileName;
        			}
        		}
        	
        		try {
        			// If conversion fails, the returned path is an empty string, and the
        			// dialog below says the input file could not be converted.
        			outputFileName = convertInput(inputFileName, outputFileName, tempDir);
        			System.out.println("..converted and input file is saved"+outputFileName); 
        			if (outputFileName.equals("")) {
        				ShowException.showMessageDialog((SRMClientGUI)_parent, "Input file "+inputFileName+" could not be converted", JOptionPane.ERROR_MESSAGE);
        			} else {
        				ShowException.showMessageDialog((SRMClientGUI)_parent, "Converted Input file is saved at "+outputFileName, JOptionPane.ERROR_MESSAGE);
        			}
        		}catch(Exception ex) {
        			System.out.println("Exception "+ex.getMessage());
        		}
        	}
          
            // The window hides and the close is logged even when no conversion ran, as with an
            // input path lacking a separator.
            this.hide();
            inputVec = new Vector();
            inputVec.addElement("close button is clicked");
            util.printEventLog(_theLogger,"WgetDMLWindow.processActionEvent",inputVec,silent);
        }
        else if(eventcommand.equalsIgnoreCase("browse")) {
	               // Deferring to the event thread lets the chooser open after the current event
	               // has been handled.
	               SwingUtilities.invokeLater(new Runnable() {
	                   @Override
	                   public void run() {
	                       String dir = System.getProperty("user.dir");
	                       JFileChooser chooser = new JFileChooser(dir);
	                       SimpleFilterSwing filter =
	                            new SimpleFilterSwing("", "");
	                       chooser.setFileFilter(filter);
	                       chooser.setDialogTitle("Open the wget inputfile file."); 
	                       int returnVal = chooser.showOpenDialog(WgetDMLWindow.this);   
	                       if(returnVal == JFileChooser.APPROVE_OPTION) {
	                        File f = chooser.getSelectedFile();
	                        // A blank selected name leaves both the field and inputFileName
	                        // unchanged.
	                        if (f.getName().trim().equals("")) {
	                             return;
	                        }
	                        	try {
	                                // The canonical path always contains a separator, so a file
	                                // picked here passes the check in the convert branch.
	                                String temp = f.getCanonicalPath();
	                                inputFileName =  temp;
	                                inputFileField.setText(temp); 
	                             }catch (Exception ex) {
	                                System.out.println("Exception " + ex.getMessage());
	                             }
	                    }
	                 }
	              });
        }
    }
    
    //utility method
    @SuppressWarnings("null")
	private String convertInput(String inputFileName, String outputFileName, String outputDir) throws Exception {
    	// Reads the script line by line from a file or an http: URL, writes each extracted URL to
    	// the output file and returns the output path, or returns an empty string if any exception
    	// occurs.
    	String line="";
    	Vector categories = new Vector();
    	
    	 // With no output name, the name becomes out- plus Date.toString with spaces and colons
    	 // turned into underscores, so a pattern like Day Mon dd hh:mm:ss becomes
    	 // out-Day_Mon_dd_hh_mm_ss, joined to outputDir with a forward slash.
    	 if(outputFileName.equals("")) {
		   	 Date dt  = new Date(); 
		   	 String temp = dt.toString();
		   	 temp = "out-"+temp;
		   	 temp = temp.replace(" ","_");
		   	 temp = temp.replace(":","_");
		   	 outputFileName = outputDir+"/"+temp;
		   	 System.out.println(">>outputfilename modified into="+outputFileName); 
	   	 }
    	 
	    try {
	    	FileInputStream fis =null;
	    	// The output file is created before the input is opened, so an input that cannot be
	    	// read still leaves an empty output file behind.
	    	FileOutputStream fos = new FileOutputStream(outputFileName);
	    	BufferedWriter bs = new BufferedWriter(new OutputStreamWriter(fos));
	    	BufferedReader br = null; 
		    // Only names beginning with http: are fetched over the network; every other name,
		    // including https ones, is opened as a local file.
		    if(inputFileName.startsWith("http:")) {
		    	URLConnection urlc =  new URL(inputFileName).openConnection();
		        br = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
		    }
		    else {
		    	 fis = new FileInputStream(inputFileName);
		         br = new BufferedReader(new InputStreamReader(fis));
		    } 
	        // set once the first EOF--dataset marker is seen; URLs follow until the next marker
	        boolean inDataset = false;
	        while( (line=br.readLine()) != null) {
	        	// Lines starting with # are skipped everywhere, so a commented-out wget line or
	        	// marker has no effect.
	        	if (line.startsWith("#")){
	        		continue;
	        	}
	        	// Any line containing wget is handled here and skipped by the dataset logic below,
	        	// even when it lies between the markers.
	        	if(line.indexOf("wget") != -1) {
	        		int e = line.indexOf("http://");
	        		int x = line.indexOf("https://");  
	        		String temp = "";
	        		if(e != -1) {
	        			temp = line.substring(e, line.length()-1);
	        			bs.write(temp+"\n");
	        		}
	        		if(x != -1) {
	        			temp = line.substring(x, line.length()-1); 
	        			bs.write(temp+"\n");
	        		}
	        		continue;
	        	}
	        	// Because this check comes before the marker test, the first marker line itself is
	        	// not scanned for URLs, and the second marker stops reading at once.
	        	if(inDataset) {
	        		if(line.indexOf("EOF--dataset") != -1) {
	        			break;
	        		}
	        		int e = line.indexOf("http://");
	        		int x = line.indexOf("https://");
	        		String temp = "";
	        		if(e != -1) {
	        			temp = line.substring(e, line.length()-1);
	        			System.out.println("...temp="+temp); 
	        			bs.write(temp+"\n");
	        		}
	        		if(x != -1) {
	        			temp = line.substring(x, line.length()-1);
	        			System.out.println("...temp="+temp); 
	        			bs.write(temp+"\n");
	        		}
	        	}
	        	// Every later marker would set this flag again, but the break above ends the loop
	        	// at the second one.
	        	if(line.indexOf("EOF--dataset") != -1) {
	        		inDataset = true;
	        		// The marker line is split on periods, so EOF--dataset.a.b adds the tokens
	        		// EOF--dataset, a and b.
	        		StringTokenizer st = new StringTokenizer(line,".");
	        		while(st.hasMoreTokens()) {
	        			categories.addElement(st.nextToken());
	        		}
	        		System.out.println("...categories="+categories);
	        	}
	        } 
	        // The streams are closed only on this path; when an exception is caught they are left
	        // as they were.
	        br.close();
	        if(fis != null) {
	        	fis.close();
	        }
	        bs.close();
	        fos.close ();
	        return outputFileName;
	    }
	    catch(FileNotFoundException fe) {
	    	System.out.println("FileNotFoundException "+fe.getMessage());
	    	fe.printStackTrace();
	    }
	    catch(Exception e) {
	    	System.out.println("Exception "+e.getMessage());
	    	e.printStackTrace();
	    }
	    // Reached only after an exception, giving the empty path that processActionEvent reports
	    // as a failed conversion.
	    return ""; 		  
    }
    
    
    
    /**
     * Only the first call's logger, silent flag, thread interface and parent are used; later calls
     * return the existing window and ignore their arguments.
     */
    public static WgetDMLWindow getWgetDMLWindow(Logger _logger, boolean sl, threadIntf tIntf, SRMClientIntf parent) {
        if(_wgetdmlWindow == null) {
           _wgetdmlWindow = new WgetDMLWindow(_logger, sl, tIntf, parent); 
        }
        return _wgetdmlWindow; 
    }
   
}
