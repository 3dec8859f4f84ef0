// Stand-in for Cling's org.fourthline.cling.support.avtransport.callback.SetAVTransportURI (DLNA library, not served by Maven):
// the AVTransport SetAVTransportURI action: the media URI and its DIDL-Lite metadata (may be null).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {

    public SetAVTransportURI(Service service, String uri, String metadata) {
        // Sets no InstanceID input, unlike Cling, which sends 0.
        super(new ActionInvocation(service, "SetAVTransportURI"));
        getActionInvocation().setInput("CurrentURI", uri);
        getActionInvocation().setInput("CurrentURIMetaData", metadata);
    }
}
