/*
 * Routes a no-argument tap to one of three round-action dispatch functions in
 * GlobalChatRoundActionsKt, each given the action callback, the regenerate callback and the item
 * state. $mode 0 picks the first, 1 the second, and any other value, negative ones included, the
 * third. The chosen function's return value is passed straight back to the caller.
 */
package app.globalchat.ui;

import app.zendario.form.RoundActionsUiState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DispatchAction implements Function0 {
    public final int $mode;
    public final Function1 $onAction;
    public final Function1 $onRegenerate;
    public final RoundActionsUiState $item;

    public DispatchAction(Function1 $onAction, Function1 $onRegenerate, RoundActionsUiState $item, int $mode) {
        this.$mode = $mode;
        this.$onAction = $onAction;
        this.$onRegenerate = $onRegenerate;
        this.$item = $item;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0: {
                Function1 $onRegenerate = this.$onRegenerate;
                RoundActionsUiState $item = this.$item;
                return GlobalChatRoundActionsKt.firstRoundActionDispatch(this.$onAction, $onRegenerate, $item);
            }
            case 1: {
                Function1 $onRegenerate = this.$onRegenerate;
                RoundActionsUiState $item = this.$item;
                return GlobalChatRoundActionsKt.secondRoundActionDispatch(this.$onAction, $onRegenerate, $item);
            }
            default: {
                Function1 $onRegenerate = this.$onRegenerate;
                RoundActionsUiState $item = this.$item;
                return GlobalChatRoundActionsKt.thirdRoundActionDispatch(this.$onAction, $onRegenerate, $item);
            }
        }
    }
}
