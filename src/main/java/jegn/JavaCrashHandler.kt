/*
 * Wraps the previous default uncaught-exception handler: it logs the crash, then hands it on to
 * that handler.
 */
package jegn

import android.util.Log
import lacp.AppLogger

internal class JavaCrashHandler(
    @JvmField val defaultHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(
        thread: Thread,
        throwable: Throwable,
    ) {
        // If this thread is already handling a crash, logging is skipped but delegation still
        // happens.
        val isRecursive = CrashStackCapture.handling.get() == true
        if (!isRecursive) {
            // runCatching keeps a logging failure from blocking the delegation below.
            runCatching {
                CrashStackCapture.handling.set(true)
                AppLogger.logE(
                    "uncaught java exception, thread=${thread.name}\n${Log.getStackTraceString(throwable)}",
                    "JavaCrashStackCapture",
                )
            }
        }

        try {
            defaultHandler?.uncaughtException(thread, throwable)
        } finally {
            // Only the outermost call clears the flag, so nested calls keep it set.
            if (!isRecursive) {
                CrashStackCapture.handling.remove()
            }
        }
    }
}
