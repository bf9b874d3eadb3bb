/*
 * Wraps an action listener so that a slow action runs off the event thread while the component
 * shows a wait cursor.
 */
package gov.rallaren.dml.client.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class CursorController {

    // runs the action on a thread of its own under the wait cursor, then restores the cursor
    public static ActionListener createListener(final Component component, final ActionListener action) {
        return new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Set on the event thread before the worker starts, so the wait cursor appears at
                // once.
                component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                new Thread() {
                    public void run() {
                        try {
                            action.actionPerformed(e);
                        } finally {
                            // The finally restores the cursor even when the action throws, and
                            // does so on the event thread. The action itself runs off that thread,
                            // so any Swing updates it makes must go through invokeLater.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    component.setCursor(Cursor.getDefaultCursor());
                                }
                            });
                        }
                    }
                }.start();
            }
        };
    }
}
