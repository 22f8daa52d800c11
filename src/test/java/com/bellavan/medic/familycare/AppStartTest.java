package com.bellavan.medic.familycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndOpensTabDatabase() {
        assertSame(RuntimeEnvironment.getApplication(), MyApp.getInstance());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                MyApp.getInstance().getDatabasePath("TabDatabase.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        assertEquals(1, db.getVersion());
        db.close();
        assertTrue(tables.toString(), tables.contains("GHDBModel") && tables.contains("ChatInfoModel"));
    }
}
