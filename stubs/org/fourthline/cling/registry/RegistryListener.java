// Stand-in for Cling's org.fourthline.cling.registry.RegistryListener (DLNA library, not served by
// Maven): told of each device the registry gains.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

public interface RegistryListener {

    void deviceAdded(Registry registry, Device device);
}
