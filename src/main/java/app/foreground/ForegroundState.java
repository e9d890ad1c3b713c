/*
 * Holds static flags that ActivityTracker writes and ForegroundTask reads and clears. Each setter
 * stores its argument and returns it unchanged.
 */
package app.foreground;

public abstract class ForegroundState {
    public static String resumedActivity = "";
    public static boolean created;
    /**
     * Starts true so the first ForegroundTask run reaches its checks even without an earlier
     * pause.
     */
    public static boolean pending = true;
    public static boolean hasSavedState;
    public static String startedActivity;

    public static boolean setPending(boolean value) {
        pending = value;
        return value;
    }

    public static boolean setCreated(boolean value) {
        created = value;
        return value;
    }

    public static boolean setHasSavedState(boolean value) {
        hasSavedState = value;
        return value;
    }
}
