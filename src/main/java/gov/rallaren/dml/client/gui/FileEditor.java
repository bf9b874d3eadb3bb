/*
 * Edits a table cell holding a path by showing the current value as a button. Clicking the button
 * opens a file chooser at that path, and the chosen path becomes the cell's value.
 */
package gov.rallaren.dml.client.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

// a table cell editor that picks a file (or a directory) with a JFileChooser
public class FileEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    private JFrame frame;
    private boolean directoryOnly;
    private JButton button = new JButton();
    private String value = "";

    public FileEditor(JFrame frame, boolean directoryOnly) {
        this.frame = frame;
        this.directoryOnly = directoryOnly;
        button.addActionListener(this);
    }

    /**
     * If the chooser is cancelled, the old value is kept, yet editing still stops so the table
     * takes the value back.
     */
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(value);
        if (directoryOnly) {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            value = chooser.getSelectedFile().getPath();
        }
        fireEditingStopped();
    }

    public Object getCellEditorValue() {
        return value;
    }

    public Component getTableCellEditorComponent(JTable table, Object v, boolean isSelected,
        int row, int column) {
        // The cell's value must be a String, or the cast throws ClassCastException. A null value
        // leaves the button blank, and the chooser then opens at its default directory.
        value = (String) v;
        button.setText(value);
        return button;
    }
}
