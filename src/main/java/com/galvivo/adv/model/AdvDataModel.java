package com.galvivo.adv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one ad position (splash, pause, play, an interstitial ...) and how they are shown.
 */
public class AdvDataModel {

    /**
     * AdvManager maps the model by this key. When positions repeat in the list, only the last
     * model is kept.
     */
    @SerializedName("position")
    private int position;
    /**
     * Whether the play ad may be skipped before its countdown ends.
     */
    @SerializedName("skippable")
    private boolean skippable;
    /**
     * Seconds the play ad lasts.
     */
    @SerializedName("duration")
    private int duration;
    @SerializedName("showCountDown")
    private boolean showCountDown;
    @SerializedName("adItems")
    private List<AdvItemModel> adItems;

    public int getPosition() {
        return position;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isShowCountDown() {
        return showCountDown;
    }

    /**
     * Never null: a position without items gives an empty list.
     */
    public List<AdvItemModel> getAdItems() {
        // Gson leaves the field null when adItems is absent from the JSON. The list created here
        // is kept, so later calls return the same instance.
        if (adItems == null) {
            adItems = new ArrayList<>();
        }
        return adItems;
    }
}
