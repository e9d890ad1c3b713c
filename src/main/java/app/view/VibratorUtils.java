/*
 * Vibrates the device for durationMs milliseconds, and returns silently when the context is null
 * or the vibrator service is missing or not a Vibrator.
 */
package app.view;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public abstract class VibratorUtils {
    public static final void vibrate(Context context, long durationMs) {
        Vibrator vibrator = null;
        if (context == null) {
            return;
        }
        Object systemService = context.getSystemService(Context.VIBRATOR_SERVICE);
        // instanceof also rejects null, so a missing service leaves vibrator null and both API
        // branches then return without vibrating.
        if (systemService instanceof Vibrator) {
            vibrator = (Vibrator) systemService;
        }
        // Below API 26 the plain duration overload is used; from 26 on, the duration is wrapped in
        // a one-shot VibrationEffect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (vibrator == null) {
                return;
            }
            vibrator.vibrate(durationMs);
            return;
        }
        if (vibrator == null) {
            return;
        }
        // DEFAULT_AMPLITUDE leaves the strength to the device; createOneShot throws
        // IllegalArgumentException for a duration of zero or less.
        vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE));
    }
}
