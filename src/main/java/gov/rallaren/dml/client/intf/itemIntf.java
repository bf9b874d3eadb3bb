/*
 * Receives the item events that ItemCallBack forwards from a component.
 */
package gov.rallaren.dml.client.intf;

import java.awt.event.ItemEvent;

public interface itemIntf {
    public void processItemEvent(ItemEvent e);
}
