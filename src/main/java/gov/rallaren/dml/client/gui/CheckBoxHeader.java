/*
 * Serves as a table header renderer that is itself a checkbox: every render call restyles it to
 * match the header and hooks it to the header's mouse events. A press followed by a single click
 * over the column it last rendered records that view column in the item listener. It then toggles
 * the box with doClick, which fires the item event the listener reacts to. Clicks are ignored
 * while the parent reports a transfer in progress.
 */
package gov.rallaren.dml.client.gui;

import gov.rallaren.dml.client.intf.FTPIntf;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
* CheckBoxHeader
* table header renderer containing a checkbox that selects
* the highlighted or all rows.
*/

class CheckBoxHeader extends JCheckBox
implements TableCellRenderer, MouseListener {
        /**
         * Always this object, so the same instance is returned for every header cell it renders.
         */
        protected CheckBoxHeader rendererComponent;
        protected MyItemListener itemListener;
        protected int column;
        protected boolean mousePressed = false;
        private FTPIntf _parent;
 
        /**
         * itemListener must be a MyItemListener or the cast throws ClassCastException. The box is
         * ticked before the listener is added, so the listener is not told of that initial state.
         */
        public CheckBoxHeader(FTPIntf parent, ItemListener itemListener) {
                        rendererComponent = this;
                        this.itemListener = (MyItemListener)itemListener;
                    setSelected(true);
                    _parent = parent;
                        rendererComponent.addItemListener(itemListener);
                        setToolTipText("Select Highlighted works when table rows are \n"+
                                       "selected/highlighted by ctl+click or shift+click.\n"+
                                       "Select All works when no rows or just one row is selected.");
        }
 
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (table != null) {
        JTableHeader header = table.getTableHeader();
        if (header != null) {
            rendererComponent.setForeground(header.getForeground());
            rendererComponent.setBackground(header.getBackground());
            rendererComponent.setFont(header.getFont());
            // Removing before adding keeps a single registration even though the renderer runs on
            // every header repaint.
            header.removeMouseListener(rendererComponent);
            header.addMouseListener(rendererComponent);
        }
        }
                // Records the view column being painted; clicks are matched against it.
                setColumn(column);
        rendererComponent.setText("Select Highlighted/All");
                setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return rendererComponent;
        }
 
        protected void setColumn(int column) {
                this.column = column;
        }
 
        public int getColumn() {
                return column;
        }
 
        protected void handleClickEvent(MouseEvent e) {
        if (_parent.isTransferInProcess()) {
            return;
        }

        // A click counts only after a press reached this listener; the flag is cleared once the
        // click is handled.
        if (mousePressed) {
                        mousePressed = false;
                        JTableHeader header = (JTableHeader)(e.getSource());
                        JTable tableView = header.getTable();
                        TableColumnModel columnModel = tableView.getColumnModel();
                        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                        int column = tableView.convertColumnIndexToModel(viewColumn);
 
                        // getColumnIndexAtX gives -1 beyond the last column and
                        // convertColumnIndexToModel passes that through, so such clicks are
                        // ignored, as are double clicks.
                        if (viewColumn == this.column && e.getClickCount() == 1 && column != -1) {
            	            //remember which header column was clicked
            	                this.itemListener.setViewColumn(viewColumn);
                                doClick();    
                        }
                }
        }
 
        /**
         * Repaints the header afterwards so the renderer draws the new tick state.
         */
        public void mouseClicked(MouseEvent e) {
                handleClickEvent(e);
                ((JTableHeader)e.getSource()).repaint();
        }
 
        public void mousePressed(MouseEvent e) {
                mousePressed = true;
        }
 
        public void mouseReleased(MouseEvent e) { }
 
        public void mouseEntered(MouseEvent e)  { }
 
        public void mouseExited(MouseEvent e)   { }
}
