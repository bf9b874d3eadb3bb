package gov.rallaren.dml.client.gui;

// one value of a facet
public class CatalogMetaDataHelper {
    private String name;

    /**
     * name is the facet value as given by the name attribute of an int element.
     */
    public CatalogMetaDataHelper(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
