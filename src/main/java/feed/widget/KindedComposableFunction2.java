/*
 * Captures a float ratio and an int flags value and, as a Kotlin Function2 over a Composer and an
 * Integer change mask, replays them into one of two composable helpers. Kind 0 goes to the
 * image-loading card; any other kind goes to the swipe-guide layer.
 */
package feed.widget;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class KindedComposableFunction2 implements Function2 {
    public final int kind;
    public final float ratio;
    public final int flags;

    /**
     * kind comes last in the parameter list. Both helpers receive ratio and flags in the same
     * order, so kind alone decides which one runs.
     */
    public KindedComposableFunction2(float ratio, int flags, int kind) {
        this.kind = kind;
        this.ratio = ratio;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return PreviewImagesKt.invokeImageLoadingCard(this.ratio, this.flags, composer, changed);
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return FenbeLixSwipeGuideKt.updateSwipeGuideLayer(this.ratio, this.flags, composer, changed);
            }
        }
    }
}
