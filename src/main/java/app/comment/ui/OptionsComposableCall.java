/*
 * Replays a call that takes a boolean, three no-argument callbacks, a Modifier and two ints, once
 * a Composer and an int arrive at invoke time. Variant 0 draws the comment author action menu, and
 * any other variant draws a top bar from BraroTiaScreenKt. The same field values reach either
 * target in the same order, so both targets must share this parameter shape.
 */
package app.comment.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.onboarding.BraroTiaScreenKt;

public final class OptionsComposableCall implements Function2 {
    public final int variant;
    public final boolean selected;
    public final Function0 onPrimary;
    public final Function0 onSecondary;
    public final Function0 onTertiary;
    public final Modifier modifier;
    public final int changed;
    public final int defaults;

    /**
     * i becomes changed, i2 becomes defaults and i3 the variant; i3 is not forwarded to either
     * target.
     */
    public OptionsComposableCall(boolean z, Function0 function0, Function0 function02, Function0 function03, Modifier modifier, int i, int i2, int i3) {
        this.variant = i3;
        this.selected = z;
        this.onPrimary = function0;
        this.onSecondary = function02;
        this.onTertiary = function03;
        this.modifier = modifier;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Every value other than 0 reaches the top-bar branch.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                return CommentAuthorBlockKt.renderAuthorActionMenu(this.selected, this.onPrimary, this.onSecondary, this.onTertiary, this.modifier, this.changed, this.defaults, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                return BraroTiaScreenKt.callTraverseTopBar(this.selected, this.onPrimary, this.onSecondary, this.onTertiary, this.modifier, this.changed, this.defaults, composer2, intValue2);
        }
    }
}
