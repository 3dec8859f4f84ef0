// Stand-in for Cling's org.fourthline.cling.support.avtransport.callback.Play (DLNA library, not served by Maven):
// the AVTransport Play action.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Play extends ActionCallback {

    public Play(Service service) {
        // Sets no InstanceID or Speed input, unlike Cling, which sends 0 and "1".
        super(new ActionInvocation(service, "Play"));
    }
}
