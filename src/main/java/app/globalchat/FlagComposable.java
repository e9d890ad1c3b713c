/*
 * Captures the arguments of a flag option row and replays them as a composable call when invoked
 * with a Composer and change flags. Both branches pass the same seven fields in the same order,
 * followed by the Composer and the flags. Only the target differs: selector 0 draws the primary
 * option and any other value draws the secondary one.
 */
package app.globalchat;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FlagComposable implements Function2 {
    /**
     * Passed last to the constructor, after the values it routes. For example, selector 0 reaches
     * flagOptionPrimary, while 1 or 7 reach flagOptionSecondary.
     */
    public final int selector;
    public final boolean enabled;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean selected;
    public final Function0 onDismiss;
    /**
     * styleFlags and styleIndex are never read here; they go to the target exactly as given.
     */
    public final int styleFlags;
    public final int styleIndex;

    public FlagComposable(boolean enabled, Function0 onClick, Modifier modifier, boolean selected, Function0 onDismiss,
            int styleFlags, int styleIndex, int selector) {
        this.selector = selector;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
        this.selected = selected;
        this.onDismiss = onDismiss;
        this.styleFlags = styleFlags;
        this.styleIndex = styleIndex;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (this.selector) {
            case 0: {
                Composer composer = (Composer) o;
                int changed = (Integer) o1;
                return FlagOptionsKt.flagOptionPrimary(this.enabled, this.onClick, this.modifier, this.selected,
                        this.onDismiss, this.styleFlags, this.styleIndex, composer, changed);
            }
            default: {
                Composer composer = (Composer) o;
                int changed = (Integer) o1;
                return FlagOptionsKt.flagOptionSecondary(this.enabled, this.onClick, this.modifier, this.selected,
                        this.onDismiss, this.styleFlags, this.styleIndex, composer, changed);
            }
        }
    }
}
