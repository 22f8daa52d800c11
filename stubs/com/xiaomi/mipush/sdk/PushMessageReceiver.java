// Stand-in for MiPush's PushMessageReceiver (com.xiaomi.mipush.sdk), a plain BroadcastReceiver: no
// push service runs here; whatever delivers a message broadcasts it to the app's subclass (declared in
// the manifest) with the MiPushMessage in the extra KEY_MESSAGE, and the receiver hands it on by
// action: RECEIVE_MESSAGE to onReceivePassThroughMessage, MESSAGE_ARRIVED to onNotificationMessageArrived.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String KEY_MESSAGE = "key_message";

    /**
     * Only these two actions are passed on here; MiPush's receiver also calls back
     * onNotificationMessageClicked, onReceiveRegisterResult and onCommandResult, which this stub
     * does not declare.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(KEY_MESSAGE);
        if (message == null) {
            return;
        }
        if (RECEIVE_MESSAGE.equals(intent.getAction())) {
            onReceivePassThroughMessage(context, message);
        } else if (MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
