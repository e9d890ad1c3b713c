/*
 * A Runnable placed in the Choreographer callback queue; each run records one frame on the monitor
 * held by its init task.
 */
package app.frame;

public class FrameCallbackTask implements Runnable {
    /**
     * 初始化业务类
     */
    public final FrameMonitorInitTask initTask;

    /**
     * 初始化Task
     *
     * @param task 初始化Task
     */
    public FrameCallbackTask(FrameMonitorInitTask task) {
        this.initTask = task;
    }

    /**
     * 委托Monitor记录
     */
    @Override
    public final void run() {
        // Any Throwable is swallowed so that a recording failure does not escape into the code
        // running this callback.
        try {
            FrameMonitor.recordFrame(initTask.monitor);
        } catch (Throwable ignored) {
        }
    }
}
