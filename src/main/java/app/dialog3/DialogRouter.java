/*
 * Contract for routing dialogs: a target class, an admission check, enqueueing, and dismissal by
 * route.
 */
package app.dialog3;

public interface DialogRouter {
    Class getTargetClass();

    boolean canEnqueue(Dialog dialog);

    void enqueue(Dialog dialog);

    void dismissRoute(String sceneRoute);
}
