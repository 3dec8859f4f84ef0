/*
 * Holds the appearance settings for a chat view as a Gson-mapped bean: name, user icon,
 * description, background image and an integer status, each with a getter and setter. An IChatView
 * receives one through setConfig, and IChatProvider.bindView pairs one with a view.
 */
package com.galvivo.plugin.chat;

import com.google.gson.annotations.SerializedName;

public class ChatViewConfiguration {

    @SerializedName("name")
    private String name;

    @SerializedName("userIcon")
    private String userIcon;

    @SerializedName("description")
    private String description;

    /**
     * The JSON key is imageBg, so the field name can change without affecting parsing, but the
     * annotation value cannot.
     */
    @SerializedName("imageBg")
    private String backgroundImage;

    @SerializedName("status")
    private int status;

    public String getDescription() {
        return description;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
