/*
 * Stand-in for the crash SDK's crash callback (package com.ralnevan.insight), written for this
 * project from its callers, not the vendor's code.
 */
package com.ralnevan.insight;

public interface ICrashCallback {

    void onCrash(CrashType type, String stackTrace, Thread thread);
}
