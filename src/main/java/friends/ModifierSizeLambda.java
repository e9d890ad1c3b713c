/*
 * Captures a Modifier, a float height, a function and two ints, so that one class can serve as the
 * Compose content function for two composables with the same parameter shape. When called it casts
 * the composer and unboxes the change flags. It then forwards to the friends top bar for selector
 * 0, or to the story-feed empty card otherwise.
 */
package friends;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import feed.widget.StoryFeedEmptyCardKt;

public final class ModifierSizeLambda implements Function2 {
    public final int switching_field;
    public final int $changed;
    public final int $tab;
    public final float headerHeight;
    public final Modifier modifier;
    public final Function0 viewModel;

    /**
     * The two ints before the selector are passed on unchanged on every call, in the order they
     * are stored.
     */
    public ModifierSizeLambda(Modifier modifier, float headerHeight, Function0 function0, int i, int i2, int i3) {
        this.modifier = modifier;
        this.headerHeight = headerHeight;
        this.viewModel = function0;
        this.$tab = i;
        this.$changed = i2;
        this.switching_field = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 0:
                return FriendsScreenKt.FriendsTopBar$lambda$17(this.modifier, this.headerHeight, this.viewModel, this.$tab, this.$changed, (Composer) obj, ((Number) obj2).intValue());
            default:
                return StoryFeedEmptyCardKt.StoryFeedEmptyCard$lambda$11(this.modifier, this.headerHeight, this.viewModel, this.$tab, this.$changed, (Composer) obj, ((Number) obj2).intValue());
        }
    }
}
