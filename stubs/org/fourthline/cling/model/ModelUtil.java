// Stand-in for Cling's org.fourthline.cling.model.ModelUtil (DLNA library, not served by Maven):
// the time format UPnP actions use.
package org.fourthline.cling.model;

public class ModelUtil {

    /** Formats seconds as H:MM:SS, e.g. 95 gives "0:01:35". */
    public static String toTimeString(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return String.format(java.util.Locale.ROOT, "%d:%02d:%02d", hours, minutes, secs);
    }
}
