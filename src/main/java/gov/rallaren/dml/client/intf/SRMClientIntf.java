/*
 * Contract of the client's main window object: access to the shared XMLParseConfig and logger,
 * MyProxy and local proxy creation, deletion of credentials, keys and keystore, lookups of paths
 * and concurrency, and enabling of the transfer button. The tests in this document set a password
 * and enable transfers through it, and read getUserProxyPath to find the proxy file.
 */
package gov.rallaren.dml.client.intf;

import gov.rallaren.dml.client.gui.GridProxyInfo;
import gov.rallaren.dml.client.gui.XMLParseConfig;

import java.util.logging.Logger;

public interface SRMClientIntf {
    public XMLParseConfig getPConfig();
    public Logger getLogger();
    public boolean isRenewProxy();
    public String getReleaseFile();
    public String getGuiType();
    public void setPassword(String password, String login);
    public void getMyProxyCredential(boolean passwordBased, String pass, boolean fromJnlp) throws Exception;
    public void setEsgLogin(String login);
    public void setEsgPassword(String password);
    public void setEndPointInfo(String hostPort);
    public void deleteCredentials();
    public void deleteCredentials(String path);
    public void deleteCertKey();
    public void deleteKeyStore();
    public String getConfigFileLocation();
    public void setConfig(XMLParseConfig config, String location);
    public void checkTimeLeft(String proxyFile) throws Exception;
    public GridProxyInfo getProxyInfo() throws Exception;
    public boolean getMyProxyLoginCancelled();
    public void createProxy(String passphrase, boolean save, boolean renew, boolean silent, boolean ask) throws Exception;
    public int getProxyCreationUserInputValue();
    public String getUserProxyPath();
    public String getLogFileLocation();
    public int getConcurrency();
    public void enableTransferButton(boolean enable, boolean fromConfig);
}
