/*
 * Forwards each begin and end notification to its NoOpCallback delegate while holding this
 * object's monitor. Concurrent calls through the shared instance therefore run one at a time.
 */
package devf;

public class SyncCallback implements LifecycleCallback {
    public final NoOpCallback delegate = new NoOpCallback();

    @Override
    public final void onBegin() {
        synchronized (this) {
            delegate.onBegin();
        }
    }

    @Override
    public final void onEnd() {
        synchronized (this) {
            delegate.onEnd();
        }
    }
}
