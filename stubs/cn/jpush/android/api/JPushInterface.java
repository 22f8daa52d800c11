// Stand-in for JPush's JPushInterface (cn.jpush.android.api): start-up calls accepted, no push
// service is reached.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
