/*
 * Wraps one call that takes a single int as a Runnable, chosen by a kind code. The calls are a
 * capture cancellation, a thread-priority wrapper around another Runnable, an audio stream helper,
 * a font retrieval failure, an audio renderer event, and setting a button's icon size. run() reads
 * the fields into locals once, and every branch passes the int as the only value argument.
 */
package androidx.camera.camera2.impl;

import android.os.Process;

import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.video.internal.audio.BufferedAudioStream;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import com.google.android.material.button.MaterialButton;

public final class aed_2 implements Runnable {
    public final int a;
    public final int aalz;
    public final Object aaod;

    /**
     * The two-argument form always builds the priority wrapper (kind 1); the other kinds need the
     * three-argument form.
     */
    public aed_2(int value, Runnable runnable) {
        this.a = 1;
        this.aalz = value;
        this.aaod = runnable;
    }

    public aed_2(Object target, int value, int kind) {
        this.a = kind;
        this.aaod = target;
        this.aalz = value;
    }

    @Override
    public final void run() {
        int kind = this.a;
        int value = this.aalz;
        Object target = this.aaod;
        switch (kind) {
            case 0:
                ((CameraCaptureCallback) target).onCaptureCancelled(value);
                return;
            case 1:
                // The thread takes the requested Android priority before it runs its work.
                Process.setThreadPriority(value);
                ((Runnable) target).run();
                return;
            case 2:
                BufferedAudioStream.aay((BufferedAudioStream) target, value);
                return;
            case 3:
                ((ResourcesCompat.FontCallback) target).onFontRetrievalFailed(value);
                return;
            case 4:
                AudioRendererEventListener.EventDispatcher.ah((AudioRendererEventListener.EventDispatcher) target, value);
                return;
            default:
                // The default branch, any kind above 4 or below 0, uses the int as the button's
                // icon size in pixels.
                MaterialButton button = (MaterialButton) target;
                int gravity = MaterialButton.ICON_GRAVITY_START;
                button.setIconSize(value);
                return;
        }
    }
}
