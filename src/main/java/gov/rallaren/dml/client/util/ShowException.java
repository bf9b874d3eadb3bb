/*
 * Static helpers that show a message dialog titled "DML" and that log an exception, with its stack
 * trace, at FINE level.
 */
package gov.rallaren.dml.client.util;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class ShowException {

    // type is a JOptionPane message type
    public static void showMessageDialog(Component parent, String message, int type) {
        JOptionPane.showMessageDialog(parent, message, "DML", type);
    }

    public static void logDebugMessage(Logger logger, Exception e) {
        // With no logger the exception is dropped without any output.
        if (logger != null) {
            logger.log(Level.FINE, e.getMessage(), e);
        }
    }
}
