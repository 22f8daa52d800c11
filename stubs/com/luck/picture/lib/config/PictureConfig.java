/*
 * Stand-in for com.luck.picture.lib.config.PictureConfig of PictureSelector (not served by the
 * registry): the constants the app passes and the request code it waits for.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** selectionMode: one picture. */
    public static final int SINGLE = 1;
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
