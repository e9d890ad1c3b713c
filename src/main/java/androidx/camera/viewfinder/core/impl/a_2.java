/*
 * Exposes static entry points that forward each pixel copy request, from a Surface into a Bitmap,
 * to PixelCopyCompat's companion. One form takes an executor and an Integer callback, and the two
 * blocking forms return an int, one of them with an added long timeout.
 */
package androidx.camera.viewfinder.core.impl;

import android.graphics.Bitmap;
import android.view.Surface;

import java.util.concurrent.Executor;

import androidx.core.util.Consumer;

public abstract class a_2 {
    // Loads PixelCopyCompat's companion when this class is initialized.
    static {
        PixelCopyCompat.Companion companion = PixelCopyCompat.Companion;
    }

    public static void copyAsync(Surface surface, Bitmap dest, Executor executor, Consumer<Integer> callback) {
        PixelCopyCompat.Companion.request(surface, dest, executor, callback);
    }

    /**
     * Both blocking forms can throw InterruptedException, so callers must handle interruption of
     * the waiting thread.
     */
    public static int copySync(Surface surface, Bitmap dest) throws InterruptedException {
        return PixelCopyCompat.Companion.requestSync(surface, dest);
    }

    public static int copySync(Surface surface, Bitmap dest, long timeoutMs) throws InterruptedException {
        return PixelCopyCompat.Companion.requestSync(surface, dest, timeoutMs);
    }
}
