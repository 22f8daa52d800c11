// Stand-in for Pgyer's PgyCrashManager (com.pgyersdk.crash): registering is accepted, no crash
// report is sent.
package com.pgyersdk.crash;

public class PgyCrashManager {
    public static void register() {
    }
}
