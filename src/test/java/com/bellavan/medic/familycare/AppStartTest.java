package com.bellavan.medic.familycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bellavan.medic.familycare.dbflowModel.GHDBModel;
import com.bellavan.medic.familycare.dbflowModel.GHDBModel_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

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

    // The reminder list's store: saved, read back by id, changed, deleted (as NoticeListActivity does).
    @Test
    public void reminderRoundTrip() {
        GHDBModel reminder = new GHDBModel();
        reminder.hour = 8;
        reminder.minute = 30;
        reminder.title = "it's time";
        reminder.cf = "1,2,3";
        assertTrue(reminder.save());
        assertTrue(reminder.id > 0);

        GHDBModel stored = SQLite.select().from(GHDBModel.class).where(GHDBModel_Table.id.eq(reminder.id)).querySingle();
        assertEquals("it's time", stored.title);
        assertEquals(8, stored.hour);
        stored.minute = 45;
        assertTrue(stored.save());
        List<GHDBModel> all = SQLite.select().from(GHDBModel.class).queryList();
        assertEquals(1, all.size());
        assertEquals(45, all.get(0).minute);
        assertEquals("1,2,3", all.get(0).cf);

        assertTrue(stored.delete());
        assertNull(SQLite.select().from(GHDBModel.class).where(GHDBModel_Table.id.eq(reminder.id)).querySingle());
        assertTrue(SQLite.select().from(GHDBModel.class).queryList().isEmpty());
    }
}
