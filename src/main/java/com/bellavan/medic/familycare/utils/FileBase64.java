/*
 * Reads a whole file into memory in 8 KB chunks and returns it as one base64 string. Open and read
 * errors are not caught here; they go to the caller.
 */
package com.bellavan.medic.familycare.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A whole file as base64 text (no line breaks), the "fileBytes" of the upload methods.
 */
public class FileBase64 {

    public static String encodeBase64File(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends at end of stream, where read returns -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // NO_WRAP leaves out the line breaks that base64 output would otherwise contain.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
