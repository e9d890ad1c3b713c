/*
 * Wraps a Media3MuxerImpl so that a no-argument function passes it to one of two static methods:
 * kind 0 calls a, any other kind calls aay, and the result is returned.
 */
package androidx.camera.video.internal.muxer;

import kotlin.jvm.functions.Function0;

public final class aalz_2 implements Function0 {
    public final int kind;  // selects the call made by invoke
    public final Media3MuxerImpl muxer;

    public aalz_2(Media3MuxerImpl muxer, int kind) {
        this.kind = kind;
        this.muxer = muxer;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Object result;
                result = Media3MuxerImpl.a(this.muxer);
                return result;
            }
            // Any nonzero kind, negative values included, reaches aay.
            default: {
                Object result;
                result = Media3MuxerImpl.aay(this.muxer);
                return result;
            }
        }
    }
}
