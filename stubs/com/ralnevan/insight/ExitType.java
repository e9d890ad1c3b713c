/*
 * Stand-in for the crash SDK's process-exit kinds (package com.ralnevan.insight), written for
 * this project from its callers, not the vendor's code.
 */
package com.ralnevan.insight;

public enum ExitType {
    /** Exits caused by an uncaught exception are the ones recorded. */
    EXCEPTION
}
