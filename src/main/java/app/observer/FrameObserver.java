package app.observer;

import app.scene.SceneObserverBase;

/**
 * An observer registered with FrameMonitor. It is entered with each scene, ended with it, and
 * given the time range of the frames drawn under the top activity.
 */
public abstract class FrameObserver extends SceneObserverBase {

    /**
     * Called when the scene this observer was entered with ends; it stops being visible, so the
     * next scene enters it again.
     */
    public void onFrameEnd(boolean hasFrame) {
        reset();
    }

    /**
     * Frames drawn between startTime and endTime (uptime milliseconds) under the given scene.
     */
    public abstract void recordScene(String scene, long startTime, long endTime);
}
