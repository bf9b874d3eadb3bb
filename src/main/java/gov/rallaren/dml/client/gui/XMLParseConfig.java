/*
 * Reads a settings file into a Properties map keyed by the element names in KEYS, and offers
 * setters that change that map in memory only; nothing in this class writes the file back.
 */
package gov.rallaren.dml.client.gui;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The config XML that MyProxyTable.processThreadRequest(fileName) writes, one element per
 * setting. Every setting is present, "" when the file or its element is missing.
 */
public class XMLParseConfig {
    /**
     * The defaults loop and the lookup loop both walk this list, so an element whose name is
     * missing here is never read from the file.
     */
    private static final String[] KEYS = { "log-dir-location", "myproxy_hostname", "port",
        "lifetime", "org.globus.tcp.port.range", "last-target-location", "last-input-location",
        "user-cert", "user-key", "user-proxy", "renew-proxy-auto", "openid-last-used", "concurrency" };
    private Properties properties = new Properties();

    public XMLParseConfig(String file, String location) throws Exception {
        for (int i = 0; i < KEYS.length; i++) {
            properties.put(KEYS[i], "");
        }
        if (new File(file).exists()) {
            // A file that exists but is not well-formed XML makes parse throw, and the exception
            // leaves the constructor.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(file)).getDocumentElement();
            for (int i = 0; i < KEYS.length; i++) {
                // getElementsByTagName searches all descendants, not only the root's children;
                // with duplicates the first in document order wins, and its text is trimmed, so
                // "<port> 17512 </port>" yields "17512".
                NodeList nodes = root.getElementsByTagName(KEYS[i]);
                if (nodes.getLength() > 0) {
                    properties.put(KEYS[i], nodes.item(0).getTextContent().trim());
                }
            }
        }
    }

    // the settings by element name; MyProxyTable's table and the main window share them
    public Properties getProperties() { return properties; }

    public String getHostName() { return properties.getProperty("myproxy_hostname"); }

    public void setHostName(String s) { properties.put("myproxy_hostname", s); }
    public void setPort(String s) { properties.put("port", s); }
    public void setLifeTime(String s) { properties.put("lifetime", s); }
    public void setUserCert(String s) { properties.put("user-cert", s); }
    public void setUserKey(String s) { properties.put("user-key", s); }
    public void setProxyFile(String s) { properties.put("user-proxy", s); }
    public void setOpenIdInfo(String s) { properties.put("openid-last-used", s); }
}
