/*
 * Parsing step over the buffered bytes; failures reach the caller as exceptions.
 */
package com.fennolor.base;

public interface Ianalyse {
    /**
     * Parses the complete frames that are buffered.
     */
    void analyse() throws Exception;
}
