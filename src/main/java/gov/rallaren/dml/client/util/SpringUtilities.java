/*
 * Grid layout helper for SpringLayout containers: makeCompactGrid makes one pass over the columns
 * to set x and width, then one over the rows to set y and height, and then sizes the parent to the
 * grid; cell maps a row and a column to a child's constraints.
 */
package gov.rallaren.dml.client.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

public class SpringUtilities {

    /**
     * Lays out the first rows*cols children of parent (a SpringLayout container) in a grid:
     * each column as wide as its widest cell, each row as high as its highest cell.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols,
        int initialX, int initialY, int xPad, int yPad) {
        // A parent whose layout is not a SpringLayout makes this cast throw ClassCastException.
        SpringLayout layout = (SpringLayout) parent.getLayout();
        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, cell(parent, layout, r, c, cols).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cons = cell(parent, layout, r, c, cols);
                cons.setX(x);
                cons.setWidth(width);
            }
            // Example: initialX 5, xPad 10 and column widths 50 and 80 give x positions 5 and 65,
            // and x ends at 155, trailing pad included.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }
        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, cell(parent, layout, r, c, cols).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cons = cell(parent, layout, r, c, cols);
                cons.setY(y);
                cons.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }
        // Pinning the parent's east and south edges to the final x and y makes its preferred size
        // cover the whole grid.
        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        pCons.setConstraint(SpringLayout.SOUTH, y);
        pCons.setConstraint(SpringLayout.EAST, x);
    }

    private static SpringLayout.Constraints cell(Container parent, SpringLayout layout,
        int row, int col, int cols) {
        // Children are taken in row-major order; a parent with fewer than rows*cols children makes
        // getComponent throw ArrayIndexOutOfBoundsException.
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }
}
