/*
 * Collects static wrappers that build or configure platform objects: cutout modes on window layout
 * params, a text classification request builder and a camera capture session configuration. Each
 * method makes one platform call and keeps no state.
 */
package app.dispatch;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.params.SessionConfiguration;
import android.view.WindowManager;
import android.view.textclassifier.TextClassification;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.Executor;

/** Static wrappers around platform window, camera session and text classification APIs. */
public abstract class WindowHelper {
    public static void noOp() {}
    public static void setShortEdgesCutout(@NonNull WindowManager.LayoutParams layoutParams) {
        // Short-edges mode lets the window extend into a cutout on the short edges of the screen
        // only, while the next method allows any edge.
        layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
    public static void setAlwaysCutout(@NonNull WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
    public static TextClassification.Request.Builder newTextClassificationRequestBuilder(
            CharSequence text, int startIndex, int endIndex) {
        // startIndex and endIndex mark the span of text to classify, with endIndex exclusive.
        return new TextClassification.Request.Builder(text, startIndex, endIndex);
    }
    @NonNull
    public static SessionConfiguration createSessionConfiguration(
            int sessionType,
            @NonNull List outputConfigs,
            @NonNull Executor executor,
            @NonNull CameraCaptureSession.StateCallback stateCallback) {
        // sessionType is a SessionConfiguration session type, such as regular or high speed, and
        // is passed on with the outputs, executor and callback.
        return new SessionConfiguration(sessionType, outputConfigs, executor, stateCallback);
    }
}
