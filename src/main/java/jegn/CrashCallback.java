package jegn;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.ICrashCallback;

public final class CrashCallback implements ICrashCallback {

    @Override
    public void onCrash(CrashType crashType, String str, Thread thread) {
        // All crash types are forwarded unchanged to CrashMonitor.onCrash.
        CrashMonitor.onCrash(crashType, str, thread);
    }
}
