// Stand-in for CSJAdError (com.bytedance.sdk.openadsdk, an ad SDK no Maven registry serves): the
// error the splash load callbacks carry.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {

    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
