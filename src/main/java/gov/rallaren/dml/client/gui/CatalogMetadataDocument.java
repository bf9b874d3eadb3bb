/*
 * Collects facet values by facet name, creating each facet's list on first use, alongside the
 * result count kept as a string. Each named getter returns the live list for a fixed facet name.
 * Asking for a facet that never got values yields an empty list, and that list is stored too.
 */
package gov.rallaren.dml.client.gui;

import java.util.Hashtable;
import java.util.Vector;

// the facets of a catalog site: each facet a Vector of CatalogMetaDataHelper
public class CatalogMetadataDocument {
    /**
     * Stays "0" until setDataSetCount is called.
     */
    private String dataSetCount = "0";
    private Hashtable facets = new Hashtable();

    public void setDataSetCount(String s) { dataSetCount = s; }
    public String getDataSetCount() { return dataSetCount; }

    public void addFacetValue(String facet, String value) {
        getFacet(facet).addElement(new CatalogMetaDataHelper(value));
    }

    private Vector getFacet(String facet) {
        Vector v = (Vector) facets.get(facet);
        if (v == null) {
            v = new Vector();
            facets.put(facet, v);
        }
        return v;
    }

    public Vector getProject() { return getFacet("project"); }
    public Vector getInstitute() { return getFacet("institute"); }
    public Vector getModel() { return getFacet("model"); }
    public Vector getExperiment() { return getFacet("experiment"); }
    public Vector getTimeFrequency() { return getFacet("time_frequency"); }
    public Vector getProduct() { return getFacet("product"); }
    public Vector getRealm() { return getFacet("realm"); }
    public Vector getCFVariable() { return getFacet("cf_variable"); }
}
