/*
 * Static helpers that print a batch of event lines, each prefixed with the method name and ": ",
 * to a logger and to standard output.
 */
package gov.rallaren.dml.client.gui;

import java.util.Vector;
import java.util.logging.Logger;

public class util {

    public static void printEventLog(Logger logger, String method, Vector lines) {
        printEventLog(logger, method, lines, false);
    }

    // logs each line under the method's name; silent keeps them off the console
    public static void printEventLog(Logger logger, String method, Vector lines, boolean silent) {
        for (int i = 0; i < lines.size(); i++) {
            String line = method + ": " + lines.elementAt(i);
            // A null logger is allowed; the lines then reach only the console, or nothing at all
            // when silent.
            if (logger != null) {
                logger.info(line);
            }
            if (!silent) {
                System.out.println(line);
            }
        }
    }
}
