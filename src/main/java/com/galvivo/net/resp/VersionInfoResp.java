package com.galvivo.net.resp;

/**
 * The newest app version the server offers (the answer of BaseApiService.getVersionInfo).
 */
public class VersionInfoResp {

    /**
     * versionCode has no getter; callers go by updateType and show versionName.
     */
    private int versionCode;
    private String versionName;
    /** 0: nothing newer, 1: update offered, 2: update required. */
    private int updateType;
    private String downloadUrl;
    private String description;

    public int getUpdateType() {
        return updateType;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }
}
