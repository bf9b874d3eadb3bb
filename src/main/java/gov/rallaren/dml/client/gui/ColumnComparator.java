/*
 * Orders table rows, each a Vector, by their element at index. The comparison of two comparable
 * values is reversed when ascending is false.
 */
package gov.rallaren.dml.client.gui;

import java.util.Comparator;
import java.util.Vector;

public class ColumnComparator implements Comparator {
    protected int index;
    protected boolean ascending;

    public ColumnComparator(int index, boolean ascending) {
            this.index = index;
            this.ascending = ascending;
    }

    // Compares two rows by the value in the given column;
    // rows whose values are not comparable are ordered as greater
    public int compare(Object one, Object two) {
	    if (one instanceof Vector && two instanceof Vector) {
		    Vector vOne = (Vector) one;
		    Vector vTwo = (Vector) two;
		    Object oOne = vOne.elementAt(index);
		    Object oTwo = vTwo.elementAt(index);
		  
		    if (oOne instanceof Comparable && oTwo instanceof Comparable) {
		        Comparable cOne = (Comparable) oOne;
		        Comparable cTwo = (Comparable) oTwo;
		
		        if (ascending) {
		            return cOne.compareTo(cTwo);
		        } else {
		            return cTwo.compareTo(cOne);
		        }
		    }
		    // Only the order of comparable values is reversed: a comparable value precedes a
		    // non-comparable one in either direction. Two non-comparable values tie, and
		    // non-Vector arguments give 1.
		    if (oOne instanceof Comparable) {
		        return -1;
		    }
		    if (!(oTwo instanceof Comparable)) {
		        return 0;
		    }
	    }
	    return 1;
    }
}
