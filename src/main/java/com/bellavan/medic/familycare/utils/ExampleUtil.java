/*
 * Blank-text test: null, empty or whitespace-only strings all count as empty.
 */
package com.bellavan.medic.familycare.utils;

/**
 * Helper of the push message receiver.
 */
public class ExampleUtil {
    /** True for null or blank text. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
