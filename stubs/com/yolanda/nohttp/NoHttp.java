// Stand-in for NoHttp (com.yolanda.nohttp): the app only initialises it and never requests through it.
package com.yolanda.nohttp;

import android.content.Context;

public class NoHttp {
    public static void initialize(Context context) {
    }
}
