/*
 * Finishes FrameMonitor setup on the async thread. It reads the Choreographer's lock, callback
 * queues and frame-info array by reflection, looks up addCallbackLocked on the first queue, and
 * then asks the monitor to schedule its first frame callback. Each read tries the direct lookup
 * first and the reflective one if that returns null. Any exception ends the run silently and
 * leaves the later fields unset.
 */
package app.frame;

import android.os.Build;

import java.lang.reflect.Method;

public class FrameMonitorInitTask implements Runnable {
    public final FrameMonitor monitor;

    public FrameMonitorInitTask(FrameMonitor frameMonitor) {
        this.monitor = frameMonitor;
    }

    @Override
    public final void run() {
        FrameMonitor frameMonitor = monitor;
        try {
            // Created first so the scheduling call at the end has a task to queue; its run reaches
            // the monitor through this task.
            frameMonitor.frameCallback = new FrameCallbackTask(this);

            // mLock
            frameMonitor.lock = FrameMonitor.readField(frameMonitor, frameMonitor.choreographer, "mLock");
            if (frameMonitor.lock == null) {
                frameMonitor.lock = FrameMonitor.readFieldReflectively(frameMonitor, frameMonitor.choreographer, "mLock");
            }
            // mCallbackQueues
            frameMonitor.callbackQueues = (Object[]) FrameMonitor.readField(frameMonitor, frameMonitor.choreographer, "mCallbackQueues");
            if (frameMonitor.callbackQueues == null) {
                frameMonitor.callbackQueues = (Object[]) FrameMonitor.readFieldReflectively(frameMonitor, frameMonitor.choreographer, "mCallbackQueues");
            }

            int sdk = Build.VERSION.SDK_INT;
            // The long array sits inside a nested object. Its field is named mFrameInfo on SDK 28
            // and frameInfo above 28; below 28 it is read with the direct lookup.
            if (sdk == 28) {
                Object mFrameInfo = FrameMonitor.readFieldReflectively(frameMonitor, frameMonitor.choreographer, "mFrameInfo");
                frameMonitor.frameInfo = (long[]) FrameMonitor.readFieldReflectively(frameMonitor, mFrameInfo, "mFrameInfo");
            } else if (sdk > 28) {
                Object mFrameInfo = FrameMonitor.readFieldReflectively(frameMonitor, frameMonitor.choreographer, "mFrameInfo");
                frameMonitor.frameInfo = (long[]) FrameMonitor.readFieldReflectively(frameMonitor, mFrameInfo, "frameInfo");
            } else {
                Object mFrameInfo = FrameMonitor.readField(frameMonitor, frameMonitor.choreographer, "mFrameInfo");
                frameMonitor.frameInfo = (long[]) FrameMonitor.readField(frameMonitor, mFrameInfo, "mFrameInfo");
            }

            // addCallbackLocked
            {
                // Throws if callbackQueues is null, and the outer catch then skips the rest of
                // setup.
                Object callbackQueueImpl = frameMonitor.callbackQueues[0];
                Class[] parameterTypes = new Class[]{long.class, Object.class, Object.class};
                Method addCallbackLocked = null;
                // The (long, Object, Object) signature matches the invoke in
                // scheduleFrameCallback. If the method is not found, null makes scheduling return
                // early.
                try {
                    addCallbackLocked = callbackQueueImpl.getClass().getDeclaredMethod("addCallbackLocked", parameterTypes);
                    addCallbackLocked.setAccessible(true);
                } catch (Exception ignored) {
                    addCallbackLocked = null;
                }
                // Stored even when null. The scheduling call after this block does nothing until
                // addObserver has set initialized.
                frameMonitor.addCallbackMethod = addCallbackLocked;
            }

            // schedule the first frame callback
            frameMonitor.scheduleFrameCallback(frameMonitor.frameCallback);
        } catch (Exception ignored) {
        }
    }
}
