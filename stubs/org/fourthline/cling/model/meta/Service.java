// Stand-in for Cling's org.fourthline.cling.model.meta.Service (DLNA library, not served by Maven):
// one service of a device, known by its type.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Service {

    private final ServiceType serviceType;
    private Device device;

    public Service(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    /** The device that holds this service (set when the device is built). */
    public Device getDevice() {
        return device;
    }

    void setDevice(Device device) {
        this.device = device;
    }
}
