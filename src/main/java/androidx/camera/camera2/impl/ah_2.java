package androidx.camera.camera2.impl;

import androidx.camera.camera2.pipe.FrameMetadata;
import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestFailure;
import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.camera2.pipe.UnsafeWrapper;

/**
 * The last field is held as UnsafeWrapper and narrowed in run. Kind 0 expects a RequestFailure and
 * any other kind a FrameMetadata, and a mismatch throws ClassCastException.
 */
public final class ah_2 implements Runnable {
    public final int a;
    public final Request.Listener aalz;
    public final RequestMetadata aaod;
    public final long aay;
    public final UnsafeWrapper ab;

    public ah_2(Request.Listener listener, RequestMetadata requestMetadata, long value, UnsafeWrapper unsafeWrapper, int kind) {
        this.a = kind;
        this.aalz = listener;
        this.aaod = requestMetadata;
        this.aay = value;
        this.ab = unsafeWrapper;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ComboRequestListener.aeg(this.aalz, this.aaod, this.aay, (RequestFailure) this.ab);
                return;
            default:
                ComboRequestListener.adm(this.aalz, this.aaod, this.aay, (FrameMetadata) this.ab);
                return;
        }
    }
}
