/*
 * Runs one of two deferred calls, and the constructor used decides which. The first constructor
 * (kind 0) reports capture-processing progress to a CameraCaptureCallback. The second (kind 1)
 * passes a CameraController, an int, a SessionConfig and a CameraSelector to a static helper on
 * the controller. The int field holds the progress value in the first case and the controller's
 * int argument in the second.
 */
package androidx.camera.camera2.impl;

import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.SessionConfig;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.view.CameraController;

public final class adm_2 implements Runnable {
    public final int a;
    public final Object aaod;
    public final Object aay;
    public final Object ab;
    /**
     * Each constructor fixes the kind itself, so the Object slots always hold the types that
     * branch casts them to.
     */
    public final int aalz;

    public adm_2(CameraCaptureCallback cameraCaptureCallback, CameraCallbackMap cameraCallbackMap, RequestMetadata requestMetadata, int value) {
        this.a = 0;
        this.aaod = cameraCaptureCallback;
        this.aay = cameraCallbackMap;
        this.ab = requestMetadata;
        this.aalz = value;
    }

    public adm_2(CameraController cameraController, int value, SessionConfig sessionConfig, CameraSelector cameraSelector) {
        this.a = 1;
        this.aaod = cameraController;
        this.aalz = value;
        this.aay = sessionConfig;
        this.ab = cameraSelector;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ((CameraCaptureCallback) this.aaod).onCaptureProcessProgressed(aay_2.captureConfigId((RequestMetadata) this.ab), this.aalz);
                return;
            default:
                CameraController.a((CameraController) this.aaod, this.aalz, (SessionConfig) this.aay, (CameraSelector) this.ab);
                return;
        }
    }
}
