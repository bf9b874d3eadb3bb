/*
 * Unit tests for CatalogParseResponse on small response files written to temp files, for the HTTP
 * service choice of CatalogDocument, and for util.printEventLog without a logger.
 */
package gov.rallaren.dml.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class CatalogParseResponseTest {

    /**
     * Builds one doc element with the given id, model CCSM4, size 42, the given url entries and
     * any extra raw XML; the extra slot lets a test add an element of another type.
     */
    private static String doc(String id, String urls, String extra) {
        return "<doc><str name=\"id\">" + id + "</str><arr name=\"model\"><str>CCSM4</str></arr>"
            + "<long name=\"size\">42</long><arr name=\"url\">" + urls + "</arr>" + extra + "</doc>";
    }

    /**
     * numFound is always 7, whatever docs are passed, so the printed count can only come from that
     * attribute.
     */
    private static File response(String docs) throws Exception {
        File f = File.createTempFile("response", ".xml");
        Files.write(f.toPath(), ("<response><lst name=\"responseHeader\"><int name=\"status\">0</int></lst>"
            + "<result name=\"response\" numFound=\"7\">" + docs + "</result></response>").getBytes());
        return f;
    }

    @Test
    public void mainPrintsNumFoundAndTheFilesServedOverHttp() throws Exception {
        File f = response(doc("one", "<str>gsiftp://h/one.nc|application/gridftp|GridFTP</str>"
            + "<str>http://h/one.nc|application/netcdf|HTTPServer</str>", "<bool name=\"replica\">false</bool>")
            + doc("two", "<str>gsiftp://h/two.nc|application/gridftp|GridFTP</str>", ""));
        // System.out is swapped for a buffer and restored in finally, so a throwing main cannot
        // leave later tests printing into the buffer.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            CatalogParseResponse.main(new String[] { f.getPath() });
        } finally {
            System.setOut(old);
        }
        String printed = out.toString();
        assertTrue(printed.contains("NumRecordsFound=7"));
        // Of the two docs only the first has an HTTPServer entry, and only one record is expected.
        assertTrue(printed.contains("Vec.size=1"));
        // The trailing newline checks that the URL is printed alone, without the rest of its
        // pipe-separated entry.
        assertTrue(printed.contains(">>>cFiles.url=http://h/one.nc\n"));
        assertTrue(printed.contains(">>>cFiles.size=42"));
        assertTrue(printed.contains(">>>cFiles.model=CCSM4"));
    }

    @Test
    public void anElementTypeThatIsNotAcceptedAbortsTheParse() throws Exception {
        try {
            // Null for both other arguments is enough to reach the parse; the exact message is
            // part of the checked behavior.
            new CatalogParseResponse(response(doc("one", "", "<int name=\"n\">1</int>")).getPath(), null, null);
            fail();
        } catch (Exception e) {
            assertEquals("Bad Attribute.parseDocNode int is not defined.", e.getMessage());
        }
    }

    @Test
    public void serviceUrlIsTheHttpServerEntryElseEmpty() {
        CatalogDocument d = new CatalogDocument();
        assertEquals("", d.getServiceURLHTTP());
        // A GridFTP entry leaves the result empty; with two HTTPServer entries the first one's
        // URL, the part before its first pipe, is returned.
        d.addService("gsiftp://h/a.nc|application/gridftp|GridFTP");
        assertEquals("", d.getServiceURLHTTP());
        d.addService("http://h/a.nc|application/netcdf|HTTPServer");
        d.addService("http://h/b.nc|application/netcdf|HTTPServer");
        assertEquals("http://h/a.nc", d.getServiceURLHTTP());
    }

    @Test
    public void eventLogWithoutALoggerDoesNotThrow() {
        Vector lines = new Vector();
        lines.addElement("line");
        util.printEventLog(null, "test", lines);
        util.printEventLog(null, "test", lines, true);
    }
}
