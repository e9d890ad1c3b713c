/*
 * Captures a title, a subtitle, an enabled flag, a value-change callback, a modifier, a weight and
 * two paddings. As a Kotlin Function2 over a Composer and an Integer change mask, it forwards them
 * to one of two composables. The two constructors take the same eight values in different orders
 * and differ only in the kind they set: 0 for the story debug info panel, 1 for the name-area edit
 * content. invoke passes the fields to both targets in one fixed order, so constructor order
 * matters only to callers.
 */
package feed.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import brarotia.stage.ConfirmStageLayoutKt;

public final class PanelContentFunction2 implements Function2 {
    public final int kind;
    public final String title;
    public final String subtitle;
    public final boolean enabled;
    public final Function1 onValueChange;
    public final Modifier modifier;
    public final float weight;
    public final int paddingStart;
    public final int paddingEnd;

    /**
     * Kind 0 constructor: the strings come first, then enabled, the callback, the modifier and the
     * weight.
     */
    public PanelContentFunction2(String title, String subtitle, boolean enabled, Function1 onValueChange, Modifier modifier, float weight, int paddingStart, int paddingEnd) {
        this.kind = 0;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.onValueChange = onValueChange;
        this.modifier = modifier;
        this.weight = weight;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    /**
     * Kind 1 constructor: enabled and weight come before the strings. Choosing this constructor
     * rather than the other changes which composable runs, not only the argument order.
     */
    public PanelContentFunction2(boolean enabled, float weight, String title, String subtitle, Function1 onValueChange, Modifier modifier, int paddingStart, int paddingEnd) {
        this.kind = 1;
        this.enabled = enabled;
        this.weight = weight;
        this.title = title;
        this.subtitle = subtitle;
        this.onValueChange = onValueChange;
        this.modifier = modifier;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return StoryDebugInfoPanelKt.updateStoryDebugInfoPanel(this.title, this.subtitle, this.enabled, this.onValueChange, this.modifier, this.weight, this.paddingStart, this.paddingEnd, composer, changed);
            }
            // Reached only for kind 1, the one other value either constructor sets.
            default: {
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return ConfirmStageLayoutKt.renderNameAreaEditContent(this.title, this.subtitle, this.enabled, this.onValueChange, this.modifier, this.weight, this.paddingStart, this.paddingEnd, composer, changed);
            }
        }
    }
}
