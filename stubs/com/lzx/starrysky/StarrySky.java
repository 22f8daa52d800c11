// Stand-in for StarrySky's StarrySky (com.lzx.starrysky), the voice-message player: init only.
package com.lzx.starrysky;

import android.app.Application;

public class StarrySky {
    public static void init(Application application) {
    }
}
