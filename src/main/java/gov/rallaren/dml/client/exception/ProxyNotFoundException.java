/*
 * Checked exception that carries only a message, used when the credential server reports no
 * credentials for a login.
 */
package gov.rallaren.dml.client.exception;

public class ProxyNotFoundException extends Exception {
    public ProxyNotFoundException(String message) {
        super(message);
    }
}
