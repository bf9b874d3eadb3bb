/*
 * Receives the action events that ActionCallBack forwards from a component.
 */
package gov.rallaren.dml.client.intf;

import java.awt.event.ActionEvent;

public interface actionIntf {
    public void processActionEvent(ActionEvent ae);
}
