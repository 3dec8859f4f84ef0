// Stand-in for the licensed player kernel's provider (com.galvivo.player.PlayerProvider, registered
// by name in MaxApplication; the kernel is not here). Its licence stays in force: the licence info
// given can't be verified here, so no licence key is ever issued and no player is started.
package com.galvivo.player;

import android.content.Context;
import android.util.Log;

import com.galvivo.plugin.provider.IPlayerProvider;

public class PlayerProvider implements IPlayerProvider {

    private String licenceUrl;

    @Override
    public void init(Context context) {
    }

    @Override
    public String getLicenceUrl() {
        return licenceUrl;
    }

    /**
     * Unlicensed: no key (null).
     */
    @Override
    public String getLicenceKey() {
        return null;
    }

    /**
     * Keeps the licence url; the licence is not verified here, so the kernel stays unlicensed.
     */
    @Override
    public void setLicenceInfo(String url, String tag) {
        licenceUrl = url;
    }

    /**
     * Unlicensed and no kernel: no player screen starts.
     */
    @Override
    public void startActivity(Context activity, String uri) {
        Log.w("PlayerProvider", "player kernel not available (unlicensed): " + uri);
    }
}
