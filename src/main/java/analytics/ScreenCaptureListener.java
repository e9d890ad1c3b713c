/*
 * Bridges the Android screen capture callback to PageTrackerKt.reportScreenCapture for the
 * PageRecorder given at construction.
 */
package analytics;

import android.app.Activity;

public final class ScreenCaptureListener implements Activity.ScreenCaptureCallback {

    public final PageRecorder host;

    public ScreenCaptureListener(PageRecorder pageRecorder) {
        this.host = pageRecorder;
    }

    @Override
    public void onScreenCaptured() {
        PageTrackerKt.reportScreenCapture(host);
    }
}
