/*
 * Pairs a two-argument content function with a no-argument action. When invoked, it passes both to
 * one of six handlers picked by selector: 0 goes to GenderSelectionBottomSheetKt, 1 to 4 to
 * QueueDialogs, and any other value to ZendaRioInputBarKt.
 */
package app.zendario.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import zendario.input.ZendaRioInputBarKt;
import app.overlay.queue.QueueDialogs;

public final class SwitchedInvoker implements Function0 {
    public final int selector;
    public final Function2 content;
    public final Function0 action;

    public SwitchedInvoker(Function2 content, Function0 action, int selector) {
        this.selector = selector;
        this.content = content;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // A selector outside 0 to 4 always takes the default branch.
        switch (this.selector) {
            case 0:
                return GenderSelectionBottomSheetKt._init_$lambda$3(this.content, this.action);
            case 1:
                return QueueDialogs.invokeChangeModel(this.content, this.action);
            case 2:
                return QueueDialogs.invoke$lambda$4$lambda$3(this.content, this.action);
            case 3:
                return QueueDialogs.invoke$lambda$0$lambda$1$lambda$0(this.content, this.action);
            case 4:
                return QueueDialogs.invokeRetryDialog(this.content, this.action);
            default:
                return ZendaRioInputBarKt.invoke$lambda$1(this.content, this.action);
        }
    }
}
