/*
 * Wraps FileBase64 so callers get a string instead of an exception: any failure, such as a missing
 * file, becomes "".
 */
package com.bellavan.medic.familycare.utils;

/**
 * A picture file as base64 text, as FileBase64 gives it; "" when the file cannot be read.
 */
public class ImageUtils {

    public static String imageToBase64(String path) {
        try {
            return FileBase64.encodeBase64File(path);
        } catch (Exception e) {
            return "";
        }
    }
}
