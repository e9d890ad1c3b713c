/*
 * Starts a heap dump stamped with the crash time when an OOM crash is reported and analysis is not
 * yet possible.
 */
package app.oom;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.IOOMCallback;

import core.AppState;
import core.HeapDumper;

/**
 * OOM监听回调实现类
 */
public class OomCallback implements IOOMCallback {

    @Override
    public final void onCrash(CrashType crashType, Throwable throwable, Thread thread, long custTime) {
        try {
            final AppState appState = AppState.getInstance();
            if (!appState.canAnalyse()) {
                HeapDumper.getInstance().startDump(custTime);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
