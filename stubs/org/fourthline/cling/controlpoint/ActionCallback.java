// Stand-in for Cling's org.fourthline.cling.controlpoint.ActionCallback (DLNA library, not served
// by Maven): one action to run through ControlPoint.execute, answered by success or failure.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback {

    private final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    /** The device ran the action. Nothing to do by default. */
    public void success(ActionInvocation invocation) {
    }

    /** The action could not run; the response is null when no device answered. */
    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
