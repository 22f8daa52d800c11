// Stand-in for DBFlow's DatabaseWrapper (com.raizlabs.android.dbflow.structure.database): the open
// database that queries read from.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;

/**
 * Only rawQuery is declared here, while DBFlow's DatabaseWrapper also has execSQL,
 * compileStatement and transaction methods.
 */
public interface DatabaseWrapper {
    Cursor rawQuery(String query, String[] selectionArgs);
}
