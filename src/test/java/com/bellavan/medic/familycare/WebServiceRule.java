/*
 * Test rule that, for each test, starts the web-service stub with fresh seed data from
 * stubs/webservice and points the JVM's HTTP proxy at it. It keeps every screen a test starts
 * through start() and, in after(), tears them down before stopping the stub. The static await() is
 * the one way the tests wait for work on io threads: it keeps draining the main looper until a
 * condition holds. signIn() writes to the app's preferences the session for a user already in the
 * stub's store, so it must run before the screen that reads that session starts.
 */
package com.bellavan.medic.familycare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import webservice.WebServiceStub;

/**
 * Starts the web-service stand-in with fresh seed data for each test and points the JVM's HTTP
 * proxy at it, so the app's own addresses reach it. The screens a test starts through it are
 * destroyed after the test.
 */
public class WebServiceRule extends ExternalResource {
    /**
     * Replaced in every before(), so each test reads and changes only its own store.
     */
    public WebServiceStub stub;
    /**
     * Kept in start order, so after() can destroy them last-first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        // Every test starts from the same seed files, because rows written by one test are gone
        // when the next test's stub starts.
        stub = WebServiceStub.start(0, new File("stubs/webservice"));
        // http.proxyHost and http.proxyPort are the standard JVM proxy properties used by the
        // JDK's URL connections, so the app's own hosts and paths reach the stub unchanged.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
    }

    @Override
    protected void after() {
        // The bus outlives a test: no screen of this one may take the next one's events.
        for (int i = screens.size() - 1; i >= 0; i--) {
            // A screen the test already finished and destroyed is skipped, since it cannot go
            // through pause, stop and destroy a second time.
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        // The stub stops only after the screens, so no screen is still calling it while it shuts
        // down.
        stub.stop();
    }

    /** Starts the screen (created, started, resumed, shown); it is destroyed after the test. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible in one call, so the returned screen
        // already has its views and its first posted work queued.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Starts the screen that the given one asked for last, with the intent it gave. */
    public <T extends Activity> T startNext(Activity from, Class<T> type) {
        // getNextStartedActivity() removes the intent from the queue, so a second call for the
        // same start finds nothing.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = start(type, intent);
        // Runs what the new screen posted during setup before the test looks at it.
        ShadowLooper.idleMainLooper();
        return next;
    }

    /** Runs the main looper until the condition holds (web calls finish on io threads); fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Writes the session that sign-in leaves for the user of the seed data or the store. */
    public void signIn(String username) {
        // The user must already be in the store (from seed data or an earlier write), because the
        // row's fields are read without a check.
        Map<String, String> u = stub.store.find("users", "username", username);
        Context c = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the preferences are in place before the next screen is
        // built.
        c.getSharedPreferences("user_save", Context.MODE_PRIVATE).edit().putString("user_name", username).commit();
        SharedPreferences.Editor e = c.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        e.putString("type", u.get("type")).putString("realname", u.get("realname"))
                .putString("userid", u.get("userid")).putString("user_name", username).commit();
    }
}
