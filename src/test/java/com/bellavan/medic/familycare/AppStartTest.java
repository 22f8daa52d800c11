/*
 * Checks that the app starts correctly under Robolectric. The running Application must be MyApp's
 * singleton, and its database file must already exist at version 1 with the expected tables. The
 * manifest's launcher must resolve to the login screen with its login button visible.
 * WebServiceRule provides the server side and starts the activity.
 */
package com.bellavan.medic.familycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.bellavan.medic.familycare.activity.doctor.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's start: MyApp.onCreate, then the launcher as a phone starts it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public WebServiceRule web = new WebServiceRule();

    @Test
    public void appStartsItsLauncherAndOpensTabDatabase() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), MyApp.getInstance());
        // A read-only open fails if MyApp.onCreate did not create the file, so the open itself is
        // part of the check.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                MyApp.getInstance().getDatabasePath("TabDatabase.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> tables = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        // The version is read before the database is closed; 1 is the version expected after
        // creation.
        assertEquals(1, db.getVersion());
        db.close();
        // The table list is the failure message, so a missing table shows which tables were there.
        assertTrue(tables.toString(), tables.contains("GHDBModel") && tables.contains("ChatInfoModel"));

        // The activity that the manifest's MAIN/LAUNCHER filter resolves to, started as a phone starts it.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the intent's component, so the test follows whatever the manifest
        // names instead of a hard-coded class.
        Activity launcher = web.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        assertSame(LoginActivity.class, launcher.getClass());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btn_login).getVisibility());
    }
}
