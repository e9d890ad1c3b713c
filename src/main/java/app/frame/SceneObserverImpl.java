/*
 * Connects scene enter and reset events to FrameMonitor. Entering stamps start times and tells
 * observers that are not yet visible. Reset stamps end times, re-arms the frame callback if a
 * frame was recorded, and reports the frame end to visible observers.
 */
package app.frame;

import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

import apm.event.AsyncEventManager;
import app.scene.SceneObserverBase;
import app.observer.FrameObserver;

public class SceneObserverImpl extends SceneObserverBase {
    public final FrameMonitor monitor;

    public SceneObserverImpl(FrameMonitor frameMonitor) {
        this.monitor = frameMonitor;
    }

    @Override
    public final void reset() {
        this.visible = false;
        FrameMonitor frameMonitor = monitor;
        // Read before recorded is cleared below, so onFrameEnd learns whether a frame arrived
        // since the last reset.
        boolean hasFrame = frameMonitor.recorded;
        long[] timestamps = frameMonitor.timestamps;

        // Re-arming only after a recorded frame keeps one callback in flight; the notify task
        // carries this reset time as its end timestamp.
        if (frameMonitor.enabled && hasFrame) {
            frameMonitor.scheduleFrameCallback(frameMonitor.frameCallback);
            frameMonitor.recorded = false;
            long uptime = SystemClock.uptimeMillis();

            AsyncEventManager.INSTANCE.post(new SceneNotifyTask(frameMonitor, uptime));

        }


        // End uptime and thread CPU time pair with indices 0 and 2, which onSceneEnter sets.
        timestamps[1] = SystemClock.uptimeMillis();
        timestamps[3] = SystemClock.currentThreadTimeMillis();
        CopyOnWriteArrayList observers = frameMonitor.observers;

        // Indexed loop over the copy-on-write list; only visible observers are told that the frame
        // ended.
        for (int i = 0; i < observers.size(); i++) {
            FrameObserver observer = (FrameObserver) observers.get(i);
            if (observer.visible) {
                long enterUptimeMs = timestamps[0];
                long enterCpuTimeMs = timestamps[2];
                long exitUptimeMs = timestamps[1];
                long exitCpuTimeMs = timestamps[3];
                observer.onFrameEnd(hasFrame);
            }
        }

    }

    @Override
    public final void onSceneEnter(String scene) {
        this.visible = true;
        FrameMonitor frameMonitor = monitor;
        long[] sceneTimestamps = monitor.timestamps;
        sceneTimestamps[0] = SystemClock.uptimeMillis();
        sceneTimestamps[2] = SystemClock.currentThreadTimeMillis();

        CopyOnWriteArrayList observers = frameMonitor.observers;
        for (int i = 0; i < observers.size(); i++) {
            FrameObserver observer = (FrameObserver) observers.get(i);
            // Observers that are already visible are skipped, so a repeated enter does not notify
            // them twice.
            if (observer.visible) continue;

            observer.onSceneEnter(scene);
        }
    }

    @Override
    public final boolean isEnabled() {

        // Scene events count as enabled only once addObserver has initialized the monitor.
        return this.monitor.initialized;
    }

}
