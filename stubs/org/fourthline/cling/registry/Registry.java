// Stand-in for Cling's org.fourthline.cling.registry.Registry (DLNA library, not served by Maven):
// the devices known so far, telling its listeners of each new one.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

public class Registry {

    private final List<Device> devices = new ArrayList<>();
    private final List<RegistryListener> listeners = new ArrayList<>();

    /** Adds a device and tells every listener; a device already known is left as it is. */
    public synchronized void addDevice(Device device) {
        if (devices.contains(device)) {
            return;
        }
        devices.add(device);
        // Listeners run on the calling thread. Cling calls them from its registry executor.
        for (RegistryListener listener : new ArrayList<>(listeners)) {
            listener.deviceAdded(this, device);
        }
    }

    public synchronized void addListener(RegistryListener listener) {
        listeners.add(listener);
    }
}
