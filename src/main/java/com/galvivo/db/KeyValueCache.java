package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One stored value under a string key (a user's rating or comment votes, for example), with an
 * optional extra; persisted through KeyValueCache_Table.
 */
public class KeyValueCache extends BaseModel {

    /**
     * 0 until saved; the adapter sets it from the generated key.
     */
    private int id;

    /**
     * The table puts no unique constraint on key, so the same key can be saved twice.
     */
    private String key;

    private String value;

    private String extra;

    /**
     * Null is stored as NULL and read back as null.
     */
    private Date updateTime;

    public int getId() {
        return id;
    }

    /**
     * A hand-set id makes later updates and deletes target that row.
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
