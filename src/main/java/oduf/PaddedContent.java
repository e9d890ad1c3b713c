/*
 * Composable content that captures paddings, a variant number and an icon resource id. Compose can
 * then call it with only a Composer and flags, and it hands those on, with the captured values, to
 * the HaloRiveAnim handler.
 */
package oduf;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/** Composable content that forwards its captured values to the halo animation. */
public final class PaddedContent implements Function2 {
    public final float endPadding;
    public final int iconRes;
    public final float startPadding;
    public final float topPadding;
    public final int variant;

    /**
     * The variant comes fourth here but is passed first to the handler; it is forwarded, not
     * switched on.
     */
    public PaddedContent(float startPadding, float endPadding, float topPadding, int variant, int iconRes) {
        this.variant = variant;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.topPadding = topPadding;
        this.iconRes = iconRes;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Handler order: variant, start, end, top, icon, composer, then unboxed flags. A
        // non-Integer or null second argument throws before the handler runs.
        return HaloRiveAnim.invokeHaloRiveAnim$lambda$1(this.variant, this.startPadding, this.endPadding, this.topPadding, this.iconRes, (Composer) obj, ((Integer) obj2).intValue());
    }
}
