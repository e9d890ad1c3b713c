/*
 * Captures the state and display values of one inspiration bar row. As a Kotlin Function2 over a
 * Composer and an Integer change mask, it replays them into one of two InspirationBarKt
 * composables: kind 0 the row, any other kind the row content. Both targets take the same eight
 * fields in the same order, so kind alone picks between them.
 */
package feed.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SwitchableFunction2 implements Function2 {
    public final int kind;
    public final InspirationBarContentState state;
    public final boolean enabled;
    public final Modifier modifier;
    public final Function0 onClick;
    public final boolean highlighted;
    public final String label;
    public final int width;
    public final int height;

    /**
     * kind is the final parameter, after height, and is stored as given with no range check.
     */
    public SwitchableFunction2(InspirationBarContentState state, boolean enabled, Modifier modifier, Function0 onClick, boolean highlighted, String label, int width, int height, int kind) {
        this.kind = kind;
        this.state = state;
        this.enabled = enabled;
        this.modifier = modifier;
        this.onClick = onClick;
        this.highlighted = highlighted;
        this.label = label;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // The second argument must be a boxed Integer; null or another type fails on the
                // cast or unboxing before the row is called.
                int changed = ((Integer) changedArg).intValue();
                return InspirationBarKt.updateInspirationBarRow(this.state, this.enabled, this.modifier, this.onClick, this.highlighted, this.label, this.width, this.height, composer, changed);
            }
            // Reached for every kind other than 0, negative values included.
            default: {
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return InspirationBarKt.updateInspirationBarRowContent(this.state, this.enabled, this.modifier, this.onClick, this.highlighted, this.label, this.width, this.height, composer, changed);
            }
        }
    }
}
