/*
 * Lets callers ask whether a file transfer is currently running.
 */
package gov.rallaren.dml.client.intf;

public interface FTPIntf {
    public boolean isTransferInProcess();
}
