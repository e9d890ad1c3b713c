/*
 * Defers a capture-start notification (kind 0) or a readout-start notification (any other kind) to
 * the capture callback held by a CameraUseCaseAdapter container. The session, request and two
 * longs are fixed at construction. The callback is looked up through getCaptureCallback() when
 * run() executes, not when the runner is built.
 */
package androidx.camera.camera2.impl;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;
import androidx.camera.camera2.compat.Api34Compat;

public final class aaod_2 implements Runnable {
    public final int a;
    public final CameraUseCaseAdapter.CaptureCallbackContainer aalz;
    public final CameraCaptureSession aaod;
    public final CaptureRequest aay;
    public final long ab;
    public final long acuf;

    public aaod_2(CameraUseCaseAdapter.CaptureCallbackContainer captureCallbackContainer, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, long first, long second, int kind) {
        this.a = kind;
        this.aalz = captureCallbackContainer;
        this.aaod = cameraCaptureSession;
        this.aay = captureRequest;
        this.ab = first;
        this.acuf = second;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                // Both branches pass the longs in stored order, first then second: the timestamp
                // and then the frame number.
                this.aalz.getCaptureCallback().onCaptureStarted(this.aaod, this.aay, this.ab, this.acuf);
                return;
            default:
                // The readout event goes through the Api34Compat helper instead of a direct method
                // call on the callback.
                Api34Compat.onReadoutStarted(this.aalz.getCaptureCallback(), this.aaod, this.aay, this.ab, this.acuf);
                return;
        }
    }
}
