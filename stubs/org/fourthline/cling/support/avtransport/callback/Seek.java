// Stand-in for Cling's org.fourthline.cling.support.avtransport.callback.Seek (DLNA library, not served by Maven):
// the AVTransport Seek action to a target of the given mode.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.SeekMode;

public abstract class Seek extends ActionCallback {

    public Seek(Service service, SeekMode mode, String target) {
        // Sets no InstanceID input, unlike Cling, which sends 0.
        super(new ActionInvocation(service, "Seek"));
        getActionInvocation().setInput("Unit", mode.name());
        getActionInvocation().setInput("Target", target);
    }
}
