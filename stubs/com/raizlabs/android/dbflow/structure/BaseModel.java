// Stand-in for DBFlow's BaseModel (com.raizlabs.android.dbflow.structure): a model that writes itself
// through its table's ModelAdapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {
    public boolean save() {
        return getModelAdapter().save(this);
    }

    public long insert() {
        return getModelAdapter().insert(this);
    }

    public boolean update() {
        return getModelAdapter().update(this);
    }

    public boolean delete() {
        return getModelAdapter().delete(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
