/*
 * Component provider for a player: it exposes a licence url and key, accepts licence info as a url
 * and a tag, and starts an activity for a uri from a Context.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

import com.galvivo.plugin.IComponentProvider;

public interface IPlayerProvider extends IComponentProvider {

    String getLicenceUrl();

    String getLicenceKey();

    void setLicenceInfo(String url, String tag);

    void startActivity(Context activity, String uri);
}
