// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): start-up calls accepted; the
// app shows no map and asks for no location.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
