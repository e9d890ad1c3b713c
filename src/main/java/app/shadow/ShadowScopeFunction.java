/*
 * Bundles a shadow color, blur radius and vertical offset into one Function1 object that applies
 * them to a drawing scope. The integer selector picked at construction decides which scope the
 * argument is cast to and which styling routine receives the three values. Selectors 0 and 1
 * expect a DropShadowScope, and any other value expects a GraphicsLayerScope.
 */
package app.shadow;

import androidx.compose.ui.draw.DropShadowScope;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import app.globalchat.ui.DismissableOverlay;

import kotlin.jvm.functions.Function1;

public final class ShadowScopeFunction implements Function1 {
    /**
     * Fixed at construction; 0 and 1 pick the two drop-shadow routines and every other value picks
     * the layer transform.
     */
    public final int $switch_field;
    public final long color;
    public final float blurRadius;
    public final float offsetY;

    /**
     * Parameter order here differs from the order the routines take, which is color, blur radius,
     * offset, then scope.
     */
    public ShadowScopeFunction(float blurRadius, float offsetY, long color, int switchField) {
        this.$switch_field = switchField;
        this.color = color;
        this.blurRadius = blurRadius;
        this.offsetY = offsetY;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.$switch_field) {
            case 0: {
                final float offsetY = this.offsetY;
                final float blurRadius = this.blurRadius;
                final long color = this.color;
                final DropShadowScope drop = (DropShadowScope) obj;
                return CommonShadow.applyShadowStyle(color, blurRadius, offsetY, drop);
            }
            case 1: {
                final float offsetY = this.offsetY;
                final float blurRadius = this.blurRadius;
                final long color = this.color;
                final DropShadowScope dropShadow = (DropShadowScope) obj;
                return CommonShadow.applyShapedShadowStyle(color, blurRadius, offsetY, dropShadow);
            }
            // The argument must be a GraphicsLayerScope or the cast throws ClassCastException.
            default: {
                final float offsetY = this.offsetY;
                final float blurRadius = this.blurRadius;
                final long color = this.color;
                final GraphicsLayerScope $this$drawWithLayer = (GraphicsLayerScope) obj;
                return DismissableOverlay.applyLayerTransform(color, blurRadius, offsetY, $this$drawWithLayer);
            }
        }
    }
}
