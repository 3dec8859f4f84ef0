package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Favourite entry of the current user for a drama; present only when the drama is a favourite.
 */
public class DramaUserFavoriteBean implements Serializable {
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
