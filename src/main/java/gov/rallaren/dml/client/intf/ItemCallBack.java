package gov.rallaren.dml.client.intf;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// forwards the item events of a component to its itemIntf
public class ItemCallBack implements ItemListener {
    private itemIntf _intf;

    public ItemCallBack(itemIntf intf) {
        _intf = intf;
    }

    /**
     * Each selection change reaches the itemIntf unchanged, one call per event.
     */
    public void itemStateChanged(ItemEvent e) {
        _intf.processItemEvent(e);
    }
}
