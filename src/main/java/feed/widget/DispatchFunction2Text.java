/*
 * Holds the arguments for a two-text label overlay and, as a Kotlin Function2 taking a Composer
 * and an Integer change mask, replays them into one of two StoryPipelineLabelOverlay functions.
 * Kind 0 forwards to the update variant and any other kind to the render variant. Both receive the
 * same seven captured values in the same order, followed by the composer and the unboxed mask.
 */
package feed.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.model2.FeedSource;

import kotlin.jvm.functions.Function2;

public final class DispatchFunction2Text implements Function2 {
    public final int kind;
    public final String primaryText;
    public final String secondaryText;
    public final FeedSource style;
    public final boolean enabled;
    public final Modifier modifier;
    public final int paddingStart;
    public final int paddingEnd;

    /**
     * kind is the last parameter here although it is the first field, so positional callers must
     * put it after paddingEnd. It is stored without a range check.
     */
    public DispatchFunction2Text(String primaryText, String secondaryText, FeedSource style, boolean enabled, Modifier modifier, int paddingStart, int paddingEnd, int kind) {
        this.kind = kind;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.style = style;
        this.enabled = enabled;
        this.modifier = modifier;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // The second argument must be a boxed Integer: another type throws
                // ClassCastException, and null throws NullPointerException when unboxed.
                int changed = ((Integer) changedArg).intValue();
                return StoryPipelineLabelOverlay.updateLabelOverlay(this.primaryText, this.secondaryText, this.style, this.enabled, this.modifier, this.paddingStart, this.paddingEnd, composer, changed);
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return StoryPipelineLabelOverlay.renderLabelOverlay(this.primaryText, this.secondaryText, this.style, this.enabled, this.modifier, this.paddingStart, this.paddingEnd, composer, changed);
            }
        }
    }
}
