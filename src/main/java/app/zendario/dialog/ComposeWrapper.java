/*
 * Replays a button-like composable call with a fixed set of arguments when Compose invokes it with
 * a Composer and change flags. Each constructor fixes kind: the first sets 0 and targets
 * backMenuOption, and the second sets 1 and targets showBottomButton. Both targets receive the
 * seven fields in the same order, followed by the Composer and the flags.
 */
package app.zendario.dialog;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.onthisday.OnThisDayKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeWrapper implements Function2 {
    /**
     * Set only by the constructors, so it is 0 or 1. Any value other than 0 would still take the
     * showBottomButton branch.
     */
    public final int kind;
    public final Modifier modifier;
    public final int variant;
    /**
     * color and contentColor are packed longs and are passed through unchanged.
     */
    public final long color;
    public final String label;
    public final long contentColor;
    public final Function0 onClick;
    public final int mask;

    public ComposeWrapper(Modifier modifier, int variant, long color, String label, long contentColor, Function0 onClick,
            int mask) {
        this.kind = 0;
        this.modifier = modifier;
        this.variant = variant;
        this.color = color;
        this.label = label;
        this.contentColor = contentColor;
        this.onClick = onClick;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) o;
                int changed = (Integer) o1;
                return MenuOptionsKt.backMenuOption(this.modifier, this.variant, this.color, this.label,
                        this.contentColor, this.onClick, this.mask, composer, changed);
            }
            default: {
                Composer composer = (Composer) o;
                int changed = (Integer) o1;
                return OnThisDayKt.showBottomButton(this.modifier, this.variant, this.color, this.label,
                        this.contentColor, this.onClick, this.mask, composer, changed);
            }
        }
    }

    /**
     * Takes the same values as the first constructor in a different order, label first. The stored
     * fields and the argument order in invoke do not change.
     */
    public ComposeWrapper(String label, long color, long contentColor, Modifier modifier, Function0 onClick, int variant,
            int mask) {
        this.kind = 1;
        this.label = label;
        this.color = color;
        this.contentColor = contentColor;
        this.modifier = modifier;
        this.onClick = onClick;
        this.variant = variant;
        this.mask = mask;
    }
}
