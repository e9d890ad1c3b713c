/*
 * A no-argument click handler that passes its captured SelectableItem to the captured onClick
 * function and then returns Unit.
 */
package share;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import share.action.SelectableItem;

public final class ClickAction implements Function0 {
    public final int kind;
    public final SelectableItem item;
    public final Function1 onClick;

    public ClickAction(Function1 onClick, SelectableItem item, int kind) {
        this.kind = kind;
        this.onClick = onClick;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        // Every kind value reaches the same call; whatever onClick returns is discarded in favour
        // of Unit.INSTANCE.
        switch (this.kind) {
            case 0:
                this.onClick.invoke(this.item);
                return Unit.INSTANCE;
            default:
                this.onClick.invoke(this.item);
                return Unit.INSTANCE;
        }
    }
}
