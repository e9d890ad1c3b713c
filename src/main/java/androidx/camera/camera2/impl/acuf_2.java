/*
 * Defers a progress notification for one capture request to the platform capture callback held by
 * a CameraUseCaseAdapter container. It carries the session, the request and a partial
 * CaptureResult, all fixed at construction. The callback is looked up through getCaptureCallback()
 * only when run() executes.
 */
package androidx.camera.camera2.impl;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;

public final class acuf_2 implements Runnable {
    public final int a;
    public final CameraUseCaseAdapter.CaptureCallbackContainer aalz;
    public final CameraCaptureSession aaod;
    public final CaptureRequest aay;
    /**
     * Typed as CaptureResult, the partial result type onCaptureProgressed accepts, rather than the
     * TotalCaptureResult that completion uses.
     */
    public final CaptureResult ab;

    public acuf_2(CameraUseCaseAdapter.CaptureCallbackContainer captureCallbackContainer, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, CaptureResult captureResult, int kind) {
        this.a = kind;
        this.aalz = captureCallbackContainer;
        this.aaod = cameraCaptureSession;
        this.aay = captureRequest;
        this.ab = captureResult;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                // A partial result and a progress report both reach the platform callback as
                // onCaptureProgressed.
                this.aalz.getCaptureCallback().onCaptureProgressed(this.aaod, this.aay, this.ab);
                return;
            default:
                this.aalz.getCaptureCallback().onCaptureProgressed(this.aaod, this.aay, this.ab);
                return;
        }
    }
}
