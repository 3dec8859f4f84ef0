// Stand-in for a DLNA TV on the network (Cling has no such class): one MediaRenderer kept in
// memory that the stand-in ControlPoint finds on search() and sends its actions to.
package org.fourthline.cling;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;

import java.util.ArrayList;
import java.util.List;

/**
 * The one renderer the stand-in control point reports. It answers every action sent to its
 * AVTransport and RenderingControl services and records what it was told, so a test can read
 * the transport URI, the play state, the seek target, the volume and the mute back.
 */
public final class InMemoryRenderer {

    public static final String FRIENDLY_NAME = "Living Room TV";

    private static final Device DEVICE = new Device("urn:schemas-upnp-org:device:MediaRenderer:1",
            new DeviceDetails(FRIENDLY_NAME),
            new Service(new UDAServiceType("AVTransport")),
            new Service(new UDAServiceType("RenderingControl")));

    private static String transportUri;
    private static String transportMetadata;
    private static String transportState;
    private static String seekTarget;
    private static long volume;
    private static boolean mute;
    private static final List<String> actions = new ArrayList<>();

    static {
        reset();
    }

    private InMemoryRenderer() {
    }

    public static Device getDevice() {
        return DEVICE;
    }

    /**
     * Runs an action sent to one of the renderer's services. Returns false when the action's
     * service belongs to another device, which then gets no answer.
     */
    public static synchronized boolean invoke(ActionInvocation invocation) {
        if (invocation.getService().getDevice() != DEVICE) {
            return false;
        }
        String name = invocation.getActionName();
        actions.add(name);
        switch (name) {
            case "SetAVTransportURI":
                transportUri = (String) invocation.getInput("CurrentURI");
                transportMetadata = (String) invocation.getInput("CurrentURIMetaData");
                transportState = "STOPPED";
                break;
            case "Play":
                transportState = "PLAYING";
                break;
            case "Pause":
                transportState = "PAUSED_PLAYBACK";
                break;
            case "Stop":
                transportState = "STOPPED";
                break;
            case "Seek":
                seekTarget = (String) invocation.getInput("Target");
                break;
            case "SetVolume":
                volume = (Long) invocation.getInput("DesiredVolume");
                break;
            case "SetMute":
                mute = (Boolean) invocation.getInput("DesiredMute");
                break;
            default:
                break;
        }
        return true;
    }

    /** Forgets everything the renderer was sent: no media, stopped, volume 0, not muted. */
    public static synchronized void reset() {
        transportUri = null;
        transportMetadata = null;
        transportState = "NO_MEDIA_PRESENT";
        seekTarget = null;
        volume = 0;
        mute = false;
        actions.clear();
    }

    public static synchronized String getTransportUri() {
        return transportUri;
    }

    public static synchronized String getTransportMetadata() {
        return transportMetadata;
    }

    /** NO_MEDIA_PRESENT, STOPPED, PLAYING or PAUSED_PLAYBACK. */
    public static synchronized String getTransportState() {
        return transportState;
    }

    /** The last Seek target, as sent ("H:MM:SS"). */
    public static synchronized String getSeekTarget() {
        return seekTarget;
    }

    public static synchronized long getVolume() {
        return volume;
    }

    public static synchronized boolean isMute() {
        return mute;
    }

    /** The names of the actions received, oldest first. */
    public static synchronized List<String> getActions() {
        return new ArrayList<>(actions);
    }
}
