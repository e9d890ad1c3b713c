/*
 * Stand-in for the crash SDK's crash kinds (package com.ralnevan.insight), written for this
 * project from its callers, not the vendor's code. There is no crash service here.
 */
package com.ralnevan.insight;

public enum CrashType {
    /** Every kind; used when registering a callback for all crashes. */
    ALL,
    /** A Java exception that reached the thread's uncaught-exception handler. */
    JAVA,
    /** A crash in native code. */
    NATIVE,
    /** A report made on purpose (a "portrait" of the app state), not a crash. */
    PORTRAIT
}
