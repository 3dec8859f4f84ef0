/*
 * The points for each consume type are read from the named config. Every field also has a setter,
 * so a caller can build or change a model in code. Any key missing from the config leaves its
 * value at 0, which would make that action free.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Points charged per consume type ("config.points.consume").
 */
public class UserConsumeModel {
    @SerializedName("moviePoints")
    private int moviePoints;
    @SerializedName("albumPoints")
    private int albumPoints;
    @SerializedName("animePoints")
    private int animePoints;
    /**
     * This is the only field named for an action other than watching content.
     */
    @SerializedName("signInPoints")
    private int signInPoints;

    public int getMoviePoints() {
        return moviePoints;
    }

    public void setMoviePoints(int moviePoints) {
        this.moviePoints = moviePoints;
    }

    public int getAlbumPoints() {
        return albumPoints;
    }

    public void setAlbumPoints(int albumPoints) {
        this.albumPoints = albumPoints;
    }

    public int getAnimePoints() {
        return animePoints;
    }

    public void setAnimePoints(int animePoints) {
        this.animePoints = animePoints;
    }

    public int getSignInPoints() {
        return signInPoints;
    }

    public void setSignInPoints(int signInPoints) {
        this.signInPoints = signInPoints;
    }
}
