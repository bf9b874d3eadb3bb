/*
 * A simple holder for a transfer's source URL and expected size, with a flag saying whether that
 * size is shown. Its strings start empty rather than null.
 */
package gov.rallaren.dml.client.gui;

// a file to transfer
public class FileInfo {
    private String surl = "";
    private String origSurl = "";
    private String checkSumInfo = "";
    private boolean showSize;
    private String expectedSize = "";

    public void setSURL(String s) { surl = s; }
    public void setOrigSURL(String s) { origSurl = s; }
    public void setCheckSumInfo(String s) { checkSumInfo = s; }
    public void setShowSize(boolean b) { showSize = b; }
    public void setExpectedSize(String s) { expectedSize = s; }

    public String getSURL() { return surl; }
    public boolean getShowSize() { return showSize; }
    public String getExpectedSize() { return expectedSize; }
}
