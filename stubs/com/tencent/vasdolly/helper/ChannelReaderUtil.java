// Stand-in for VasDolly's ChannelReaderUtil (com.tencent.vasdolly.helper, a channel-packaging
// library no Maven registry serves). The real one reads the channel written into the signed APK;
// no such APK is here, so there is no channel and callers use their default.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    /**
     * The channel of the installed APK, or null when it holds none.
     */
    public static String getChannel(Context context) {
        return null;
    }
}
