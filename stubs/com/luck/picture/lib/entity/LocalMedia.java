/*
 * Stand-in for com.luck.picture.lib.entity.LocalMedia of PictureSelector (not served by the registry):
 * one picked file; getCompressPath() is the readable copy (compressed when large) in the app's cache.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
