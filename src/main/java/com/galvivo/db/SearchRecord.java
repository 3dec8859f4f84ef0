package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One search keyword of the search page's history, with how often it was searched; persisted
 * through SearchRecord_Table.
 */
public class SearchRecord extends BaseModel {

    /**
     * 0 until saved; the adapter sets it from the generated key.
     */
    private int id;

    /**
     * The keyword searched.
     */
    private String key;

    /**
     * How many times the keyword was searched.
     */
    private int count;

    /**
     * May be null; this class never sets it on its own.
     */
    private Date updateTime;

    public int getId() {
        return id;
    }

    /**
     * A hand-set id decides which row later saves target.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    /**
     * Nothing here increments or bounds count; callers do the counting.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
