package androidx.camera.camera2.impl;

import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.core.impl.CameraCaptureCallback;

/**
 * Runnable that forwards a callback, a map and request metadata. Kind 0 picks the first handler
 * and any other kind picks the second.
 */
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

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                CameraCallbackMap.ajsa(this.aalz, this.aaod, this.aay);
                return;
            default:
                CameraCallbackMap.adm(this.aalz, this.aaod, this.aay);
                return;
        }
    }
}
