/*
 * Holds every argument of a round-actions composable so it can be called again later with a
 * Composer. invoke takes the Composer and an int changed value and passes them, after all the
 * stored values, to the first restart function when $mode is 0 and to the second for any other
 * mode. The stored values are fixed at construction, so every repeat call reuses the same item,
 * modifier, alpha, callbacks and flag ints.
 */
package app.globalchat.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.zendario.form.RoundActionsUiState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RoundActionsContent implements Function2 {
    public final int $mode;
    public final float $alpha;
    public final Function2 $content;
    /**
     * $flags, $flags2 and $flags3 are passed through unchanged; this class never reads their bits.
     */
    public final int $flags;
    public final int $flags2;
    public final int $flags3;
    public final RoundActionsUiState $item;
    public final Modifier $modifier;
    public final Function1 $onAction;
    public final Function0 $onCancel;
    public final Function1 $onDismiss;
    public final Function1 $onLoad;
    public final Function1 $onRegenerate;
    public final Function0 $onRetry;
    public final Function2 $onSelect;

    public RoundActionsContent(RoundActionsUiState $item, Modifier $modifier, float $alpha, Function1 $onAction, Function2 $onSelect, Function1 $onDismiss, Function1 $onLoad, Function2 $content, Function1 $onRegenerate, Function0 $onRetry, Function0 $onCancel, int $flags, int $flags2, int $flags3, int $mode) {
        this.$mode = $mode;
        this.$item = $item;
        this.$modifier = $modifier;
        this.$alpha = $alpha;
        this.$onAction = $onAction;
        this.$onSelect = $onSelect;
        this.$onDismiss = $onDismiss;
        this.$onLoad = $onLoad;
        this.$content = $content;
        this.$onRegenerate = $onRegenerate;
        this.$onRetry = $onRetry;
        this.$onCancel = $onCancel;
        this.$flags = $flags;
        this.$flags2 = $flags2;
        this.$flags3 = $flags3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        int mode = this.$mode;
        // p1 is cast to Composer before the switch, for both modes; p2 must be an Integer, and a
        // null p2 fails on unboxing.
        Composer composer = (Composer) p1;
        switch (mode) {
            case 0: {
                int changed = (Integer) p2;
                return GlobalChatRoundActionsKt.firstRoundActionsRestart(this.$item, this.$modifier, this.$alpha, this.$onAction, this.$onSelect, this.$onDismiss, this.$onLoad, this.$content, this.$onRegenerate, this.$onRetry, this.$onCancel, this.$flags, this.$flags2, this.$flags3, composer, changed);
            }
            default: {
                int changed = (Integer) p2;
                return GlobalChatRoundActionsKt.secondRoundActionsRestart(this.$item, this.$modifier, this.$alpha, this.$onAction, this.$onSelect, this.$onDismiss, this.$onLoad, this.$content, this.$onRegenerate, this.$onRetry, this.$onCancel, this.$flags, this.$flags2, this.$flags3, composer, changed);
            }
        }
    }
}
