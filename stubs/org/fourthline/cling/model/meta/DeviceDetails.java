// Stand-in for Cling's org.fourthline.cling.model.meta.DeviceDetails (DLNA library, not served by
// Maven): the name a device shows to users.
package org.fourthline.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
