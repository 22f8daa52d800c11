package com.bellavan.medic.familycare;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import webservice.WebServiceStub;

/**
 * Starts the web-service stand-in with fresh seed data for each test and points the JVM's HTTP
 * proxy at it, so the app's own addresses reach it.
 */
public class WebServiceRule extends ExternalResource {
    public WebServiceStub stub;

    @Override
    protected void before() throws Exception {
        stub = WebServiceStub.start(0, new File("stubs/webservice"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
    }

    @Override
    protected void after() {
        stub.stop();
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
        Map<String, String> u = stub.store.find("users", "username", username);
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("user_save", Context.MODE_PRIVATE).edit().putString("user_name", username).commit();
        SharedPreferences.Editor e = c.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        e.putString("type", u.get("type")).putString("realname", u.get("realname"))
                .putString("userid", u.get("userid")).putString("user_name", username).commit();
    }
}
