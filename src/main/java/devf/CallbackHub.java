/*
 * Exposes one process-wide SyncCallback through the static shared field, created when the class
 * initialises.
 */
package devf;

public abstract class CallbackHub {
    public static SyncCallback shared;

    static {
        shared = new SyncCallback();
    }
}
