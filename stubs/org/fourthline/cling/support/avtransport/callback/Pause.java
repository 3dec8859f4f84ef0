// Stand-in for Cling's org.fourthline.cling.support.avtransport.callback.Pause (DLNA library, not served by Maven):
// the AVTransport Pause action.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Pause extends ActionCallback {

    public Pause(Service service) {
        // Sets no InstanceID input, unlike Cling, which sends 0.
        super(new ActionInvocation(service, "Pause"));
    }
}
