/*
 * Shared background color constant, inherited unqualified by each implementing class.
 */
package gov.rallaren.dml.client.intf;

import java.awt.Color;

public interface colorIntf {
    public Color bgColor = new Color(236, 236, 250);
}
