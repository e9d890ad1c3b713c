/*
 * Wraps a MediaMuxerImpl so that a no-argument function passes it to one of two static methods:
 * kind 0 calls a, any other kind calls aaod, and the result is returned.
 */
package androidx.camera.video.internal.muxer;

import kotlin.jvm.functions.Function0;

public final class aaod_2 implements Function0 {
    public final int kind;  // selects the call made by invoke
    public final MediaMuxerImpl muxer;

    public aaod_2(MediaMuxerImpl muxer, int kind) {
        this.kind = kind;
        this.muxer = muxer;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Object result;
                result = MediaMuxerImpl.a(this.muxer);
                return result;
            }
            // Any nonzero kind, negative values included, reaches aaod.
            default: {
                Object result;
                result = MediaMuxerImpl.aaod(this.muxer);
                return result;
            }
        }
    }
}
