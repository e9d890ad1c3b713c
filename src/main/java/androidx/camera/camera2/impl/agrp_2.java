package androidx.camera.camera2.impl;

import androidx.camera.camera2.pipe.FrameInfo;
import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestMetadata;

/**
 * Runnable that forwards a listener, request metadata, a long and frame info. Kind 0 picks the
 * first handler and any other kind the second, with arguments in the same order.
 */
public final class agrp_2 implements Runnable {
    public final int a;
    public final Request.Listener aalz;
    public final RequestMetadata aaod;
    public final long aay;
    public final FrameInfo ab;

    public agrp_2(Request.Listener listener, RequestMetadata requestMetadata, long value, FrameInfo frameInfo, int kind) {
        this.a = kind;
        this.aalz = listener;
        this.aaod = requestMetadata;
        this.aay = value;
        this.ab = frameInfo;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ComboRequestListener.aaod(this.aalz, this.aaod, this.aay, this.ab);
                return;
            default:
                ComboRequestListener.agrp(this.aalz, this.aaod, this.aay, this.ab);
                return;
        }
    }
}
