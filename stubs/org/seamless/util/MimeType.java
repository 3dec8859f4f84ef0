// Stand-in for seamless' org.seamless.util.MimeType (utility library of Cling, not served by
// Maven): a mime type, type/subtype.
package org.seamless.util;

public class MimeType {

    private final String type;
    private final String subtype;

    public MimeType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}
