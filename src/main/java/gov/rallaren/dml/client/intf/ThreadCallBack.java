package gov.rallaren.dml.client.intf;

import gov.rallaren.dml.client.gui.Request;

// runs one request of a threadIntf on a thread of its own:
// proxy creation (the file name slot holds the passphrase), a config save, or a catalog request
public class ThreadCallBack extends Thread {
    private threadIntf _intf;
    /**
     * Starts as "" so a request run without setFileName passes an empty string, not null.
     */
    private String fileName = "";
    private boolean saveFile;
    private boolean createProxy;
    private boolean catalogBrowse;
    private Request request;
    private int windowCount;

    public ThreadCallBack(threadIntf intf) {
        _intf = intf;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSaveFile(boolean b) {
        saveFile = b;
    }

    public void setCreateProxy(boolean b) {
        createProxy = b;
    }

    public void setCatalogBrowseType(boolean b, Request request, int windowCount) {
        catalogBrowse = b;
        this.request = request;
        this.windowCount = windowCount;
    }

    /**
     * Only one request runs: createProxy wins over saveFile, which wins over catalogBrowse; with
     * none set, run does nothing.
     */
    public void run() {
        if (createProxy) {
            _intf.processThreadRequestCreateProxy(fileName);
        } else if (saveFile) {
            _intf.processThreadRequest(fileName);
        } else if (catalogBrowse) {
            // A catalog request always passes an empty message, no terminate and no stats.
            _intf.processThreadRequest("", false, false, request, windowCount);
        }
    }
}
