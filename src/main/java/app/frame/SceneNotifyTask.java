/*
 * Posted from SceneObserverImpl.reset to pass the last frame time and the reset timestamp to each
 * registered observer on the async thread.
 */
package app.frame;

import com.bytedance.apm.core.ActivityLifeObserver;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.observer.FrameObserver;

public class SceneNotifyTask implements Runnable {

    public final FrameMonitor monitor;
    public final long timestamp;

    public SceneNotifyTask(FrameMonitor frameMonitor, long timestamp) {
        this.monitor = frameMonitor;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        FrameMonitor frameMonitor = monitor;
        CopyOnWriteArrayList observers = frameMonitor.observers;
        // The copy-on-write iterator walks a snapshot, so observers added during the loop are not
        // seen and no exception is thrown.
        Iterator iterator = observers.iterator();

        while (iterator.hasNext()) {
            FrameObserver observer = (FrameObserver) iterator.next();
            // lastFrameTime is read when this runs, not when it was posted, and the top activity
            // name is fetched again for each observer.
            observer.recordScene(ActivityLifeObserver.getInstance().getTopActivityClassName(), frameMonitor.lastFrameTime, timestamp);
        }
    }

}
