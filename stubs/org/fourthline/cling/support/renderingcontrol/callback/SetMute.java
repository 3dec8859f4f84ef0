// Stand-in for Cling's org.fourthline.cling.support.renderingcontrol.callback.SetMute (DLNA library, not served by Maven):
// the RenderingControl SetMute action.
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetMute extends ActionCallback {

    public SetMute(Service service, boolean desiredMute) {
        super(new ActionInvocation(service, "SetMute"));
        // Only DesiredMute is set; Cling's SetMute also sets InstanceID 0 and Channel "Master".
        getActionInvocation().setInput("DesiredMute", desiredMute);
    }
}
