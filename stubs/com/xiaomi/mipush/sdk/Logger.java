// Stand-in for MiPush's Logger (com.xiaomi.mipush.sdk): accepts the app's logger; this stand-in
// has nothing to log.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
