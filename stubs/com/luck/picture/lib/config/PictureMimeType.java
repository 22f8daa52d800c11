/*
 * Stand-in for com.luck.picture.lib.config.PictureMimeType of PictureSelector (not served by the
 * registry): which kind of files the gallery offers, and the PNG format name.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    private static final int ALL = 0;
    private static final int IMAGE = 1;

    private PictureMimeType() {
    }

    /** Pictures and videos. */
    public static int ofAll() {
        return ALL;
    }

    public static int ofImage() {
        return IMAGE;
    }
}
