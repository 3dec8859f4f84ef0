// Stand-in for Cling's org.fourthline.cling.model.types.ServiceType (DLNA library, not served by
// Maven): a service type URN, urn:NAMESPACE:service:TYPE:VERSION.
package org.fourthline.cling.model.types;

import java.util.Objects;

public class ServiceType {

    private final String namespace;
    private final String type;
    private final int version;

    /**
     * Unlike Cling, which rejects illegal namespace or type characters with
     * IllegalArgumentException, this stub checks nothing.
     */
    public ServiceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServiceType)) {
            return false;
        }
        ServiceType that = (ServiceType) o;
        return version == that.version && namespace.equals(that.namespace) && type.equals(that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, type, version);
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type + ":" + version;
    }
}
