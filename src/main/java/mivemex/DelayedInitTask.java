/*
 * Task that starts the shared BottomScrollSnapshot singleton when run.
 */
package mivemex;

public class DelayedInitTask implements Runnable {
    public DelayedInitTask(ApmConfig config) {
    }

    @Override
    public final void run() {
        BottomScrollSnapshot.getInstance().start();
    }
}
