// Stand-in for DBFlow's Where (com.raizlabs.android.dbflow.sql.language): runs the query, values
// bound as parameters; rows become models through the table's ModelAdapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final ConditionGroup conditions;

    Where(From<T> from, ConditionGroup conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    private Cursor query(DatabaseWrapper wrapper) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        conditions.appendConditionToQuery(where, args);
        String sql = "SELECT " + from.columns + " FROM " + FlowManager.getModelAdapter(from.table).getTableName()
                + (where.length() > 0 ? " WHERE " + where : "");
        return wrapper.rawQuery(sql, args.toArray(new String[0]));
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<T> models = new ArrayList<>();
        Cursor cursor = query(FlowManager.getDatabase());
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The first row, or null when there is none. */
    public T querySingle() {
        // Loads every matching row and keeps the first, whereas DBFlow's Where.querySingle first
        // limits the query to one row.
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    /** For selectCountOf: whether the count is above 0. */
    public boolean hasData(DatabaseWrapper wrapper) {
        Cursor cursor = query(wrapper);
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
