/*
 * Gives the privacy and user agreement paths from config.policy.agreement, passing a new instance
 * as getConfig's third argument. Both fields start as relative static HTML paths, so a new
 * instance already holds those paths.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigPolicyAgreement {

    @SerializedName("privacy")
    private String privacy = "/static/agreement_privacy.html";
    @SerializedName("agreement")
    private String agreement = "/static/agreement_user.html";

    public static ConfigPolicyAgreement load() {
        ConfigPolicyAgreement httpModel = GlobalConfig.getInstance().getConfig("config.policy.agreement", ConfigPolicyAgreement.class, new ConfigPolicyAgreement());
        return httpModel;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getPrivacy() {
        return privacy;
    }
}
