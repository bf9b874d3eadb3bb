/*
 * Holds the fields of one catalog search result as strings under string keys such as
 * time_frequency, plus four multi-valued lists. Callers fill it through the set and add methods,
 * and each set replaces any earlier value for its key. The getters share one lookup that turns a
 * missing key into an empty string, so readers never have to test for null. getServiceURLHTTP
 * scans the service entries and picks out the link whose type is HTTPServer.
 */
package gov.rallaren.dml.client.gui;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

// one doc of a catalog search response; a field never set reads ""
public class CatalogDocument {
    /**
     * Single-valued fields by key; Hashtable rejects null, so passing null to any setter throws
     * NullPointerException rather than clearing the field.
     */
    private Hashtable values = new Hashtable();
    /**
     * The multi-valued fields keep duplicates, in the order of the add calls.
     */
    private Vector variable = new Vector();
    private Vector cfVariable = new Vector();
    private Vector service = new Vector();
    private Vector serviceType = new Vector();

    /**
     * The one read path for every single-valued getter: an absent key yields "" rather than null.
     */
    private String get(String key) {
        Object o = values.get(key);
        return o == null ? "" : (String) o;
    }

    public void setCheckSum(String s) { values.put("checksum", s); }
    public void setCheckSumType(String s) { values.put("checksum_type", s); }
    public void setTitle(String s) { values.put("title", s); }
    public void setTimeFrequency(String s) { values.put("time_frequency", s); }
    public void setURL(String s) { values.put("url", s); }
    public void setCreationTime(String s) { values.put("creation_time", s); }
    public void setRunName(String s) { values.put("run_name", s); }
    public void setRealm(String s) { values.put("realm", s); }
    public void setModel(String s) { values.put("model", s); }
    public void setProject(String s) { values.put("project", s); }
    public void setInstitute(String s) { values.put("institute", s); }
    public void setFormat(String s) { values.put("format", s); }
    public void setExperiment(String s) { values.put("experiment", s); }
    public void setDescription(String s) { values.put("description", s); }
    public void setProduct(String s) { values.put("product", s); }
    public void setCmorTable(String s) { values.put("cmor_table", s); }
    public void setDrsId(String s) { values.put("drs_id", s); }
    public void setForcing(String s) { values.put("forcing", s); }
    public void setEnsemble(String s) { values.put("ensemble", s); }
    public void setType(String s) { values.put("type", s); }
    public void setId(String s) { values.put("id", s); }
    public void setVersion(String s) { values.put("version", s); }
    public void setMetadataURL(String s) { values.put("metadata_url", s); }
    public void setMetadataFormat(String s) { values.put("metadata_format", s); }
    public void setSize(String s) { values.put("size", s); }
    public void setTimeStamp(String s) { values.put("timestamp", s); }
    public void setScore(String s) { values.put("score", s); }
    public void setReplica(String s) { values.put("replica", s); }

    public void addVariable(String s) { variable.addElement(s); }
    public void addCFVariable(String s) { cfVariable.addElement(s); }
    public void addService(String s) { service.addElement(s); }
    public void addServiceType(String s) { serviceType.addElement(s); }

    public String getCheckSum() { return get("checksum"); }
    public String getTimeFrequency() { return get("time_frequency"); }
    public String getCreationTime() { return get("creation_time"); }
    public String getRealm() { return get("realm"); }
    public String getModel() { return get("model"); }
    public String getProject() { return get("project"); }
    public String getInstitute() { return get("institute"); }
    public String getExperiment() { return get("experiment"); }
    public String getDescription() { return get("description"); }
    public String getProduct() { return get("product"); }
    public String getEnsemble() { return get("ensemble"); }
    public String getId() { return get("id"); }
    public String getVersion() { return get("version"); }
    public String getSize() { return get("size"); }
    public String getTimeStamp() { return get("timestamp"); }
    /**
     * Returns the list itself, not a copy, so a caller's changes show up in this document.
     */
    public Vector getVariable() { return variable; }
    public Vector getCFVariable() { return cfVariable; }

    // the URL of the first service entry "url|mime|HTTPServer", else ""
    public String getServiceURLHTTP() {
        // Entries are checked in insertion order, and the first match wins.
        for (int i = 0; i < service.size(); i++) {
            StringTokenizer st = new StringTokenizer((String) service.elementAt(i), "|");
            // Only entries with exactly three non-empty parts count; StringTokenizer merges
            // adjacent bars, so "u||HTTPServer" yields two tokens and is skipped, as is any entry
            // with a fourth part.
            if (st.countTokens() == 3) {
                String url = st.nextToken();
                // The middle part is read only to step past it; its value plays no part in the
                // choice.
                st.nextToken();
                if (st.nextToken().equals("HTTPServer")) {
                    return url;
                }
            }
        }
        // With no service entries, or none of type HTTPServer, the result is the empty string,
        // never null.
        return "";
    }
}
