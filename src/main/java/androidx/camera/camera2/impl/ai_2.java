/*
 * Defers a call that takes a target, one argument and two longs. Kind 0 passes a request listener
 * and RequestMetadata to a static helper, while kind 1 and every other value pass a String to the
 * audio or video renderer event dispatcher's helper. Every branch passes the longs in stored
 * order, first and then second.
 */
package androidx.camera.camera2.impl;

import androidx.camera.camera2.pipe.Request;
import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class ai_2 implements Runnable {
    public final int a;
    public final Object aay;
    public final Object ab;
    public final long aalz;
    public final long aaod;

    /**
     * Here kind sits between the objects and the longs, so callers must not assume the
     * last-position kind used by the other runners.
     */
    public ai_2(Object target, Object argument, int kind, long first, long second) {
        this.a = kind;
        this.aay = target;
        this.ab = argument;
        this.aalz = first;
        this.aaod = second;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ComboRequestListener.ab((Request.Listener) this.aay, (RequestMetadata) this.ab, this.aalz, this.aaod);
                return;
            case 1:
                AudioRendererEventListener.EventDispatcher.ai((AudioRendererEventListener.EventDispatcher) this.aay, (String) this.ab, this.aalz, this.aaod);
                return;
            default:
                VideoRendererEventListener.EventDispatcher.a((VideoRendererEventListener.EventDispatcher) this.aay, (String) this.ab, this.aalz, this.aaod);
                return;
        }
    }
}
