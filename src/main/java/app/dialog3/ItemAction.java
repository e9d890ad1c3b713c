/*
 * Captures one dialog and exposes it as a one-argument function. Kind 0 expects a LayerSlot and
 * calls the slot helper, and every other kind expects a Dialog and calls the scenario comparison
 * helper.
 */
package app.dialog3;

import kotlin.jvm.functions.Function1;

public final class ItemAction implements Function1 {
    public final int kind;
    public final Dialog item;

    public ItemAction(Dialog dialog, int i) {
        this.kind = i;
        this.item = dialog;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return DialogManager.withDialogInSlot$lambda$9(this.item, (LayerSlot) obj);
            default:
                return DialogManager.sameScenario$lambda$25(this.item, (Dialog) obj);
        }
    }
}
