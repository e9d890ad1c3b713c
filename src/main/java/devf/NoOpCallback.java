/*
 * Implements both notifications as empty methods and serves as the delegate that SyncCallback
 * forwards to.
 */
package devf;

public class NoOpCallback implements LifecycleCallback {
    @Override
    public final void onBegin() {}
    @Override
    public final void onEnd() {}
}
