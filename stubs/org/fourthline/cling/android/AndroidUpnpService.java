// Stand-in for Cling's org.fourthline.cling.android.AndroidUpnpService (DLNA library, not served
// by Maven): what the binder of AndroidUpnpServiceImpl hands to the app.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
