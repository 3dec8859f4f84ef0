package com.galvivo.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the chat reads it from the user provider's JSON: the account ("user")
 * and its profile ("userDetail").
 */
public class UserData {

    @SerializedName("user")
    private UserInfo userInfo;

    @SerializedName("userDetail")
    private Profile profile;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Profile getProfile() {
        return profile;
    }

    public static class UserInfo {
        @SerializedName("id")
        private int id;

        /**
         * The name is read from the "nickname" key.
         */
        @SerializedName("nickname")
        private String name;

        @SerializedName("level")
        private int level;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }
    }

    public static class Profile {
        @SerializedName("avatar")
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
