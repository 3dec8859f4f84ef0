// Stand-in for Cling's org.fourthline.cling.model.meta.Device (DLNA library, not served by Maven):
// a UPnP device with its details and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Device {

    private final String deviceType;
    private final DeviceDetails details;
    private final Service[] services;

    /** deviceType is the device's URN, e.g. "urn:schemas-upnp-org:device:MediaRenderer:1". */
    public Device(String deviceType, DeviceDetails details, Service... services) {
        this.deviceType = deviceType;
        this.details = details;
        this.services = services;
        for (Service service : services) {
            service.setDevice(this);
        }
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /** The device type's URN, for a device without a friendly name. */
    public String getDisplayString() {
        // Cling builds this from the device details, not from the type URN.
        return deviceType;
    }

    /** The service of that type, or null when the device has none. */
    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }
}
