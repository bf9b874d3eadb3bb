package gov.rallaren.dml.client.gui;

// the value of a facet tree node
public class GoodObject {
    private String name;

    public GoodObject(String name) {
        this.name = name;
    }

    /**
     * JTree labels a node with its user object's toString, so this is the shown text.
     */
    public String toString() {
        return name;
    }
}
