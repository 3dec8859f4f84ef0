// Stand-in for Cling's org.fourthline.cling.model.message.UpnpResponse (DLNA library, not served by
// Maven): a device's answer to an action. The stand-in has no network, so failures pass null.
package org.fourthline.cling.model.message;

public class UpnpResponse {
}
