// Stand-in for DBFlow's DatabaseDefinition (com.raizlabs.android.dbflow.config): one database on
// Android's SQLite, named and versioned by its @Database class; a new database file gets every
// table's creation query, and so does an upgrade (the queries say IF NOT EXISTS).
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class DatabaseDefinition implements DatabaseWrapper {
    private SQLiteDatabase database;

    void open(Context context, final DatabaseHolder holder) {
        Database annotation = holder.databaseClass.getAnnotation(Database.class);
        database = new SQLiteOpenHelper(context, annotation.name() + ".db", null, annotation.version()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (ModelAdapter<?> adapter : holder.modelAdapters.values()) {
                    db.execSQL(adapter.getCreationQuery());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // No migration runs here when the version rises, while DBFlow also applies the
                // database's migrations between the old and the new version.
                onCreate(db);
            }
        }.getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public Cursor rawQuery(String query, String[] selectionArgs) {
        return database.rawQuery(query, selectionArgs);
    }
}
