/*
 * Writes debug messages to Logcat under one fixed tag, gated by a static flag.
 */
package cpuinfo;

import android.util.Log;

public abstract class WatsonAssistLog {
    public static boolean debugEnabled = Log.isLoggable("watson_assist", Log.DEBUG);
    public static void log(String message) {
        if (debugEnabled) {
            Log.d("watson_assist", message);
        }
    }
}
