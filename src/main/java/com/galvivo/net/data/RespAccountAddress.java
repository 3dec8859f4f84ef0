package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A withdraw account of the user; passed between screens in an Intent.
 */
public class RespAccountAddress implements Serializable {
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
