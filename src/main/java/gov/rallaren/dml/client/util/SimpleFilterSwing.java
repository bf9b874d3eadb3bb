package gov.rallaren.dml.client.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// accepts directories and the files ending with ext; an empty ext accepts all
public class SimpleFilterSwing extends FileFilter {
    private String ext;
    private String description;

    public SimpleFilterSwing(String ext, String description) {
        this.ext = ext;
        this.description = description;
    }

    public boolean accept(File f) {
        // endsWith is case-sensitive, so ".nc" rejects "A.NC"; directories always pass so the user
        // can navigate.
        return ext.equals("") || f.isDirectory() || f.getName().endsWith(ext);
    }

    public String getDescription() {
        return description;
    }
}
