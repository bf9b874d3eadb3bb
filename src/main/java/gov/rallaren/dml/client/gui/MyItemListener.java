package gov.rallaren.dml.client.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JTable;

// the header check box's listener: sets the check-box column of the highlighted rows,
// or of all rows when none or one is highlighted
public class MyItemListener implements ItemListener {
    private JTable table;
    private int viewColumn;

    public MyItemListener(JTable table) {
        this.table = table;
    }

    /**
     * A view index, 0 until set; itemStateChanged converts it to a model column.
     */
    public void setViewColumn(int viewColumn) {
        this.viewColumn = viewColumn;
    }

    public void itemStateChanged(ItemEvent e) {
        // The event source must be an AbstractButton.
        Boolean checked = Boolean.valueOf(((AbstractButton) e.getSource()).isSelected());
        int column = table.convertColumnIndexToModel(viewColumn);
        int[] rows = table.getSelectedRows();
        // One highlighted row counts as none, so after clicking a single row the header sets every
        // row.
        if (rows.length > 1) {
            for (int i = 0; i < rows.length; i++) {
                // Selected rows are view indices and are converted here. The all-rows branch uses
                // model indices directly.
                table.getModel().setValueAt(checked, table.convertRowIndexToModel(rows[i]), column);
            }
        } else {
            for (int i = 0; i < table.getModel().getRowCount(); i++) {
                table.getModel().setValueAt(checked, i, column);
            }
        }
    }
}
