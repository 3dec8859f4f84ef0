/*
 * Holds one row of the WebHistory table: an int id, the site URL, name and icon, and the Date it
 * was added. WebHistory_Table reads and writes these fields column by column.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class WebHistory extends BaseModel {
  /**
   * Stays 0 until a save writes back the database-assigned id; WebHistory_Table.exists treats 0 as
   * not stored.
   */
  private int id;

  private String siteUrl;

  private String siteName;

  private String siteIcon;

  private Date addTime;

  public Date getAddTime() {
    return addTime;
  }

  public String getSiteIcon() {
    return siteIcon;
  }

  public String getSiteName() {
    return siteName;
  }

  public String getSiteUrl() {
    return siteUrl;
  }

  public void setAddTime(Date addTime) {
    this.addTime = addTime;
  }

  public void setSiteIcon(String siteIcon) {
    this.siteIcon = siteIcon;
  }

  public void setSiteName(String siteName) {
    this.siteName = siteName;
  }

  public int getId() {
    return id;
  }

  public void setSiteUrl(String siteUrl) {
    this.siteUrl = siteUrl;
  }

  public void setId(int id) {
    this.id = id;
  }
}
