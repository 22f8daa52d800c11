// Stand-in for StarrySky's StarrySky (com.lzx.starrysky), the voice-message player: init(app) sets up
// the player, with() gives it to the chat screens.
package com.lzx.starrysky;

import android.app.Application;

import com.lzx.starrysky.control.PlayerControl;

public class StarrySky {
    private static PlayerControl playerControl;

    /**
     * The application is ignored here, while StarrySky's init uses it to connect to its playback
     * service.
     */
    public static void init(Application application) {
        playerControl = new PlayerControl();
    }

    public static PlayerControl with() {
        if (playerControl == null) {
            playerControl = new PlayerControl();
        }
        return playerControl;
    }
}
