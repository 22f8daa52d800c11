// Stand-in for MiPush's MiPushClient (com.xiaomi.mipush.sdk): registration and resuming push are
// accepted and do nothing; no push service is reached from here.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void resumePush(Context context, String category) {
    }
}
