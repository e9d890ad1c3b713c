/*
 * Delivers a capture-started event (kind 0) or a capture-cancelled event (any other kind) to a
 * CameraX CameraCaptureCallback. It turns the pipe's RequestMetadata into the integer capture
 * config id through captureConfigId. The sibling runners use that helper for completion, failure
 * and progress events too, so untagged requests report -1 in all of them.
 */
package androidx.camera.camera2.impl;

import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.TagBundle;

public final class aay_2 implements Runnable {
    public final int a;
    public final CameraCaptureCallback aalz;
    public final CameraCallbackMap aaod;
    public final RequestMetadata aay;

    public aay_2(CameraCaptureCallback cameraCaptureCallback, CameraCallbackMap cameraCallbackMap, RequestMetadata requestMetadata, int kind) {
        this.a = kind;
        this.aalz = cameraCaptureCallback;
        this.aaod = cameraCallbackMap;
        this.aay = requestMetadata;
    }

    /**
     * The capture config id that CameraX put in the request's tag bundle, or -1 when the request
     * carries no bundle or no integer under that key.
     */
    public static int captureConfigId(RequestMetadata requestMetadata) {
        TagBundle tags = requestMetadata.get(TagsKt.getCAMERAX_TAG_BUNDLE());
        // A missing bundle gives null here and -1 below, instead of a NullPointerException from
        // getTag.
        Object tag = tags != null ? tags.getTag("CAPTURE_CONFIG_ID_KEY") : null;
        // Example: a tag stored as Integer 7 returns 7, while a Long 7 or a String fails the
        // instanceof test and returns -1.
        return tag instanceof Integer ? (Integer) tag : -1;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                this.aalz.onCaptureStarted(captureConfigId(this.aay));
                return;
            default:
                this.aalz.onCaptureCancelled(captureConfigId(this.aay));
                return;
        }
    }
}
