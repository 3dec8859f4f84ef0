// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * A model that writes itself through the adapter of its table. It holds no state of its own, so
 * models stay plain for Gson.
 */
public class BaseModel {

    /**
     * Updates the row when it exists, inserts it otherwise.
     */
    public boolean save() {
        return getModelAdapter().save(this);
    }

    /**
     * @return whether a row with this model's key was changed
     */
    public boolean update() {
        return getModelAdapter().update(this);
    }

    /**
     * @return whether a row was deleted
     */
    public boolean delete() {
        return getModelAdapter().delete(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
