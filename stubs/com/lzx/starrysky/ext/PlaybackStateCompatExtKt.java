// Stand-in for StarrySky's repeat-mode constants (com.lzx.starrysky.ext.PlaybackStateCompatExtKt):
// SINGLE_MODE_ONE, play the one song once and stop.
package com.lzx.starrysky.ext;

public class PlaybackStateCompatExtKt {
    public static int getSINGLE_MODE_ONE() {
        return 4;
    }
}
