// Stand-in for DBFlow's ModelAdapter (com.raizlabs.android.dbflow.structure): the methods a
// checked-in Model_Table implements, and the writes built on them (values bound as parameters).
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<TModel> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<TModel> getModelClass();

    public abstract BaseProperty getProperty(String columnName);

    public abstract void updateAutoIncrement(TModel model, Number id);

    public abstract Number getAutoIncrementingId(TModel model);

    public abstract String getAutoIncrementingColumnName();

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, TModel model);

    public abstract void bindToContentValues(ContentValues values, TModel model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, TModel model);

    public abstract void loadFromCursor(Cursor cursor, TModel model);

    public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(TModel model);

    public abstract String getCreationQuery();

    public abstract String getInsertStatementQuery();

    public abstract String getTableName();

    public abstract String getCompiledStatementQuery();

    public abstract TModel newInstance();

    /** Updates the model's row when it exists, else inserts it. */
    public boolean save(TModel model) {
        // No model-change notification is sent by any write here, while DBFlow's model saver
        // notifies change listeners after a save, insert, update or delete.
        return exists(model, databaseDefinition) ? update(model) : insert(model) > -1;
    }

    /** Inserts the model and gives it the new row id; returns that id, or -1. */
    public long insert(TModel model) {
        SQLiteStatement statement = databaseDefinition.getDatabase().compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(new DatabaseStatement(statement), model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(TModel model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        List<String> args = new ArrayList<>();
        String where = primaryWhere(model, args);
        return databaseDefinition.getDatabase().update(getTableName(), values, where, args.toArray(new String[0])) > 0;
    }

    public boolean delete(TModel model) {
        List<String> args = new ArrayList<>();
        String where = primaryWhere(model, args);
        return databaseDefinition.getDatabase().delete(getTableName(), where, args.toArray(new String[0])) > 0;
    }

    private String primaryWhere(TModel model, List<String> args) {
        StringBuilder where = new StringBuilder();
        getPrimaryConditionClause(model).appendConditionToQuery(where, args);
        return where.toString();
    }
}
