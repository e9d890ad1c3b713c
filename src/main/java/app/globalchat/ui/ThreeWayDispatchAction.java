/*
 * Routes a tap to one of three item-action dispatch functions in GlobalChatRoundActionsKt, each
 * given $onAction and the item state. $mode 0 picks the first, 1 the second, and any other value
 * the third; the chosen function's result is returned as is.
 */
package app.globalchat.ui;

import app.zendario.form.RoundActionsUiState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ThreeWayDispatchAction implements Function0 {
    public final int $mode;
    public final Function1 $onAction;
    public final RoundActionsUiState $item;

    public ThreeWayDispatchAction(Function1 $onAction, RoundActionsUiState $item, int $mode) {
        this.$mode = $mode;
        this.$onAction = $onAction;
        this.$item = $item;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0:
                return GlobalChatRoundActionsKt.firstItemActionDispatch(this.$onAction, this.$item);
            case 1:
                return GlobalChatRoundActionsKt.secondItemActionDispatch(this.$onAction, this.$item);
            default:
                return GlobalChatRoundActionsKt.thirdItemActionDispatch(this.$onAction, this.$item);
        }
    }
}
