/*
 * Composable content that captures two paddings, a text color, an icon resource id and a variant
 * number. Compose can then call it with only a Composer and flags, and it forwards those, with the
 * captured values, to the filled halo handler.
 */
package oduf;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/** Composable content that forwards its captured values to the filled halo animation. */
public final class TextSizeContent implements Function2 {
    public final int iconRes;
    public final float horizontalPadding;
    public final int variant;
    public final float verticalPadding;
    public final int textColor;

    /**
     * The variant comes second here, between the paddings, but is passed first to the handler and
     * is not switched on by this class.
     */
    public TextSizeContent(float horizontalPadding, int variant, float verticalPadding, int textColor, int iconRes) {
        this.variant = variant;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.textColor = textColor;
        this.iconRes = iconRes;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Handler order: variant, horizontal, vertical, text color, icon, composer, then the
        // unboxed flags Integer.
        return HaloRiveFilled.invokeHaloRiveAnimFilled$lambda$36(this.variant, this.horizontalPadding, this.verticalPadding, this.textColor, this.iconRes, (Composer) obj, ((Integer) obj2).intValue());
    }
}
