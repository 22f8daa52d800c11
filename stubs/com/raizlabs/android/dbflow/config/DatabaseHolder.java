// Stand-in for DBFlow's DatabaseHolder (com.raizlabs.android.dbflow.config): a database class and the
// table adapters of its models.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseHolder {
    final Class<?> databaseClass;
    final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();

    protected DatabaseHolder(Class<?> databaseClass) {
        this.databaseClass = databaseClass;
    }

    protected void putModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }
}
