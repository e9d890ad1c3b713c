/*
 * Defers a single callback call as a Runnable that can be posted to an executor or handler. The
 * constructor stores a target, a long and one more object. run() casts them according to the kind
 * code and makes one call. The branches cover a camera capture-sequence completion, a request
 * listener, a video renderer event dispatcher, a command queue, a network request, and a
 * microphone's error and frame handlers. Nothing is checked at construction, so a kind that does
 * not match the stored types fails with a ClassCastException only when run() casts them.
 */
package androidx.camera.camera2.impl;

import android.hardware.camera2.CameraCaptureSession;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;
import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import app.rive.core.CommandQueue;

import app.fenbelix.FenbeLixMicrophone;
import app.fenbelix.NativeMicrophoneFrame;

public final class aalz_2 implements Runnable {
    /**
     * Branch selector: 0 to 5 pick the named cases, and every other value, negatives included,
     * falls to handleFrame in the default branch.
     */
    public final int a;
    public final Object aaod;
    public final long aalz;
    public final Object aay;

    public aalz_2(Object target, long value, Object argument, int kind) {
        this.a = kind;
        this.aaod = target;
        this.aalz = value;
        this.aay = argument;
    }

    /**
     * Fills the same fields as the other constructor; only the order of the long and the argument
     * parameters differs.
     */
    public aalz_2(Object target, Object argument, long value, int kind) {
        this.a = kind;
        this.aaod = target;
        this.aay = argument;
        this.aalz = value;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                // The sequence id is not known here, so -1 is reported with the last frame number.
                ((CameraUseCaseAdapter.CaptureCallbackContainer) this.aaod).getCaptureCallback().onCaptureSequenceCompleted((CameraCaptureSession) this.aay, -1, this.aalz);
                return;
            case 1:
                ComboRequestListener.a((Request.Listener) this.aaod, (RequestMetadata) this.aay, this.aalz);
                return;
            case 2:
                VideoRendererEventListener.EventDispatcher.agrp((VideoRendererEventListener.EventDispatcher) this.aaod, this.aay, this.aalz);
                return;
            case 3:
                CommandQueue commandQueue = (CommandQueue) this.aaod;
                CommandQueue.a(commandQueue, this.aalz, (String) this.aay);
                return;
            case 4:
                com.reyun.solar.engine.network.Request.a((com.reyun.solar.engine.network.Request) this.aaod, (String) this.aay, this.aalz);
                return;
            case 5:
                FenbeLixMicrophone.handleCaptureError((FenbeLixMicrophone) this.aaod, this.aalz, (Exception) this.aay);
                return;
            default:
                FenbeLixMicrophone.handleFrame((FenbeLixMicrophone) this.aaod, this.aalz, (NativeMicrophoneFrame) this.aay);
                return;
        }
    }
}
