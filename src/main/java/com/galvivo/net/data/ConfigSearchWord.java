/*
 * Gson model of the hot search words; getWords returns null when the JSON lacks the key.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Hot search words under "config.search.words".
 */
public class ConfigSearchWord {
    @SerializedName("words")
    private List<String> words;

    public List<String> getWords() {
        return words;
    }
}
