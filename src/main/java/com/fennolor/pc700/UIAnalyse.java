package com.fennolor.pc700;

/**
 * Declared by the check screens, never used.
 */
public class UIAnalyse {
}
