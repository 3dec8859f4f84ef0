/*
 * Holds one row of the WebSearchHistory table: an int id, a keyword, an engine string and an
 * update time. WebSearchHistory_Table reads and writes each field column by column.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class WebSearchHistory extends BaseModel {
  /**
   * 0 until the first insert writes back the assigned id; WebSearchHistory_Table.exists treats 0
   * as unsaved.
   */
  private int id;

  private String keyword;

  private String engine;

  private Date updateTime;

  public String getEngine() {
    return engine;
  }

  public String getKeyword() {
    return keyword;
  }

  public void setEngine(String engine) {
    this.engine = engine;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public int getId() {
    return id;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }
}
