/*
 * Tests the Get Credential window of MyProxyTable through OpenId, ESGF and UserProxy logins,
 * retries, local input checks, credential info, deletion and reset. A single main window and a
 * single credential window serve all tests, so the proxy file, the saved config and the gui's
 * XMLParseConfig carry over between them. Tests that need a fresh proxy delete it first, and the
 * renewal test restores the settings it changes. Fields are filled by reflection, and dialogs are
 * answered through the Ui helpers.
 */
package gov.rallaren.dml.client.gui;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Get Credential against the MyProxy server that stubs/servers.sh starts (user alice)
public class MyProxyTableTest {
    /**
     * Its host, localhost, is what the first test expects to be saved as myproxy_hostname.
     */
    private static final String OPENID = "https://localhost/esgf-idp/openid/alice";
    /**
     * The parent of the X509_CERT_DIR directory holds usercert.pem and userkey.pem; if the
     * property is unset, new File(null) throws NullPointerException when the class loads.
     */
    private static final String SERVER_DIR = new File(System.getProperty("X509_CERT_DIR")).getParent();
    private static SRMClientGUI gui;
    private static MyProxyTable window;
    private static File proxy;
    private static File config;

    @BeforeClass
    public static void openGetCredential() throws Exception {
        gui = Ui.newGui();
        gui.processActionEvent(new ActionEvent(gui, 0, "credential"));
        // Fetched after the main window's "credential" action, then reused by every test.
        window = MyProxyTable.getMyProxyTableWindow(null, null, null, null);
        // The OpenId and ESGF logins are expected to write their proxy here.
        proxy = new File(System.getProperty("user.home"), ".dml/proxy.pem");
        config = new File(gui.getConfigFileLocation());
    }

    @Before
    public void show() {
        // Successful logins close the window, so each test shows it again first.
        window.setVisible(true);
    }

    /**
     * Writes into a private text component by field name; a renamed field makes getDeclaredField
     * throw NoSuchFieldException.
     */
    private static void set(String field, String text) throws Exception {
        Field f = MyProxyTable.class.getDeclaredField(field);
        f.setAccessible(true);
        ((JTextComponent) f.get(window)).setText(text);
    }

    private static void click(String text) {
        // Clicks run through Ui.async so the test thread can answer or close the dialogs that the
        // click opens.
        Ui.async(() -> Ui.button(window.getContentPane(), text).doClick());
    }

    private static void openIdLogin(String openId, String password) throws Exception {
        Ui.button(window.getContentPane(), "OpenId login").doClick();
        set("openIdLoginTextField", openId);
        set("openIdPasswordField", password);
        click("GetCredential");
    }

    @Test
    public void openIdLoginGetsAProxyAndSavesTheGatewayInTheConfig() throws Exception {
        // Deleting first means the identity read below comes from a proxy made by this login.
        proxy.delete();
        openIdLogin(OPENID, "secretpass1");
        Ui.closed(window);
        // The text that savedWith returns must also show the port, written together with the
        // hostname.
        assertTrue(Ui.savedWith(config, "<myproxy_hostname>localhost</myproxy_hostname>").contains("<port>17512</port>"));
        assertTrue(new GridProxyInfo(proxy.getPath()).getIdentity().endsWith("CN=Test User,O=Test"));
        // Only the owner may read and write the proxy; the TreeSet puts the permission names in a
        // fixed order for the comparison.
        assertEquals("[OWNER_READ, OWNER_WRITE]",
            new java.util.TreeSet(Files.getPosixFilePermissions(proxy.toPath())).toString());
        assertTrue(Ui.button(gui.getContentPane(), "Transfer").isEnabled());
        // Re-reading the file with a new XMLParseConfig checks what reached disk, not the
        // in-memory map.
        XMLParseConfig read = new XMLParseConfig(config.getPath(), config.getPath());
        assertEquals("localhost", read.getHostName());
        assertEquals(OPENID, read.getProperties().getProperty("openid-last-used"));
        assertEquals("17512", read.getProperties().getProperty("port"));
    }

    @Test
    public void aWrongPasswordIsAskedAgainThenFailsAfterThreeAttempts() throws Exception {
        openIdLogin(OPENID, "wrongpass1");
        Integer ok = Integer.valueOf(JOptionPane.OK_OPTION);
        // The first wrong password comes from the field; two more are typed into the re-prompt,
        // each showing the previous failure, and the third failure ends the login.
        assertThat(Ui.answer(ok, "alice", "wrongpass2"), containsString("invalid credential passphrase"));
        assertThat(Ui.answer(ok, "alice", "wrongpass3"), containsString("invalid credential passphrase"));
        assertEquals("Exception : Login attempt failed for 3 times", Ui.closeDialog());

        window.setVisible(true);
        // The same three-attempt limit holds for the ESGF login path.
        Ui.button(window.getContentPane(), "ESGF Credential").doClick();
        Ui.findAll(window.getContentPane(), JComboBox.class).get(0).setSelectedIndex(0);
        set("loginField", "alice");
        set("passwordField", "wrongpass1");
        click("GetCredential");
        assertThat(Ui.answer(ok, "alice", "wrongpass2"), containsString("invalid credential passphrase"));
        assertThat(Ui.answer(ok, "alice", "wrongpass3"), containsString("invalid credential passphrase"));
        assertEquals("Exception : Login attempt failed for 3 times", Ui.closeDialog());
    }

