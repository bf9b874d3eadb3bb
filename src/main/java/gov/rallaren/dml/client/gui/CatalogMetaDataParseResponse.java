/*
 * Parsing happens wholly in the constructor, so a missing file or malformed XML throws from it and
 * no object is made. Results go into one CatalogMetadataDocument, which getCatalogMetaDocument
 * then hands back without further work.
 */
package gov.rallaren.dml.client.gui;

import gov.rallaren.dml.client.intf.SRMClientIntf;

import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the search service's facet response: numFound of the result and, under
 * lst facet_counts / lst facet_fields, one lst per facet whose int children name its values.
 */
public class CatalogMetaDataParseResponse {
    private CatalogMetadataDocument catalogMetaDocument = new CatalogMetadataDocument();

    public CatalogMetaDataParseResponse(String file, SRMClientIntf sclient, Logger logger)
        throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Stops the parser from fetching an external DTD named in the response; setFeature throws
        // ParserConfigurationException if the parser in use doesn't support this feature.
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = dbf.newDocumentBuilder().parse(file);
        NodeList results = doc.getElementsByTagName("result");
        if (results.getLength() > 0) {
            // getAttribute returns "" when numFound is absent, and the check below then leaves the
            // document's default count of "0" in place.
            String n = ((Element) results.item(0)).getAttribute("numFound");
            if (!n.equals("")) {
                catalogMetaDocument.setDataSetCount(n);
            }
        }
        // Lists anywhere in the tree are scanned, but only those whose direct parent is named
        // facet_fields count; this skips the enclosing facet_counts list and any unrelated lists.
        NodeList lists = doc.getElementsByTagName("lst");
        for (int i = 0; i < lists.getLength(); i++) {
            Element facet = (Element) lists.item(i);
            Node fields = facet.getParentNode();
            if (fields instanceof Element && ((Element) fields).getAttribute("name").equals("facet_fields")) {
                // The name attribute of each int is the facet value, and its text is ignored.
                // getElementsByTagName searches all descendants, so ints nested deeper inside the
                // facet are taken too.
                NodeList values = facet.getElementsByTagName("int");
                for (int j = 0; j < values.getLength(); j++) {
                    // Example: lst "model" holding int name="X" adds value X to facet model;
                    // values keep document order, and repeats are kept.
                    catalogMetaDocument.addFacetValue(facet.getAttribute("name"),
                        ((Element) values.item(j)).getAttribute("name"));
                }
            }
        }
    }

    public CatalogMetadataDocument getCatalogMetaDocument() {
        return catalogMetaDocument;
    }
}
