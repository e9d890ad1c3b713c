/*
 * Routes thirty onboarding callbacks through one Function1 class keyed by kind, each bound to the
 * same OnboardingAnimator. Kinds 0 to 11 are layer callbacks that take a GraphicsLayerScope,
 * except kind 3, which takes LayoutCoordinates. Kind 12 is a tap handler that takes an Offset, and
 * kinds 13 and above are progress callbacks that take a Float. Each branch casts its argument, so
 * the value given to invoke() must match its kind.
 */
package oags;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.layout.LayoutCoordinates;

import kotlin.jvm.functions.Function1;

import app.animation2.AlphaFadeAnimation;
import app.animation2.FadeInAnimation;
import app.animation2.FloatAnimations;
import app.animation2.OnboardingAnimator;
import app.animation2.OnboardingFrameSequence;
import app.animation2.ScalePulseAnimation;
import animation.TiltAnimation;

public final class GraphicsLayerUpdater implements Function1 {
    // Selects which layer or animation callback invoke() calls.
    public final int kind;
    public final OnboardingAnimator animator;


    /**
     * kind is fixed for the object's life, so one instance serves exactly one callback.
     */
    public GraphicsLayerUpdater(OnboardingAnimator onboardingAnimator, int i) {
        this.kind = i;
        this.animator = onboardingAnimator;
    }

    @Override
    public final Object invoke(Object p0) {
    	int switching_field = this.kind;
        switch (switching_field) {
            // Kinds 0 to 2 apply frame, arc and backdrop-blur settings through the scope that
            // Compose gives a graphicsLayer block.
            case 0:
                return OnboardingLayers.applyFrameTransform(this.animator, (GraphicsLayerScope) p0);
            case 1:
                return OnboardingLayers.applyArcGraphics(this.animator, (GraphicsLayerScope) p0);
            case 2:
                return OnboardingLayers.backdropBlurGraphics(this.animator, (GraphicsLayerScope) p0);
            // Kind 3 is the only layer branch that expects LayoutCoordinates; passing it a
            // GraphicsLayerScope fails the cast.
            case 3:
                return OnboardingLayers.onboardingLayoutCoordinates(this.animator, (LayoutCoordinates) p0);
            case 4:
                return OnboardingLayers.applyArcFadeGraphics(this.animator, (GraphicsLayerScope) p0);
            case 5:
                return OnboardingLayers.applyCardOffset(this.animator, (GraphicsLayerScope) p0);
            case 6:
                return OnboardingLayers.onboardingContentGraphics(this.animator, (GraphicsLayerScope) p0);
            case 7:
                return OnboardingLayers.applyIntroTextOffset(this.animator, (GraphicsLayerScope) p0);
            case 8:
                return OnboardingLayers.applyCardFadeScale(this.animator, (GraphicsLayerScope) p0);
            case 9:
                return OnboardingLayers.frame4TextGraphics(this.animator, (GraphicsLayerScope) p0);
            case 10:
                return OnboardingLayers.introTextFade(this.animator, (GraphicsLayerScope) p0);
            case 11:
                return OnboardingLayers.applyIntroTextAlpha(this.animator, (GraphicsLayerScope) p0);
            // Kind 12 is the only branch that takes an Offset, and it hands the tap position to
            // TapHandler.
            case 12:
                return TapHandler.handleTap(this.animator, (Offset) p0);
            // Kinds 13 to 23 unbox a Float and pass it to OnboardingAnimator frame steps; a null
            // p0 throws NullPointerException at floatValue().
            case 13:
                return OnboardingAnimator.animateFrame3(this.animator, ((Float) p0).floatValue());
            case 14:
                return OnboardingAnimator.fadeCardsDispersed(this.animator, ((Float) p0).floatValue());
            case 15:
                return OnboardingAnimator.animateFrame5(this.animator, ((Float) p0).floatValue());
            case 16:
                return OnboardingAnimator.startIntroFrame(this.animator, ((Float) p0).floatValue());
            case 17:
                return OnboardingAnimator.animateIntroOutFrame(this.animator, ((Float) p0).floatValue());
            case 18:
                return OnboardingAnimator.animateFrame4ExitFrame(this.animator, ((Float) p0).floatValue());
            case 19:
                return OnboardingAnimator.animateFrame8(this.animator, ((Float) p0).floatValue());
            case 20:
                return OnboardingAnimator.animateFrame9TiltFrame(this.animator, ((Float) p0).floatValue());
            case 21:
                return OnboardingAnimator.animateWhiteTransitionFrame(this.animator, ((Float) p0).floatValue());
            case 22:
                return OnboardingAnimator.animateWordmarkInFrame(this.animator, ((Float) p0).floatValue());
            case 23:
                return OnboardingAnimator.animateFrame9CardFrame(this.animator, ((Float) p0).floatValue());
            // Kinds 24 to 28 send the same unboxed Float to the onProgress method of separate
            // animation classes, with the animator first.
            case 24:
                return FadeInAnimation.onProgress(this.animator, ((Float) p0).floatValue());
            case 25:
                return AlphaFadeAnimation.onProgress(this.animator, ((Float) p0).floatValue());
            case 26:
                return ScalePulseAnimation.onProgress(this.animator, ((Float) p0).floatValue());
            case 27:
                return TiltAnimation.onProgress(this.animator, ((Float) p0).floatValue());
            case 28:
                return OnboardingFrameSequence.onProgress(this.animator, ((Float) p0).floatValue());
            // Every kind above 28, and any negative kind, lands here and treats p0 as a Float
            // progress value; for example, kind 29 with 0.5f calls FloatAnimations.onProgress with
            // 0.5f.
            default:
                return FloatAnimations.onProgress(this.animator, ((Float) p0).floatValue());
        }
    }
}
