/*
 * Wraps one received MiPushMessage so it can be passed around as an event; the message is set at
 * construction and can be replaced through the setter.
 */
package com.bellavan.medic.familycare.event;

import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * 收到消息的MiPushMessage对象
 */

public class receiveEvent {
    private MiPushMessage mMiPushMessage;

    public receiveEvent(MiPushMessage miPushMessage) {
        mMiPushMessage = miPushMessage;
    }

    public MiPushMessage getMiPushMessage() {
        return mMiPushMessage;
    }

    public void setMiPushMessage(MiPushMessage miPushMessage) {
        mMiPushMessage = miPushMessage;
    }
}
