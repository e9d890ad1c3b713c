/*
 * On a crash, writes the stack trace, crash type and thread as three info lines under the
 * CrashMonitor tag.
 */
package jegn;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.ICrashCallback;

import lacp.LogUtils;

public final class CrashCallback implements ICrashCallback {

    @Override
    public void onCrash(CrashType crashType, String str, Thread thread) {
        // Runs CrashMonitor.initialize's crash callback: logs the crash and flushes at once.
        LogUtils.INSTANCE.info("CrashMonitor", "stack trace: " + str);
        LogUtils.INSTANCE.info("CrashMonitor", "type: " + crashType);
        LogUtils.INSTANCE.info("CrashMonitor", "thread: " + thread);
        // Runs last, so all three lines are buffered before they are written out.
        LogUtils.INSTANCE.flush();
    }
}
