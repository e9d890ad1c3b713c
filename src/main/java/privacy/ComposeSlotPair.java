/*
 * Composable slot for the privacy overlays. It captures two suppliers, a content lambda and two
 * resource ids, and renders one of two overlays' inner slot when Compose calls it with a Composer
 * and flags. Both overlays receive the same arguments in the same order, so the variant alone
 * decides which overlay renders.
 */
package privacy;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Composable slot of the privacy overlays; the variant selects which overlay's inner slot is rendered. */
public final class ComposeSlotPair implements Function2 {
    /**
     * Passed through untouched; this class never calls the suppliers or the content lambda itself.
     */
    public final Function1 contentLambda;
    public final int firstResId;
    public final Function0 primarySupplier;
    public final Function0 secondarySupplier;
    public final int secondResId;
    public final int variant;

    public ComposeSlotPair(Function0 primarySupplier, Function0 secondarySupplier, Function1 contentLambda, int firstResId, int secondResId, int variant) {
        this.variant = variant;
        this.primarySupplier = primarySupplier;
        this.secondarySupplier = secondarySupplier;
        this.contentLambda = contentLambda;
        this.firstResId = firstResId;
        this.secondResId = secondResId;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Variant 0 selects the privacy overlay. Every other value selects the privacy-update
        // overlay.
        switch (this.variant) {
            case 0:
                return PrivacyOverlayKt.PrivacyOverlayUpdate$InnerSlot(this.primarySupplier, this.secondarySupplier, this.contentLambda, this.firstResId, this.secondResId, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // The flags Integer is unboxed here, as in the other branch, so a null second
                // argument throws.
                return PrivacyOverlayKt.PrivacyUpdateOverlayUpdate$InnerSlot(this.primarySupplier, this.secondarySupplier, this.contentLambda, this.firstResId, this.secondResId, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
