/*
 * A one-argument function object bound to one MutableFloatState, whose tag picks one of 29 targets
 * that each receive that state. Tags 0 to 17 pass the state together with an Animatable to
 * refresh, spinner and offset handlers in this package. Tags 18 and up pass it to code in other
 * packages, together with a Density, a Float, a GraphicsLayerScope or LayoutCoordinates. So the
 * type p1 must have depends on the tag. For the Float cases the argument order is reversed, with
 * the value coming before the state.
 */
package compose.widget;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function1;

import app.gesture.UpliftPageCardViewKt;
import app.gesture.OffsetAnimationEffect;
import app.gesture.OffsetSettleEffect;
import app.gesture.SnapToItemLambda;
import app.creator.SwipeGestureUtilKt;
import friends.PullOffsetUpdater;
import app.home.HomeScreenKt;
import feed.card.StoryImageCardKt;
import app.onboarding.BraroTiaScreenKt;
import app.event3.NotificationPermissionDialogKt;

public final class LiquidGlassLayerProvider implements Function1 {
    /**
     * Chooses the target. There is no range check, so any value outside 0 to 27 goes to
     * NotificationPermissionDialogKt.dialogOffset.
     */
    public final int tag;
    /**
     * Every target receives this same instance, which is shared with the caller that built this
     * object. So any value a target stores in it is visible to that caller.
     */
    public final MutableFloatState state;

    public LiquidGlassLayerProvider(MutableFloatState state, int i) {
        this.tag = i;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {
        // Callers must pass p1 of the type the tag expects. For example, tag 3 needs an
        // Animatable, tag 19 a Float, tag 22 a GraphicsLayerScope and tag 25 LayoutCoordinates. A
        // wrong type throws ClassCastException at the cast.
        switch (this.tag) {
            case 0:
                return RefreshSpinnerLoop.onRotationUpdate(this.state, (Animatable) p1);
            case 1:
                return RotationAnimationJob.onRotationUpdate(this.state, (Animatable) p1);
            case 2:
                return TriggerRefreshAction.onAnimationValue(this.state, (Animatable) p1);
            case 3:
                return ResetOffsetAnimation.onOffsetAnimated(this.state, (Animatable) p1);
            case 4:
                return PullToRefreshGridSnapAnimation.onOffsetUpdate(this.state, (Animatable) p1);
            case 5:
                return PullToRefreshGridResetAnimation.onOffsetUpdate(this.state, (Animatable) p1);
            case 6:
                return PullRefreshResetLambda.onOffsetUpdate(this.state, (Animatable) p1);
            case 7:
                return PullRefreshStaggeredResetLambda.onOffsetUpdate(this.state, (Animatable) p1);
            case 8:
                return RefreshThresholdAnimation.onOffsetAnimationUpdate(this.state, (Animatable) p1);
            case 9:
                return RefreshThresholdAnimation.onOffsetAnimationUpdateAlt(this.state, (Animatable) p1);
            case 10:
                return PullRefreshResetJob.onOffsetChanged(this.state, (Animatable) p1);
            case 11:
                return PullRefreshSettleJob.onProgressChanged(this.state, (Animatable) p1);
            case 12:
                return RefreshTriggerJob.onIndicatorChanged(this.state, (Animatable) p1);
            case 13:
                return SpinnerRotationJob.onRotationChanged(this.state, (Animatable) p1);
            case 14:
                return OffsetUpdateJob.updateOffset(this.state, (Animatable) p1);
            case 15:
                return IndicatorRotationJob.onRotationChanged(this.state, (Animatable) p1);
            case 16:
                return PullRefreshRelease.updateOffset(this.state, (Animatable) p1);
            case 17:
                return PullRefreshSpinnerLoop.updateRotation(this.state, (Animatable) p1);
            // From this case on, the targets live outside this package. This case and the default
            // take a Density rather than an animation value.
            case 18:
                return UpliftPageCardViewKt.toTargetOffset(this.state, (Density) p1);
            // The cases that take a Float put the value before the state, unlike the Animatable
            // cases above.
            case 19:
                return OffsetAnimationEffect.updateOffset((Float) p1, this.state);
            case 20:
                return OffsetSettleEffect.updateOffset((Float) p1, this.state);
            case 21:
                return SnapToItemLambda.updateOffset((Float) p1, this.state);
            case 22:
                return SwipeGestureUtilKt.translateGraphicsLayerY(this.state, (GraphicsLayerScope) p1);
            case 23:
                return PullOffsetUpdater.setPullOffset((Float) p1, this.state);
            case 24:
                return HomeScreenKt.setFloatState((Float) p1, this.state);
            case 25:
                return StoryImageCardKt.recordWidth(this.state, (LayoutCoordinates) p1);
            // Tags 25 and 26 both take LayoutCoordinates but hand them to two different
            // StoryImageCardKt methods, against the one stored state.
            case 26:
                return StoryImageCardKt.recordHeight(this.state, (LayoutCoordinates) p1);
            case 27:
                return BraroTiaScreenKt.updateProgress((Float) p1, this.state);
            default:
                return NotificationPermissionDialogKt.dialogOffset(this.state, (Density) p1);
        }
    }
}
