// Stand-in for Cling's org.fourthline.cling.registry.DefaultRegistryListener (DLNA library, not
// served by Maven): a listener whose callbacks do nothing until a subclass overrides them.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

public class DefaultRegistryListener implements RegistryListener {

    @Override
    public void deviceAdded(Registry registry, Device device) {
    }
}
