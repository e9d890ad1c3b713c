/*
 * Declares a pair of begin and end notifications, implemented here by an empty callback and a
 * locking forwarder.
 */
package devf;

public interface LifecycleCallback {
    void onBegin();
    void onEnd();
}
