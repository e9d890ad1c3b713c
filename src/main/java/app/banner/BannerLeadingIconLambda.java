package app.banner;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart block stored in the composer's recompose scope. Variant 0 is registered on the null-data
 * early return and any other value at the normal group end; both rerun the icon with the same
 * arguments.
 */
public final class BannerLeadingIconLambda implements Function2 {
    public final int variant;
    public final Object data;
    public final Modifier modifier;
    public final int changedBits;
    public final int defaultBits;

    public BannerLeadingIconLambda(Object content, Modifier modifier, int changed, int defaults, int variant) {
        this.variant = variant;
        this.data = content;
        this.modifier = modifier;
        this.changedBits = changed;
        this.defaultBits = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (variant) {
            case 0:
                Unit updateResult = BannerContentKt.updateBannerLeadingIcon(
                        data, modifier, changedBits, defaultBits, (Composer) composer, (Integer) changed);
                return updateResult;
            default:
                Unit restartResult = BannerContentKt.restartBannerLeadingIcon(
                        data, modifier, changedBits, defaultBits, (Composer) composer, (Integer) changed);
                return restartResult;
        }
    }
}
