/*
 * Runnable that, when executed, starts the BottomScrollSnapshot singleton instance.
 */
package mivemex;

public class InitTask implements Runnable {

    public InitTask(ApmConfig config) {
    }

    @Override
    public final void run() {
        BottomScrollSnapshot.getInstance().start();
    }
}
