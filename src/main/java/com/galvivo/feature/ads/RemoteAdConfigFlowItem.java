package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;

/**
 * The feed (info flow) ad ids of the screens that show one.
 */
public class RemoteAdConfigFlowItem {

    /**
     * Gson matches these on the SerializedName strings, not on the field names.
     */
    @SerializedName("myPage")
    public String a;
    @SerializedName("playPage")
    public String b;
    @SerializedName("searchPage")
    public String c;
}
