/*
 * Describes one plugin install entry read through Gson: its key, version code, a notify flag, an
 * action and a fragment name, with getters for the key, version code, action and fragment.
 */
package com.galvivo.plugin.replugin;

import com.google.gson.annotations.SerializedName;

public class PluginInstallTask {

    @SerializedName("pKey")
    private String key;

    @SerializedName("vCode")
    private int versionCode;

    /**
     * Starts as true, and Gson keeps that value when pNotify is missing because the class has a
     * no-argument constructor for Gson to call.
     */
    @SerializedName("pNotify")
    private boolean notify = true;

    @SerializedName("pAction")
    private String action;

    @SerializedName("pFragment")
    private String fragment;

    public String getAction() {
        return action;
    }

    public String getFragment() {
        return fragment;
    }

    public String getKey() {
        return key;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
