// Stand-in for Cling's org.fourthline.cling.android.AndroidUpnpServiceImpl (DLNA library, not
// served by Maven): a bound service holding one registry and one control point, no network.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * The UPnP service the app binds to. Its binder is the AndroidUpnpService: searching through its
 * control point finds the renderer kept in memory (org.fourthline.cling.InMemoryRenderer).
 */
public class AndroidUpnpServiceImpl extends Service {

    /**
     * Cling's service starts its UPnP stack in onCreate and stops it in onDestroy. This one starts
     * and stops nothing.
     */
    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint(registry);
    private final UpnpBinder binder = new UpnpBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    protected class UpnpBinder extends Binder implements AndroidUpnpService {

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}
