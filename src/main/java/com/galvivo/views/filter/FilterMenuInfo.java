package com.galvivo.views.filter;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The filter menu of a category as the typeExtend call gives it: each row's values as one comma
 * separated text. {@link #init()} splits them into the arrays the menu bar builds its rows from.
 */
public class FilterMenuInfo {
    @SerializedName("class")
    private String classes;
    @SerializedName("area")
    private String area;
    @SerializedName("lang")
    private String lang;
    @SerializedName("year")
    private String year;
    @SerializedName("star")
    private String star;
    @SerializedName("director")
    private String director;
    @SerializedName("state")
    private String state;
    @SerializedName("version")
    private String version;

    /**
     * Gson skips transient fields, so these are never read from the response and exist only after
     * init().
     */
    private transient String[] arrClass;
    private transient String[] arrArea;
    private transient String[] arrLang;
    private transient String[] arrYear;
    private transient String[] arrStar;
    private transient String[] arrDirector;
    private transient String[] arrState;
    private transient String[] arrVersion;

    /**
     * Splits every row's text at its commas; an empty or missing text gives no array (null).
     */
    public void init() {
        // Must run after Gson has filled the fields; until then every getter returns null.
        arrClass = split(classes);
        arrArea = split(area);
        arrLang = split(lang);
        arrYear = split(year);
        arrStar = split(star);
        arrDirector = split(director);
        arrState = split(state);
        arrVersion = split(version);
    }

    private static String[] split(String text) {
        // String.split drops trailing empty strings, so "a,b," gives two values, while "a,,b"
        // keeps an empty middle value; spaces are kept.
        return TextUtils.isEmpty(text) ? null : text.split(",");
    }

    public String[] getArrClass() {
        return arrClass;
    }

    public String[] getArrArea() {
        return arrArea;
    }

    public String[] getArrLang() {
        return arrLang;
    }

    public String[] getArrYear() {
        return arrYear;
    }

    public String[] getArrStar() {
        return arrStar;
    }

    public String[] getArrDirector() {
        return arrDirector;
    }

    public String[] getArrState() {
        return arrState;
    }

    public String[] getArrVersion() {
        return arrVersion;
    }
}
