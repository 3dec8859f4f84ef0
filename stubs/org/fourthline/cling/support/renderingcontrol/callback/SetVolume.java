// Stand-in for Cling's org.fourthline.cling.support.renderingcontrol.callback.SetVolume (DLNA library, not served by Maven):
// the RenderingControl SetVolume action.
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetVolume extends ActionCallback {

    public SetVolume(Service service, long newVolume) {
        super(new ActionInvocation(service, "SetVolume"));
        // Only DesiredVolume is set; Cling's SetVolume also sets InstanceID 0 and Channel
        // "Master".
        getActionInvocation().setInput("DesiredVolume", newVolume);
    }
}
