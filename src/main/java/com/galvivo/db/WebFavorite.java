package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A site the user keeps among the browser's favourites; the fields mirror WebFavorite_Table's
 * columns.
 */
public class WebFavorite extends BaseModel {

    /**
     * 0 until saved; the adapter sets it from the generated key.
     */
    private int id;

    /**
     * Neither the url nor the name is checked or trimmed here. This class does nothing to stop two
     * favourites having the same url.
     */
    private String siteUrl;

    private String siteName;

    private String siteIcon;

    /**
     * When the favourite was added or last touched; null is stored as SQL NULL.
     */
    private Date addTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteIcon() {
        return siteIcon;
    }

    public void setSiteIcon(String siteIcon) {
        this.siteIcon = siteIcon;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
