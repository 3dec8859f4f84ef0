/*
 * Component provider that shows an ad on an Activity, with a flag to mute its audio.
 */
package com.galvivo.plugin.provider;

import android.app.Activity;

import com.galvivo.plugin.IComponentProvider;

public interface IAdmobProvider extends IComponentProvider {

    void showAd(Activity activity, boolean mute);
}
