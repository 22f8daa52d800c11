/*
 * Stores every value as its string form in the "share_data" file and reads it back as a string.
 */
package com.bellavan.medic.familycare.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept on the phone across sign-ins (its own file: logout clears "user").
 */
public class SharePrefrenceUtil {
    private static final String FILE_NAME = "share_data";

    public static void saveParam(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // String.valueOf turns true into "true" and 5 into "5"; readers must parse the value back
        // themselves.
        sp.edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // defValue must be a String or null, since any other type throws ClassCastException. A
        // stored value always comes back as a String.
        return sp.getString(key, (String) defValue);
    }
}
