/*
 * Binds a QuateVikCompletionDialogState into a no-argument function. Kind 0 and every other kind
 * call two different completion dialog helpers with the same state, so one state object can back
 * two callbacks that differ only in kind.
 */
package app.dialog3;

import kotlin.jvm.functions.Function0;

import quatevik.QuateVikCompletionDialogState;

public final class OwnerSupplier implements Function0 {
    public final int kind;
    public final QuateVikCompletionDialogState owner;

    public OwnerSupplier(QuateVikCompletionDialogState quateVikCompletionDialogState, int i) {
        this.kind = i;
        this.owner = quateVikCompletionDialogState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GlobalDialogObserverKt.GlobalQuateVikCompletionDialog$lambda$0(this.owner);
            default:
                return GlobalDialogObserverKt.GlobalQuateVikCompletionDialog$lambda$1(this.owner);
        }
    }
}
