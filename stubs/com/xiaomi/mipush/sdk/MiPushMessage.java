// Stand-in for MiPush's MiPushMessage (com.xiaomi.mipush.sdk): a pushed message, passed on whole in
// broadcasts and events; the app reads nothing from it.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Empty here, unlike MiPush's message, which carries content, title and extras.
 */
public class MiPushMessage implements Serializable {
}
