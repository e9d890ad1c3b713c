/*
 * Bundles what starting the camera needs during reference image selection: the open-on-resume
 * state, the view model, an Android Context and a remembered permission launcher. invoke passes
 * all four to one of three ReferenceImageSelectKt handlers, picked by kind. The same captured
 * values therefore serve opening the camera, opening it on resume and requesting the permission.
 */
package app.referenceimage;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import app.compose.RememberedLauncher;

public final class LaunchThunk implements Function0 {
    public final int kind;
    public final CameraCaptureViewModel myName;
    public final Context $context;
    public final RememberedLauncher $runtimePermissionLauncher;
    public final MutableState $openCameraOnResume$delegate;

    /**
     * This constructor fixes kind at 0, so invoke always takes the openCamera path.
     */
    public LaunchThunk(MutableState openCameraOnResume, CameraCaptureViewModel vm, Context context, RememberedLauncher runtimePermissionLauncher) {
        this.kind = 0;
        this.myName = vm;
        this.$context = context;
        this.$runtimePermissionLauncher = runtimePermissionLauncher;
        this.$openCameraOnResume$delegate = openCameraOnResume;
    }

    @Override
    public final Object invoke() {
        // 0 opens the camera, 1 runs the on-resume path, and any other value requests the camera
        // permission. All three get the same four values in the same order.
        switch (this.kind) {
            case 0:
                {
                    RememberedLauncher runtimePermissionLauncher = this.$runtimePermissionLauncher;
                    return ReferenceImageSelectKt.openCamera(this.$openCameraOnResume$delegate, this.myName, this.$context, runtimePermissionLauncher);
                }
            case 1:
                {
                    Context context = this.$context;
                    RememberedLauncher runtimePermissionLauncher = this.$runtimePermissionLauncher;
                    return ReferenceImageSelectKt.openCameraOnResume(this.$openCameraOnResume$delegate, this.myName, context, runtimePermissionLauncher);
                }
            default:
                {
                    Context context = this.$context;
                    RememberedLauncher runtimePermissionLauncher = this.$runtimePermissionLauncher;
                    return ReferenceImageSelectKt.requestCameraPermission(this.$openCameraOnResume$delegate, this.myName, context, runtimePermissionLauncher);
                }
        }
    }

    /**
     * This constructor lets the caller choose the kind. Values other than 0 and 1 end in the
     * permission request.
     */
    public LaunchThunk(MutableState openCameraOnResume, CameraCaptureViewModel vm, Context context, RememberedLauncher runtimePermissionLauncher, int kind) {
        this.kind = kind;
        this.$openCameraOnResume$delegate = openCameraOnResume;
        this.myName = vm;
        this.$context = context;
        this.$runtimePermissionLauncher = runtimePermissionLauncher;
    }
}
