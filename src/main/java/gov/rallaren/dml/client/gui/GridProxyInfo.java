/*
 * Reads the first certificate of a PEM file once, at construction, and computes its remaining
 * validity in whole seconds. The getters split that figure into hours, minutes and seconds.
 */
package gov.rallaren.dml.client.gui;

import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

// identity, path and time left of a PEM proxy file (its first certificate)
public class GridProxyInfo {
    private String proxyPath;
    private X509Certificate cert;
    private long secondsLeft;

    public GridProxyInfo(String proxyPath) throws Exception {
        this.proxyPath = proxyPath;
        FileInputStream in = new FileInputStream(proxyPath);
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } finally {
            in.close();
        }
        // Clamped at zero, so an expired certificate reports 0:0:0 rather than negative parts.
        secondsLeft = Math.max(0, (cert.getNotAfter().getTime() - System.currentTimeMillis()) / 1000);
    }

    public String getIdentity() { return cert.getSubjectX500Principal().getName(); }
    public String getProxyPath() { return proxyPath; }
    public int getHoursLeft() { return (int) (secondsLeft / 3600); }
    /**
     * Example: 7384 seconds left gives 2 hours, 3 minutes and 4 seconds.
     */
    public int getMinutesLeft() { return (int) (secondsLeft % 3600 / 60); }
    public int getSecondsLeft() { return (int) (secondsLeft % 60); }
}
