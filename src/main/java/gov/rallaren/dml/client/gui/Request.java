package gov.rallaren.dml.client.gui;

import java.util.Vector;

// the files of one transfer request
public class Request {
    private Vector files = new Vector();

    public void addFileInfo(FileInfo fileInfo) {
        files.addElement(fileInfo);
    }

    /**
     * The live Vector, in the order the files were added.
     */
    public Vector getFiles() {
        return files;
    }
}
