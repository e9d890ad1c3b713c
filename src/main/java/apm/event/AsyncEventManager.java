package apm.event;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs posted tasks one after another, in the order posted, on a background handler thread that is
 * started on first use. The frame monitor posts its setup, scene notifications and scene records
 * here, so none of that work runs on the main thread.
 */
public final class AsyncEventManager {
    public static final AsyncEventManager INSTANCE = new AsyncEventManager();
    /**
     * The same instance under the name the APM bridge reads.
     */
    public static final AsyncEventManager instance = INSTANCE;

    private Handler handler;

    private AsyncEventManager() {
    }

    private synchronized Handler handler() {
        if (this.handler == null) {
            HandlerThread thread = new HandlerThread("AsyncEventManager");
            thread.start();
            this.handler = new Handler(thread.getLooper());
        }
        return this.handler;
    }

    public final void post(Runnable task) {
        handler().post(task);
    }
}
