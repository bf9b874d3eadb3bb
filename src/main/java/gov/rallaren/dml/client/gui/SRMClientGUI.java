/*
 * Builds the main window, a table of URLs with one check box per row, and dispatches its buttons'
 * command strings in processActionEvent. Rows come from an input file or from requests sent by the
 * catalog browser. A transfer copies every checked row into the target directory on a pool of
 * worker threads, and each row's status is written back on the event thread. Settings live in one
 * Properties object that is also handed to MyProxyTable. Credentials come either from a credential
 * server as a login proxy or from the user's certificate and key, and can be renewed before a
 * transfer.
 */
package gov.rallaren.dml.client.gui;

import gov.rallaren.dml.client.exception.ProxyNotFoundException;
import gov.rallaren.dml.client.intf.ActionCallBack;
import gov.rallaren.dml.client.intf.FTPIntf;
import gov.rallaren.dml.client.intf.SRMClientIntf;
import gov.rallaren.dml.client.intf.actionIntf;
import gov.rallaren.dml.client.intf.threadIntf;
import gov.rallaren.dml.client.util.ShowException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.PrivateKey;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.globus.gsi.GSIConstants;
import org.globus.gsi.X509Credential;
import org.globus.gsi.bc.BouncyCastleCertProcessingFactory;
import org.globus.gsi.gssapi.GlobusGSSContextImpl;
import org.globus.gsi.gssapi.GlobusGSSCredentialImpl;
import org.globus.myproxy.MyProxy;
import org.globus.myproxy.MyProxyException;

/**
 * The main window and the program's start: opens Get Credential, Browse Catalog and the
 * WGET->DML converter, and transfers the files of its table into the target directory.
 * Its files (config, log, credentials, catalog responses) are kept under user.home/.dml.
 */
public class SRMClientGUI extends JFrame implements SRMClientIntf, threadIntf, FTPIntf, actionIntf {
    private static final String[] PROXY_COLUMNS = { "Name", "Value" };
    /**
     * Static because the rewritten protocol array is static in the library, so one rewrite per JVM
     * is enough.
     */
    private static boolean tlsProtocolsSet = false;
    private String dmlDir = System.getProperty("user.home") + File.separator + ".dml";
    private String configFile = dmlDir + File.separator + "config.xml";
    private String proxyFile = dmlDir + File.separator + "proxy.pem";
    private String userProxyFile = dmlDir + File.separator + "userproxy.pem";
    /**
     * Gateway list from the gatewaylist system property, "" when unset; it is passed on to the
     * credential window.
     */
    private String gatewayList = System.getProperty("gatewaylist", "");
    /**
     * An anonymous logger, so output goes only to the dml.log handler added in the constructor and
     * not to the root console handler.
     */
    private Logger logger = Logger.getAnonymousLogger();
    private XMLParseConfig pConfig;
    private Properties properties;
    private String esgLogin = "";
    private String esgPassword = "";
    private String endPointInfo = "";
    private String renewPassword = "";
    private String renewLogin = "";
    private boolean loginCancelled = false;
    /**
     * -1 until createProxy asks the user; after that it holds the JOptionPane answer: YES_OPTION
     * 0, NO_OPTION 1, or CLOSED_OPTION -1 if the dialog is closed.
     */
    private int proxyCreationUserInputValue = -1;
    /**
     * True while a transfer runs; the table model reads it to lock the check boxes, and it is
     * written only on the event thread.
     */
    private boolean transferInProcess = false;
    private JComboBox siteList = new JComboBox(new String[] { "NASA-JPL", "PCMDI" });
    private JButton transferButton = new JButton("Transfer");
    private JTextField targetField = new JTextField(30);
    private DefaultTableModel tableModel;
    private JTable table;
    /**
     * Model index of the last sorted column, -1 before any sort, so the first click on any column
     * sorts ascending.
     */
    private int sortColumn = -1;
    private boolean sortAscending;

