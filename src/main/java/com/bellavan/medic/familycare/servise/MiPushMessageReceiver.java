/*
 * Both pass-through and notification messages take the same route through notifyChat, so the chat
 * screen reacts the same way to either kind. No other receiver callbacks are overridden here.
 */
package com.bellavan.medic.familycare.servise;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bellavan.medic.familycare.activity.doctor.ChattingDetailActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * The MiPush message receiver: hands each message received on to the open chat screen as the local
 * broadcast (LocalBroadcastManager: within the app only) ACTION_UPDATE_NEWS with the message in the extra
 * "msg"; the chat reloads on it.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        notifyChat(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        notifyChat(context, message);
    }

    private void notifyChat(Context context, MiPushMessage message) {
        Intent intent = new Intent(ChattingDetailActivity.ACTION_UPDATE_NEWS);
        // Limits the intent to this app's own package.
        intent.setPackage(context.getPackageName());
        // The whole MiPushMessage is put under "msg"; receivers cast it back from that extra.
        intent.putExtra("msg", message);
        // Reaches only receivers registered with LocalBroadcastManager in this process, so nothing
        // happens when no chat screen has registered.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
