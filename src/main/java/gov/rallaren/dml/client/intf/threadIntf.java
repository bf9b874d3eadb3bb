/*
 * Work that ThreadCallBack runs on its own thread: a config save, proxy creation from a
 * passphrase, or a catalog request.
 */
package gov.rallaren.dml.client.intf;

import gov.rallaren.dml.client.gui.Request;

public interface threadIntf {
    public void processThreadRequest(String fileName);

    public void processThreadRequestCreateProxy(String passphrase);

    public void processThreadRequest(String message, boolean terminate,
        boolean collectStats, Request request, int activeTransferCount);
}
