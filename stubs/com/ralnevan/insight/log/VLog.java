/*
 * Stand-in for the crash SDK's local log (package com.ralnevan.insight.log), written for this
 * project from its caller (app.bootstrap.AppBootstrap), not the vendor's code. There is no crash
 * service to attach the log to here: init only records the settings and says so in logcat.
 */
package com.ralnevan.insight.log;

import android.content.Context;
import android.util.Log;

public final class VLog {

    private VLog() {
    }

    public static void init(Context context, int maxSize) {
        Log.i("VLog", "local crash log requested (" + maxSize + ") for "
                + context.getPackageName() + "; no crash service is available");
    }
}
