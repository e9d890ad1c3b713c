/*
 * Defers one of fourteen calls behind a single Runnable. The int kind picks the branch, and four
 * untyped slots hold the arguments that run() casts back. The branches cover platform capture
 * completion and failure, CameraX capture completion and failure keyed by config id, a deferred
 * takePicture, surface processor setup, preload manager errors, and several static helpers of
 * device-info, engine, event-library, logger and remote-config classes. No types are checked when
 * the runner is built, so a kind paired with the wrong slot contents throws ClassCastException
 * only inside run().
 */
package androidx.camera.camera2.impl;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.adapter.CameraUseCaseAdapter;
import androidx.camera.camera2.adapter.CaptureResultAdapter;
import androidx.camera.camera2.pipe.RequestMetadata;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureFailure;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadException;

import com.google.common.base.bny_2;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.core.DeviceInfoManager;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.remoteconfig.OnRemoteConfigReceivedGenericsData;
import com.reyun.solar.engine.remoteconfig.api.GetRemoteConfigService;
import com.reyun.solar.engine.report.EventLibraryManager;
import com.reyun.solar.engine.utils.SolarEngineFileLogger;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ab_2 implements Runnable {
    /**
     * Kinds 0 to 12 select the named cases; any other value runs the remote-config branch in
     * default.
     */
    public final int a;
    public final Object aalz;
    public final Object aaod;
    public final Object aay;
    public final Object ab;

    /**
     * Unlike most runners here, kind comes first; the slots are stored in the order given and each
     * branch casts them to its own types.
     */
    public ab_2(int kind, Object first, Object second, Object third, Object fourth) {
        this.a = kind;
        this.aalz = first;
        this.aaod = second;
        this.aay = third;
        this.ab = fourth;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ((CameraUseCaseAdapter.CaptureCallbackContainer) this.aalz).getCaptureCallback().onCaptureCompleted((CameraCaptureSession) this.aaod, (CaptureRequest) this.aay, (TotalCaptureResult) this.ab);
                return;
            case 1:
                ((CameraCaptureCallback) this.aalz).onCaptureCompleted(aay_2.captureConfigId((RequestMetadata) this.aay), (CaptureResultAdapter) this.ab);
                return;
            case 2:
                ((CameraUseCaseAdapter.CaptureCallbackContainer) this.aalz).getCaptureCallback().onCaptureFailed((CameraCaptureSession) this.aaod, (CaptureRequest) this.aay, (CaptureFailure) this.ab);
                return;
            case 3:
                ((CameraCaptureCallback) this.aalz).onCaptureFailed(aay_2.captureConfigId((RequestMetadata) this.aay), (CameraCaptureFailure) this.ab);
                return;
            case 4:
                ((ImageCapture) this.aalz).takePicture((ImageCapture.OutputFileOptions) this.aaod, (Executor) this.aay, (ImageCapture.OnImageSavedCallback) this.ab);
                return;
            case 5:
                // Cases 5 and 6 pass their slots in the same order and differ only in the
                // processor class and the static helper they call.
                DefaultSurfaceProcessor.aay((DefaultSurfaceProcessor) this.aalz, (DynamicRange) this.aaod, (Map) this.aay, (androidx.concurrent.futures.agrp_2) this.ab);
                return;
            case 6:
                DualSurfaceProcessor.aed((DualSurfaceProcessor) this.aalz, (DynamicRange) this.aaod, (Map) this.aay, (androidx.concurrent.futures.agrp_2) this.ab);
                return;
            case 7:
                // Cases 7 and 8 both carry a PreloadException in the fourth slot; case 7 pairs it
                // with a MediaItem and case 8 with a MediaSource.
                BasePreloadManager.aeg((BasePreloadManager) this.aalz, (MediaItem) this.aaod, (bny_2) this.aay, (PreloadException) this.ab);
                return;
            case 8:
                BasePreloadManager.agrp((BasePreloadManager) this.aalz, (MediaSource) this.aaod, (bny_2) this.aay, (PreloadException) this.ab);
                return;
            case 9:
                // Cases 9 to 12 hand their slots, in stored order, to static helpers on the
                // device-info, engine, event-library and file-logger classes.
                DeviceInfoManager.aalz((DeviceInfoManager) this.aalz, (Context) this.aaod, (String) this.aay, (AtomicBoolean) this.ab);
                return;
            case 10:
                SolarEngine.aaod((SolarEngine) this.aalz, (SolarEngineConfig) this.aaod, (Context) this.aay, (String) this.ab);
                return;
            case 11:
                EventLibraryManager.ab((EventLibraryManager) this.aalz, (String) this.aaod, (String[]) this.aay, (EventLibraryManager.EventLibraryDatabaseResultListener) this.ab);
                return;
            case 12:
                SolarEngineFileLogger.aalz((SolarEngineFileLogger) this.aalz, (String) this.aaod, (String) this.aay, (String) this.ab);
                return;
            default:
                // This branch reads the slots out of order: the fourth is the listener, the second
                // is the string, and the third is passed uncast as an Object.
                GetRemoteConfigService.aalz((GetRemoteConfigService) this.aalz, (OnRemoteConfigReceivedGenericsData) this.ab, (String) this.aaod, this.aay);
                return;
        }
    }
}
