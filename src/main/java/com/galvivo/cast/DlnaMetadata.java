/*
 * Builds, as a string, one DIDL-Lite item for a cling DIDLObject: its id, parent, title and
 * creator, a UPnP class from the object's type, and one res element per resource with its MIME
 * type and, when known, its size.
 */
package com.galvivo.cast;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.AudioItem;
import org.fourthline.cling.support.model.item.ImageItem;

/**
 * Writes the DIDL-Lite metadata that SetAVTransportURI sends along with a media URI.
 */
public class DlnaMetadata {

    public static String create(DIDLObject object) {
        // AudioItem gives audioItem and ImageItem gives imageItem; every other object is labelled
        // videoItem.
        String upnpClass = object instanceof AudioItem ? "object.item.audioItem"
                : object instanceof ImageItem ? "object.item.imageItem" : "object.item.videoItem";
        StringBuilder xml = new StringBuilder();
        xml.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"")
                .append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
                .append(" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">")
                .append("<item id=\"").append(escape(object.getId()))
                .append("\" parentID=\"").append(escape(object.getParentID())).append("\" restricted=\"1\">")
                .append("<dc:title>").append(escape(object.getTitle())).append("</dc:title>")
                .append("<dc:creator>").append(escape(object.getCreator())).append("</dc:creator>")
                .append("<upnp:class>").append(upnpClass).append("</upnp:class>");
        for (Res res : object.getResources()) {
            xml.append("<res protocolInfo=\"http-get:*:").append(res.getMimeType()).append(":*\"");
            // The size attribute is written only when it is known and above zero; a null or zero
            // size leaves it out.
            if (res.getSize() != null && res.getSize() > 0) {
                xml.append(" size=\"").append(res.getSize()).append('"');
            }
            xml.append('>').append(escape(res.getValue())).append("</res>");
        }
        return xml.append("</item></DIDL-Lite>").toString();
    }

    private static String escape(String text) {
        // Null text gives empty text, so a null title writes an empty dc:title.
        if (text == null) {
            return "";
        }
        // The ampersand is replaced first so the ampersands of the later entities are not escaped
        // again: "a<b & c" gives "a&lt;b &amp; c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
