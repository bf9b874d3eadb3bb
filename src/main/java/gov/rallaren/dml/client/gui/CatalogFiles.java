/*
 * Holds the string fields of one downloadable file from a catalog search, each stored under a
 * fixed key in a Hashtable and filled through the setters. Every getter goes through one private
 * lookup, so a key never set reads as an empty string. A later set for the same key replaces the
 * earlier value.
 */
package gov.rallaren.dml.client.gui;

import java.util.Hashtable;

// one downloadable file of a catalog search; a field never set reads ""
public class CatalogFiles {
    /**
     * Keyed by search field name; if a setter is passed null, Hashtable throws
     * NullPointerException.
     */
    private Hashtable values = new Hashtable();

    /**
     * Missing keys become "" here, which keeps every getter free of null.
     */
    private String get(String key) {
        Object o = values.get(key);
        return o == null ? "" : (String) o;
    }

    public void setURL(String s) { values.put("url", s); }
    public void setSize(String s) { values.put("size", s); }
    public void setId(String s) { values.put("id", s); }
    public void setTimeStamp(String s) { values.put("timestamp", s); }
    public void setCreationTime(String s) { values.put("creation_time", s); }
    public void setInstitute(String s) { values.put("institute", s); }
    public void setProject(String s) { values.put("project", s); }
    public void setModel(String s) { values.put("model", s); }
    public void setExperiment(String s) { values.put("experiment", s); }
    public void setDescription(String s) { values.put("description", s); }
    public void setTimeFrequency(String s) { values.put("time_frequency", s); }
    public void setRealm(String s) { values.put("realm", s); }
    public void setCheckSum(String s) { values.put("checksum", s); }
    public void setEnsemble(String s) { values.put("ensemble", s); }
    public void setVersion(String s) { values.put("version", s); }

    public String getURL() { return get("url"); }
    public String getSize() { return get("size"); }
    public String getId() { return get("id"); }
    public String getInstitute() { return get("institute"); }
    public String getProject() { return get("project"); }
    public String getModel() { return get("model"); }
    public String getExperiment() { return get("experiment"); }
    public String getDescription() { return get("description"); }
    public String getTimeFrequency() { return get("time_frequency"); }
    public String getRealm() { return get("realm"); }
    public String getCheckSum() { return get("checksum"); }
    public String getEnsemble() { return get("ensemble"); }
    public String getVersion() { return get("version"); }
}
