package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Cover image of a drama; favourites build one from their thumbnail path.
 */
public class DramaCoverImageBean implements Serializable {
    @SerializedName("thumbnailPath")
    private String thumbnailPath;

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
