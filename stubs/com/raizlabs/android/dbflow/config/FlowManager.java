// Stand-in for DBFlow's FlowManager (com.raizlabs.android.dbflow.config): init opens the app's
// database with the tables of GeneratedDatabaseHolder; the queries and models find it here.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class FlowManager {
    private static DatabaseDefinition database;
    private static DatabaseHolder holder;

    public static void init(Context context) {
        database = new DatabaseDefinition();
        holder = new GeneratedDatabaseHolder(database);
        database.open(context, holder);
    }

    public static DatabaseDefinition getDatabase() {
        return database;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        // A class without a registered adapter gives null here, while DBFlow's FlowManager throws
        // an InvalidDBConfiguration for it.
        return (ModelAdapter<T>) holder.modelAdapters.get(modelClass);
    }
}
