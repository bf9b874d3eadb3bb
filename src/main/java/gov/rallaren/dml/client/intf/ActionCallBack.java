package gov.rallaren.dml.client.intf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// forwards the action events of a component to its actionIntf
public class ActionCallBack implements ActionListener {
    private actionIntf _intf;

    public ActionCallBack(actionIntf intf) {
        _intf = intf;
    }

    /**
     * The interface gets the event unchanged, on the thread that fired it.
     */
    public void actionPerformed(ActionEvent ae) {
        _intf.processActionEvent(ae);
    }
}
