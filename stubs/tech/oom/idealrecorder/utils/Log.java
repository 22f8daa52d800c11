/*
 * Stand-in for tech.oom.idealrecorder.utils.Log of IdealRecorder (not served by the registry): the
 * app's chat screens log through it; it writes to android.util.Log.
 */
package tech.oom.idealrecorder.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
