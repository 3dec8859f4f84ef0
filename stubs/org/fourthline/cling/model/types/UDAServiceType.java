// Stand-in for Cling's org.fourthline.cling.model.types.UDAServiceType (DLNA library, not served by
// Maven): a standard service type of the schemas-upnp-org namespace, version 1.
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {

    public UDAServiceType(String type) {
        super("schemas-upnp-org", type, 1);
    }
}
