package app.holder;

import android.content.Context;
import android.os.SystemClock;

/**
 * Process-wide holder for the frame monitor: the application context, set by whoever starts the
 * monitor, and the uptime of the last frame the monitor recorded.
 */
public abstract class AppHolder {
    public static volatile Context context;
    /**
     * Uptime in ms when the last frame callback finished, -1 before any.
     */
    public static volatile long lastFrameDoneTime = -1L;

    /**
     * Keeps the application context of the given context.
     */
    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * The app counts as ready once its context is held.
     */
    public static boolean isAppReady() {
        return context != null;
    }

    /**
     * Called after each recorded frame, whether or not reading its start time succeeded.
     */
    public static void markFrameDone() {
        lastFrameDoneTime = SystemClock.uptimeMillis();
    }
}
