/*
 * Defers a single-owner call as a Kotlin Function0. The constructor stores an owner and a
 * selector. invoke() casts the owner to the type the selected target needs and returns whatever
 * that target returns. Kinds 0 to 28 each name one target across camera, compose, lifecycle, media
 * and app helpers; every other value reaches the transition cache cleaner. Because the cast
 * happens in invoke(), an owner of the wrong type surfaces only when the function is called.
 */
package app.dispatch;

import android.app.Activity;

import androidx.camera.camera2.adapter.PhysicalCameraInfoAdapter;
import androidx.camera.camera2.adapter.ZslControlImpl;
import androidx.camera.camera2.compat.quirk.CamcorderProfileResolutionQuirk;
import androidx.camera.camera2.compat.quirk.CameraQuirks;
import androidx.camera.camera2.compat.workaround.CapturePipelineTorchCorrection;
import androidx.camera.camera2.compat.workaround.UseTorchAsFlashImpl;
import androidx.camera.camera2.config.UseCaseGraphContext;
import androidx.camera.camera2.impl.CapturePipelineImpl;
import androidx.camera.camera2.pipe.compat.Camera2DeviceCache;
import androidx.camera.camera2.pipe.config.ThreadConfigModule;
import androidx.camera.core.featuregroup.GroupableFeature;
import androidx.camera.video.internal.workaround.DefaultEncoderProfilesProvider;
import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.animation.core.Transition;
import androidx.compose.foundation.style.StyleOuterNode;
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode;
import androidx.compose.foundation.text.modifiers.TextStringSimpleNode;
import androidx.compose.material.ripple.AndroidRippleIndicationInstance;
import androidx.compose.material.ripple.AndroidRippleNode;
import androidx.compose.runtime.snapshots.SnapshotStateObserver;
import androidx.compose.ui.text.platform.style.ShaderBrushSpan;
import androidx.compose.ui.tooling.ComposeViewAdapter;
import androidx.compose.ui.tooling.animation.ClockInfo;
import androidx.compose.ui.tooling.animation.clock.Utils_androidKt;
import androidx.compose.ui.tooling.animation.search.InfiniteTransitionSearchInfo;
import androidx.lifecycle.bsc_2;
import androidx.lifecycle.byie_2;
import androidx.media3.common.Player;
import androidx.media3.ui.compose.state.ProgressStateWithTickInterval;

import app.tasks.TransitionCacheCleaner;

import fixes.KnownIssueFixSet;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;

/** Function0 bound to an owner object; {@code kind} selects the call. */
public final class OwnerSupplier implements Function0 {
    /**
     * Values 0 to 28 each have a distinct target. Any other value, including negatives and numbers
     * above 28, runs the default branch with the owner cast to Transition.
     */
    public final int kind;
    /**
     * The single argument, whose required type varies by kind: for example an Executor for 12, a
     * Player for 22, an AnimationSpec for 24 and an Activity for 28.
     */
    public final Object owner;

    public OwnerSupplier(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Each case returns the delegate's result unchanged behind the Object return type, so
        // callers must cast to whatever their kind produces.
        switch (kind) {
            case 0: return InsertLinkActivity.createValue((InsertLinkActivity) owner);
            case 1: return GroupableFeature.a((GroupableFeature) owner);
            case 2: return PhysicalCameraInfoAdapter.a((PhysicalCameraInfoAdapter) owner);
            case 3: return ZslControlImpl.aay((ZslControlImpl) owner);
            case 4: return CamcorderProfileResolutionQuirk.a((CamcorderProfileResolutionQuirk) owner);
            case 5: return CameraQuirks.a((CameraQuirks) owner);
            case 6: return CapturePipelineTorchCorrection.a((CapturePipelineTorchCorrection) owner);
            case 7: return UseTorchAsFlashImpl.a((UseTorchAsFlashImpl) owner);
            case 8: return UseCaseGraphContext.aalz((UseCaseGraphContext) owner);
            case 9: return CapturePipelineImpl.a((CapturePipelineImpl) owner);
            case 10: return Camera2DeviceCache.aalz((Camera2DeviceCache) owner);
            case 11: return ThreadConfigModule.aalz((ThreadConfigModule) owner);
            // Kind 12 takes an Executor rather than the ThreadConfigModule that kind 11 uses,
            // although both call into the same class.
            case 12: return ThreadConfigModule.adm((Executor) owner);
            case 13: return DefaultEncoderProfilesProvider.a((DefaultEncoderProfilesProvider) owner);
            case 14: return StyleOuterNode.aaod((StyleOuterNode) owner);
            case 15: return TextAnnotatedStringNode.aaod((TextAnnotatedStringNode) owner);
            case 16: return TextStringSimpleNode.aalz((TextStringSimpleNode) owner);
            case 17: return AndroidRippleIndicationInstance.aalz((AndroidRippleIndicationInstance) owner);
            case 18: return AndroidRippleNode.a((AndroidRippleNode) owner);
            case 19: return SnapshotStateObserver.a((SnapshotStateObserver) owner);
            case 20: return ComposeViewAdapter.aalz((ComposeViewAdapter) owner);
            // Kind 21 casts the owner to byie_2 but calls a method on bsc_2, so the owner type
            // differs from the class that holds the method.
            case 21: return bsc_2.aalz((byie_2) owner);
            case 22: return ProgressStateWithTickInterval.a((Player) owner);
            case 23: return ShaderBrushSpan.a((ShaderBrushSpan) owner);
            case 24: return Utils_androidKt.a((AnimationSpec) owner);
            case 25: return InfiniteTransitionSearchInfo.a((ClockInfo) owner);
            case 26: return KnownIssueFixSet.createValue((KnownIssueFixSet) owner);
            case 27: return holders.StateHolder.Entry.createValue((holders.StateHolder.Entry) owner);
            case 28: return activities.ActivityHelper.createValue((Activity) owner);
            // Unmatched kinds land here, so a wrong kind with a non-Transition owner fails with
            // ClassCastException rather than returning a value.
            default: return TransitionCacheCleaner.clean((Transition) owner);
        }
    }
}
