/*
 * One-argument callback that applies an Animatable's current state to layout or drawing; kind
 * picks one of eight helpers spread over several screens. Kinds 0 and 1 treat the argument as a
 * Density and return an offset. Kinds 2 to 6 and every other value treat it as a
 * GraphicsLayerScope.
 */
package overscroll;

import androidx.compose.animation.core.Animatable;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function1;

import app.comment.ui.CommentOverlayKt;

import animation.FenbeLixIntroScreens;

import brarotia.stage.ConfirmStageLayoutKt;

import brarotia.ui.TypewriterTextKt;

public final class LayoutInvoker implements Function1 {
    public final int kind;

    public final Animatable animatable;

    public LayoutInvoker(Animatable animatable, int kind){
        this.kind = kind;
        this.animatable = animatable;
    }


    @Override
    public final Object invoke(Object graphicsLayerScope) {
        switch (kind) {
            case 0:
                return OverScrollWrapperKt.animatedIntOffset(animatable, (Density)graphicsLayerScope);
            case 1:
                return  CommentOverlayKt.animatedOffset(animatable, (Density)graphicsLayerScope);
            case 2:
                return FenbeLixIntroScreens.applyCardScaleLayer
                        (animatable, (GraphicsLayerScope)graphicsLayerScope);
            case 3:
                return FenbeLixIntroScreens.applyFadeScaleLayer
                        (animatable, (GraphicsLayerScope)graphicsLayerScope);
            case 4:
                return ConfirmStageLayoutKt
                        .applyTitleAlpha(animatable, (GraphicsLayerScope) graphicsLayerScope);
            case 5:
             return ConfirmStageLayoutKt
                        .applyIdentityCardAlpha(animatable,(GraphicsLayerScope)graphicsLayerScope);
            case 6:
               return ConfirmStageLayoutKt
                        .applyFadeInAlpha(animatable,(GraphicsLayerScope)graphicsLayerScope);
            // Any kind above 6, or any negative kind, lands here and uses the typewriter alpha
            // helper.
            default:
                 return  TypewriterTextKt.applyAnimatedAlpha(animatable, (GraphicsLayerScope)graphicsLayerScope);
        }
    }
}
