// Stand-in for Cling's org.fourthline.cling.support.model.Res (DLNA library, not served by Maven):
// one resource of a DIDL item: its URI, mime type and size.
package org.fourthline.cling.support.model;

import org.seamless.util.MimeType;

public class Res {

    private final MimeType mimeType;
    private final Long size;
    private final String value;

    /** value is the resource's URI; size 0 and mime type star/star leave it to the renderer. */
    public Res(MimeType mimeType, Long size, String value) {
        this.mimeType = mimeType;
        this.size = size;
        this.value = value;
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    public Long getSize() {
        return size;
    }

    public String getValue() {
        return value;
    }
}
