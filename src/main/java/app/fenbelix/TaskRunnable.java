/*
 * Runnable running one FenbeLixMediaController step chosen by index: 0 runs runDestroy, and every
 * other index, negative ones included, runs runResetForReuse.
 */
package app.fenbelix;

public final class TaskRunnable implements Runnable {
    public final int switchIndex;
    public final FenbeLixMediaController wrapped;

    public TaskRunnable(FenbeLixMediaController wrapped, int i) {
        switchIndex = i;
        this.wrapped = wrapped;
    }

    @Override
    public final void run() {
        switch (switchIndex) {
            case 0: {
                FenbeLixMediaController.runDestroy(wrapped);
                break;
            }
            default: {
                FenbeLixMediaController.runResetForReuse(wrapped);
                break;
            }
        }
    }
}
