package com.galvivo.cast;

import android.content.Context;
import android.content.Intent;

import com.galvivo.cast.dms.MediaServer;
import com.galvivo.plugin.provider.ICastCallback;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.utils.GlobalApp;

import java.io.File;

/**
 * Casting over DLNA: plays a movie on the renderer chosen in the device list (CastActivity),
 * which opens when no renderer has been chosen yet. A local file is handed to the media server,
 * so the renderer fetches it from this device.
 */
public class CastProvider implements ICastProvider {

    @Override
    public void init(Context context) {
        // Nothing to set up: the UPnP service is bound when the device list opens.
    }

    @Override
    public void setPort(int port) {
        MediaServer.setPort(port);
    }

    @Override
    public void play(String url, String title, ICastCallback callback) {
        Context context = GlobalApp.getContext();
        // Only an existing regular file is served over HTTP. Anything else, a URL or null, passes
        // through unchanged.
        String playUrl = url != null && new File(url).isFile() ? MediaServer.getFileUrl(context, url) : url;
        DlnaControlManager.getInstance().setMedia(playUrl, -1, title, 1);
        // With a renderer already chosen it plays at once. Otherwise the device list opens and
        // playback waits for a choice there.
        if (DlnaControlManager.getInstance().getDevice() != null) {
            DlnaControlManager.getInstance().playWithCallback(callback);
        } else {
            Intent intent = new Intent(context, CastActivity.class);
            // Needed because the application context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void seek(long position, ICastCallback callback) {
        DlnaControlManager.getInstance().seek(position, callback);
    }
}