    public SRMClientGUI() throws Exception {
        // Creates user.home/.dml before FileHandler opens dml.log inside it, since FileHandler
        // fails in a missing directory; the handler appends, so the log survives restarts.
        new File(dmlDir).mkdirs();
        FileHandler handler = new FileHandler(dmlDir + File.separator + "dml.log", true);
        handler.setFormatter(new SimpleFormatter());
        logger.addHandler(handler);
        logger.setUseParentHandlers(false);
        pConfig = new XMLParseConfig(configFile, configFile);
        properties = pConfig.getProperties();
        ActionCallBack actionCallBack = new ActionCallBack(this);

        // Column 0 holds a Boolean so that JTable draws it as a check box. Each row is a Vector of
        // selected, url, size or null, and status, the order that download and startTransfer index
        // into.
        tableModel = new DefaultTableModel(new Object[] { "Select", "URL", "Expected Size", "Status" }, 0) {
            public Class getColumnClass(int c) {
                return c == 0 ? Boolean.class : Object.class;
            }

            public boolean isCellEditable(int row, int c) {
                // Only the check box can be edited, and not while a transfer runs, so check marks
                // stay put during a transfer.
                return c == 0 && !transferInProcess;
            }
        };
        table = new JTable(tableModel);
        CheckBoxHeader checkBoxHeader = new CheckBoxHeader(this, new MyItemListener(table));
        // rows come unchecked, so the header starts unchecked too
        checkBoxHeader.setSelected(false);
        table.getColumnModel().getColumn(0).setHeaderRenderer(checkBoxHeader);
        table.getColumnModel().getColumn(1).setPreferredWidth(500);
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The click's x is mapped to a view column and then to the model column, so
                // sorting stays right after columns are dragged. Off any column the index is -1,
                // which stays -1 and, like the check-box column 0, is not sorted.
                int column = table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(e.getX()));
                if (column > 0) {
                    sortRows(column);
                }
            }
        });

        JPanel top = new JPanel();
        // Each pair is a button label and the action command that processActionEvent matches on.
        String[][] buttons = { { "Get Credential", "credential" }, { "Browse Catalog", "browsecatalog" },
            { "WGET->DML", "wget" }, { "Open Input File", "openinput" } };
        for (int i = 0; i < buttons.length; i++) {
            JButton b = new JButton(buttons[i][0]);
            b.setActionCommand(buttons[i][1]);
            b.addActionListener(actionCallBack);
            top.add(b);
            // The site box sits right after Browse Catalog, whose window argument includes the
            // chosen site.
            if (i == 1) {
                top.add(siteList);
            }
        }
        JPanel bottom = new JPanel();
        bottom.add(new JLabel("Target Directory:"));
        // Restores the last target directory; if the property is missing, setText(null) leaves the
        // field empty.
        targetField.setText(properties.getProperty("last-target-location"));
        bottom.add(targetField);
        JButton targetButton = new JButton("Browse");
        targetButton.setActionCommand("browsetarget");
        targetButton.addActionListener(actionCallBack);
        bottom.add(targetButton);
        transferButton.setActionCommand("transfer");
        transferButton.addActionListener(actionCallBack);
        // Transfer starts enabled only when a host name is configured or a user-proxy setting is
        // present.
        transferButton.setEnabled(!pConfig.getHostName().equals("") || !userProxy().equals(""));
        bottom.add(transferButton);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(top, BorderLayout.NORTH);
        mainPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        mainPanel.add(bottom, BorderLayout.SOUTH);
        setContentPane(mainPanel);
        setTitle("DML Client");
        // Closing the main window ends the program, including any transfer still running.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    public static void main(String[] args) throws Exception {
        SRMClientGUI gui = new SRMClientGUI();
        gui.pack();
        gui.setVisible(true);
    }

    /**
     * Unknown commands are ignored; any exception from a command is logged and shown as a warning
     * instead of reaching the event thread.
     */
    public void processActionEvent(ActionEvent ae) {
        String command = ae.getActionCommand();
        try {
            if (command.equals("credential")) {
                // The credential window is given the same properties object this window reads its
                // settings from.
                JFrame frame = MyProxyTable.getMyProxyTableWindow(this, PROXY_COLUMNS, properties, gatewayList);
                frame.pack();
                frame.setVisible(true);
            } else if (command.equals("browsecatalog")) {
                // The last argument is "BrowseCatalog-" plus the chosen site, for example
                // "BrowseCatalog-PCMDI".
                JFrame frame = CatalogTree.getCatalogTreeWindow(logger, false, this, this, dmlDir,
                    "BrowseCatalog-" + siteList.getSelectedItem());
                frame.pack();
                frame.setVisible(true);
            } else if (command.equals("wget")) {
                JFrame frame = WgetDMLWindow.getWgetDMLWindow(logger, false, this, this);
                frame.pack();
                frame.setVisible(true);
            } else if (command.equals("openinput")) {
                File f = chooseFile(properties.getProperty("last-input-location"), false);
                if (f != null) {
                    openInputFile(f);
                }
            } else if (command.equals("browsetarget")) {
                File f = chooseFile(targetField.getText(), true);
                if (f != null) {
                    targetField.setText(f.getPath());
                    // The chosen directory is stored and saved at once, so the next start offers
                    // it again.
                    properties.put("last-target-location", f.getPath());
                    saveConfig();
                }
            } else if (command.equals("transfer")) {
                startTransfer();
            }
        } catch (Exception e) {
            ShowException.logDebugMessage(logger, e);
            ShowException.showMessageDialog(this, "Exception: " + e.getMessage(), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Returns null when the user cancels; a null dir opens the chooser at its default directory.
     */
    private File chooseFile(String dir, boolean directoryOnly) {
        JFileChooser chooser = new JFileChooser(dir);
        if (directoryOnly) {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        return chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    // the config is written by MyProxyTable from its settings, which these properties are
    private void saveConfig() {
        processThreadRequest(configFile);
    }

    // an input file lists one URL a line, as the WGET converter writes it
    private void openInputFile(File f) throws Exception {
        BufferedReader reader = new BufferedReader(new FileReader(f));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped and each URL is trimmed; duplicate lines become separate
                // rows, and their size cells stay empty.
                if (!line.trim().equals("")) {
                    addRow(line.trim(), null);
                }
            }
        } finally {
            reader.close();
        }
        // The file's folder, not the file, is remembered for the next Open Input File.
        properties.put("last-input-location", f.getParent());
        saveConfig();
    }

    private void addRow(String url, String size) {
        Vector row = new Vector();
        // Rows start unchecked, matching the header box that the constructor sets off.
        row.addElement(Boolean.FALSE);
        row.addElement(url);
        row.addElement(size);
        row.addElement("");
        tableModel.addRow(row);
    }

    // a click on a column's header sorts by it, ascending, then descending on the next click
    private void sortRows(int column) {
        // Example: clicking URL twice sorts ascending, then descending; clicking Status next
        // starts ascending again.
        sortAscending = column != sortColumn || !sortAscending;
        sortColumn = column;
        // Sorts the model's own row vectors in place, ordered by ColumnComparator on the given
        // model column.
        Collections.sort(tableModel.getDataVector(), new ColumnComparator(column, sortAscending));
        // The sort moved rows without sending events, so the table is told that every row may have
        // changed.
        tableModel.fireTableDataChanged();
    }

    // the files of a request from the catalog browser become rows of the table
    public void processThreadRequest(String message, boolean terminate, boolean collectStats,
        final Request request, int activeTransferCount) {
        // Adds the rows on the event thread, where changes to the table model belong; the other
        // arguments are not used here.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Vector files = request.getFiles();
                for (int i = 0; i < files.size(); i++) {
                    FileInfo fileInfo = (FileInfo) files.elementAt(i);
                    // The size is filled in only when the file asks for it to be shown; otherwise
                    // the cell is null and reads blank.
                    addRow(fileInfo.getSURL(), fileInfo.getShowSize() ? fileInfo.getExpectedSize() : null);
                }
            }
        });
    }

    public void processThreadRequest(String fileName) {
        MyProxyTable.getMyProxyTableWindow(this, PROXY_COLUMNS, properties, gatewayList).processThreadRequest(fileName);
    }

    public void processThreadRequestCreateProxy(String passphrase) {
        try {
            // The proxy is made and the user is then asked whether it replaces the old
            // credentials; a failure such as a wrong pass phrase is shown as a warning, not
            // thrown.
            createProxy(passphrase, true, false, false, true);
        } catch (Exception e) {
            ShowException.showMessageDialog(this, "Exception: " + e.getMessage(), JOptionPane.WARNING_MESSAGE);
        }
    }

    // downloads the checked rows into the target directory, getConcurrency() at a time
    private void startTransfer() throws Exception {
        final File target = new File(targetField.getText());
        // Checked before anything starts, so a missing directory costs no proxy renewal and no
        // threads.
        if (!target.isDirectory()) {
            ShowException.showMessageDialog(this, "Please choose an existing target directory", JOptionPane.WARNING_MESSAGE);
            return;
        }
        final Vector rows = new Vector();
        Vector data = tableModel.getDataVector();
        for (int i = 0; i < data.size(); i++) {
            // Boolean.TRUE.equals treats null as unchecked. The table's own row vectors are
            // collected, so status still lands on the right row after a re-sort.
            if (Boolean.TRUE.equals(((Vector) data.elementAt(i)).elementAt(0))) {
                rows.addElement(data.elementAt(i));
            }
        }
        // Renewal runs before the flag is set, so if it throws, processActionEvent reports it and
        // nothing is left locked.
        if (isRenewProxy()) {
            renewProxy();
        }
        // Set on the event thread before the worker starts, so the check boxes lock at once.
        transferInProcess = true;
        transferButton.setEnabled(false);
        new Thread() {
            public void run() {
                // Example: concurrency 3 with 10 checked rows runs three downloads at a time, and
                // the rest wait in row order.
                ExecutorService pool = Executors.newFixedThreadPool(getConcurrency());
                for (int i = 0; i < rows.size(); i++) {
                    final Vector row = (Vector) rows.elementAt(i);
                    pool.execute(new Runnable() {
                        public void run() {
                            download(row, target);
                        }
                    });
                }
                // No new tasks are accepted after shutdown; awaitTermination then waits up to a
                // day for the queued downloads to finish.
                pool.shutdown();
                try {
                    // An interrupt or the end of the day only ends the wait; the flag and the
                    // button are reset either way.
                    pool.awaitTermination(1, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        transferInProcess = false;
                        transferButton.setEnabled(true);
                    }
                });
            }
        }.start();
    }

    /**
     * Never throws: any failure becomes the row's status text, so one bad URL doesn't stop the
     * other downloads in the pool.
     */
    private void download(final Vector row, File target) {
        String url = (String) row.elementAt(1);
        String status;
        try {
            InputStream in = new URL(url).openStream();
            try {
                Files.copy(in, new File(target, url.substring(url.lastIndexOf('/') + 1)).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            status = "Done";
        } catch (Exception e) {
            // The Status cell gets the exception's toString, that is its class name and message.
            status = "Failed: " + e;
        }
        final String s = status;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Status is column 3; the write and the repaint happen on the event thread, where
                // the table reads the rows.
                row.setElementAt(s, 3);
                tableModel.fireTableDataChanged();
            }
        });
    }

    public boolean isTransferInProcess() {
        return transferInProcess;
    }

    public void enableTransferButton(boolean enable, boolean fromConfig) {
        transferButton.setEnabled(enable);
    }

    public int getConcurrency() {
        String value = properties.getProperty("concurrency", "");
        // Unset means one download at a time; a value that isn't a number throws
        // NumberFormatException.
        return value.equals("") ? 1 : Integer.parseInt(value);
    }

    public XMLParseConfig getPConfig() { return pConfig; }
    public Logger getLogger() { return logger; }
    public String getReleaseFile() { return ""; }
    public String getGuiType() { return "swing"; }
    public String getConfigFileLocation() { return configFile; }
    public String getLogFileLocation() { return dmlDir; }
    public String getUserProxyPath() { return userProxyFile; }
    public boolean getMyProxyLoginCancelled() { return loginCancelled; }
    public int getProxyCreationUserInputValue() { return proxyCreationUserInputValue; }
    public void setEsgLogin(String login) { esgLogin = login; }
    public void setEsgPassword(String password) { esgPassword = password; }
    public void setEndPointInfo(String hostPort) { endPointInfo = hostPort; }

    public boolean isRenewProxy() {
        // Renewal before a transfer is on only when renew-proxy-auto is exactly "true"; "TRUE" or
        // "yes" leave it off.
        return properties.getProperty("renew-proxy-auto", "").equals("true");
    }

    // the one store of settings stays the properties that MyProxyTable shares
    public void setConfig(XMLParseConfig config, String location) {
        // putAll lets the new config's settings overwrite same-named ones, while keys found only
        // in the old properties stay; the config path is updated either way.
        if (config != pConfig) {
            properties.putAll(config.getProperties());
        }
        configFile = location;
    }

    /**
     * Kept for renewProxy; when the login is empty, the password is used there as the pass phrase
     * of the certificate key.
     */
    public void setPassword(String password, String login) {
        renewPassword = password;
        renewLogin = login;
    }

    // with renewal on, a proxy that can't be read or has expired is got again first
    private void renewProxy() throws Exception {
        try {
            // Any failure, whether the file can't be read or checkTimeLeft finds it expired, leads
            // to renewal.
            checkTimeLeft(getProxyInfo().getProxyPath());
        } catch (Exception e) {
            // A stored login means the proxy is renewed from the credential server; otherwise a
            // new proxy is made from the local certificate and key without asking the user.
            if (!renewLogin.equals("")) {
                esgLogin = renewLogin;
                esgPassword = renewPassword;
                getMyProxyCredential(false, "", false);
            } else {
                createProxy(renewPassword, true, true, true, false);
            }
        }
    }

    /**
     * Gets the credential of esgLogin from the server at endPointInfo (host:port) for the
     * config's lifetime and saves it as the program's proxy file. passwordBased first asks for
     * the login and password, showing pass.
     */
    public void getMyProxyCredential(boolean passwordBased, String pass, boolean fromJnlp) throws Exception {
        if (passwordBased) {
            JTextField loginField = new JTextField(esgLogin, 15);
            JPasswordField passwordField = new JPasswordField(15);
            // Cancel and closing the dialog both count as cancelled; the flag is kept for
            // getMyProxyLoginCancelled and changes only when the dialog is shown.
            loginCancelled = JOptionPane.showConfirmDialog(this,
                new Object[] { pass, "Login:", loginField, "Password:", passwordField },
                "Login", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION;
            if (loginCancelled) {
                throw new Exception("Login is cancelled");
            }
            esgLogin = loginField.getText().trim();
            esgPassword = new String(passwordField.getPassword());
        }
        // Checked after the dialog as well, so blank entries fail here rather than at the server.
        if (esgLogin.equals("") || esgPassword.equals("")) {
            throw new Exception("Login name or password is not provided");
        }
        // Host and port are split at the last colon: "srv:7512" gives host "srv" and port 7512.
        // With no colon, i is -1 and substring throws StringIndexOutOfBoundsException.
        int i = endPointInfo.lastIndexOf(":");
        // Must come before the connection so that the handshake offers TLSv1.2.
        setTLSProtocols();
        try {
            MyProxy myProxy = new MyProxy(endPointInfo.substring(0, i), Integer.parseInt(endPointInfo.substring(i + 1)));
            // The credential lasts for the config lifetime and replaces proxy.pem under .dml.
            save(((GlobusGSSCredentialImpl) myProxy.get(esgLogin, esgPassword, lifetimeSeconds())).getX509Credential(), proxyFile);
        } catch (MyProxyException e) {
            // The cause, when there is one, carries the real reason. A network IOException gets
            // its own message ending in "retry not needed", and a reply saying no credentials
            // exist becomes ProxyNotFoundException.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            String message = cause.getMessage();
            if (cause instanceof java.io.IOException) {
                throw new Exception("Cannot reach the credential server " + endPointInfo + ": " + message + ". retry not needed");
            }
            if (message.indexOf("No credentials exist") != -1) {
                throw new ProxyNotFoundException(message);
            }
            throw new Exception(message);
        }
    }

    // the config's lifetime (hours, 72 when unset) in seconds
    private int lifetimeSeconds() {
        // Example: lifetime "12" gives 43200 seconds and unset gives 259200; a value that isn't a
        // number throws NumberFormatException.
        String lifetime = properties.getProperty("lifetime", "");
        return (lifetime.equals("") ? 72 : Integer.parseInt(lifetime)) * 3600;
    }

    // jglobus offers only TLSv1 and SSLv3, which neither Java 17 nor the server accept
    private static synchronized void setTLSProtocols() throws Exception {
        if (!tlsProtocolsSet) {
            // Reaches the library's private static array by reflection and rewrites each entry in
            // place, so every later context in this JVM offers only TLSv1.2.
            Field f = GlobusGSSContextImpl.class.getDeclaredField("ENABLED_PROTOCOLS");
            f.setAccessible(true);
            String[] protocols = (String[]) f.get(null);
            for (int i = 0; i < protocols.length; i++) {
                protocols[i] = "TLSv1.2";
            }
            // The flag and the synchronized method make the rewrite happen once, even if two
            // threads call it.
            tlsProtocolsSet = true;
        }
    }

    // saves a credential readable by its owner alone
    private void save(X509Credential credential, String path) throws Exception {
        File f = new File(path);
        // Deleting first makes the file new, so an older file's wider permissions don't carry
        // over.
        f.delete();
        f.createNewFile();
        // Read and write are cleared for everyone and then granted to the owner only; each call
        // returns false without effect where the file system can't do this.
        f.setReadable(false, false);
        f.setWritable(false, false);
        f.setReadable(true, true);
        f.setWritable(true, true);
        OutputStream out = new FileOutputStream(f);
        try {
            credential.save(out);
        } finally {
            out.close();
        }
    }

    // a proxy from the user-cert and user-key settings, saved at getUserProxyPath(); ask asks
    // whether it replaces the old credentials and keeps the answer
    public void createProxy(String passphrase, boolean save, boolean renew, boolean silent, boolean ask) throws Exception {
        // Reset first, so a failure before the dialog leaves -1 rather than the previous answer.
        proxyCreationUserInputValue = -1;
        // The certificate and key paths come from the user-cert and user-key settings; a wrong
        // pass phrase fails in getPrivateKey before anything is written.
        X509Credential user = new X509Credential(properties.getProperty("user-cert"), properties.getProperty("user-key"));
        PrivateKey key = user.getPrivateKey(passphrase);
        // The proxy gets a new 2048-bit key, is signed with the user's key over the user's
        // certificate chain, lasts for the config lifetime, and is written to userproxy.pem.
        save(BouncyCastleCertProcessingFactory.getDefault().createCredential(user.getCertificateChain(), key, 2048,
            lifetimeSeconds(), GSIConstants.CertificateType.GSI_4_IMPERSONATION_PROXY), userProxyFile);
        if (ask) {
            proxyCreationUserInputValue = JOptionPane.showConfirmDialog(this, "Proxy created at " + userProxyFile
                + "\nUse it in place of the old credentials?", "DML", JOptionPane.YES_NO_OPTION);
        }
    }

    public void checkTimeLeft(String file) throws Exception {
        GridProxyInfo info = new GridProxyInfo(file);
        // Each part is non-negative, so the sum is 0 only when less than one whole second is left:
        // 0:0:1 passes and 0:0:0 throws.
        if (info.getHoursLeft() + info.getMinutesLeft() + info.getSecondsLeft() == 0) {
            throw new Exception("Proxy " + file + " has expired");
        }
    }

    // the user-proxy setting; MyProxyTable's placeholder "Enter a value" means unset
    private String userProxy() {
        String userProxy = properties.getProperty("user-proxy", "");
        // The placeholder alone therefore never enables Transfer and never redirects getProxyInfo.
        return userProxy.equals("Enter a value") ? "" : userProxy;
    }

    // the user-proxy setting when set, else the program's proxy file
    public GridProxyInfo getProxyInfo() throws Exception {
        // The file is read on each call, so the time left is current; a missing file makes
        // GridProxyInfo throw.
        return new GridProxyInfo(userProxy().equals("") ? proxyFile : userProxy());
    }

    public void deleteCredentials() {
        // Only the login proxy under .dml is removed; userproxy.pem stays.
        new File(proxyFile).delete();
    }

    public void deleteCredentials(String path) {
        // Null or empty paths are ignored, and a delete that fails does so silently.
        if (path != null && !path.equals("")) {
            new File(path).delete();
        }
    }

    // the program keeps no cert, key or key store of its own beside its proxy files
    public void deleteCertKey() {
    }

    public void deleteKeyStore() {
    }
}