    @Test
    public void aTransferFirstRenewsAnUnreadableProxyWhenRenewalIsOn() throws Exception {
        // c is the gui's shared config object, so these changes are undone at the end for the
        // tests that follow.
        XMLParseConfig c = gui.getPConfig();
        c.getProperties().put("renew-proxy-auto", "true");
        c.setUserCert(SERVER_DIR + "/usercert.pem");
        c.setUserKey(SERVER_DIR + "/userkey.pem");
        c.setProxyFile(gui.getUserProxyPath());
        // With the proxy deleted and auto renewal on, only the renewal can make the file appear.
        new File(gui.getUserProxyPath()).delete();
        gui.setPassword("secretpass1", "");
        gui.enableTransferButton(true, true);
        Ui.findAll(gui.getContentPane(), javax.swing.JTextField.class).get(0).setText(System.getProperty("java.io.tmpdir"));
        Ui.button(gui.getContentPane(), "Transfer").doClick();
        // Checked right after the click, so the proxy must exist by the time the Transfer click
        // returns.
        assertTrue(new File(gui.getUserProxyPath()).exists());
        c.getProperties().put("renew-proxy-auto", "false");
        c.setProxyFile("");
    }

    @Test
    public void openIdChecksBeforeConnecting() throws Exception {
        openIdLogin(OPENID, "short");
        // Both checks fail before any connection, and the window stays open because no credential
        // was made.
        assertEquals("Exception : password length mustbe atleast 6 characters", Ui.closeDialog());
        openIdLogin("https://elsewhere.example/openid/alice", "secretpass1");
        assertEquals("Cannot find matching openid host", Ui.closeDialog());
        assertTrue(window.isShowing());
    }

    @Test
    public void esgfLoginThenInfoThenDelete() throws Exception {
        Ui.button(window.getContentPane(), "ESGF Credential").doClick();
        Ui.findAll(window.getContentPane(), JComboBox.class).get(0).setSelectedIndex(0);
        set("loginField", "alice");
        set("passwordField", "secretpass1");
        proxy.delete();
        click("GetCredential");
        Ui.closed(window);
        assertTrue(proxy.exists());

        window.setVisible(true);
        click("Credential Info.");
        String info = Ui.closeDialog();
        assertTrue(info, info.startsWith("ProxyPath=" + proxy.getPath() + "\nIdentity=CN="));
        assertTrue(info.contains("HoursLeft="));

        click("Delete Credential");
        assertEquals("ProxyFile " + proxy.getPath() + " deleted successfully.", Ui.closeDialog());
        assertFalse(proxy.exists());
        // Deleting the credential also saves a config with an empty hostname and port and with
        // "Enter a value" for user-proxy.
        String saved = Ui.savedWith(config, "<myproxy_hostname/>");
        assertTrue(saved, saved.contains("<port/>") && saved.contains("<user-proxy>Enter a value</user-proxy>"));
    }

    @Test
    public void userProxyIsMadeFromCertAndKeyThenResetClearsIt() throws Exception {
        Ui.button(window.getContentPane(), "UserProxy credential").doClick();
        JTable table = Ui.findAll(window.getContentPane(), JTable.class).get(0);
        // Rows 0 and 1 of the table take the certificate and key paths; row 2 receives the proxy
        // path once the proxy is made.
        table.setValueAt(SERVER_DIR + "/usercert.pem", 0, 1);
        table.setValueAt(SERVER_DIR + "/userkey.pem", 1, 1);
        Ui.button(window.getContentPane(), "Passphrase").doClick();
        set("passwordField2", "secretpass1");
        click("GetCredential");
        // The proxy-created dialog is answered YES; the window then closes, and the config records
        // the new proxy path.
        assertThat(Ui.answer(Integer.valueOf(JOptionPane.YES_OPTION)), startsWith("Proxy created at " + gui.getUserProxyPath()));
        Ui.closed(window);
        Ui.savedWith(config, "<user-proxy>" + gui.getUserProxyPath() + "</user-proxy>");
        assertEquals(gui.getUserProxyPath(), table.getValueAt(2, 1));
        assertTrue(new GridProxyInfo(gui.getUserProxyPath()).getIdentity().contains(",CN=Test User,O=Test"));
        // Making the proxy leaves the key file in place.
        assertTrue(new File(SERVER_DIR, "userkey.pem").exists());

        window.setVisible(true);
        click("Reset");
        // Reset puts "Enter a value" back in the certificate and proxy rows and deletes the proxy
        // file.
        assertEquals("Values Reset and proxyFile deleted successfully.", Ui.closeDialog());
        assertEquals("Enter a value", table.getValueAt(0, 1));
        assertEquals("Enter a value", table.getValueAt(2, 1));
        click("Cancel");
        Ui.closed(window);
    }
}
