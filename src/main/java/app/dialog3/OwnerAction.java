/*
 * Binds a TopBannerDialogState into a one-argument function. Kind 0 expects a String and calls the
 * global observer helper. Any other kind expects a Dialog and calls the handler's observer helper,
 * so the argument's type must match kind.
 */
package app.dialog3;

import kotlin.jvm.functions.Function1;

import app.compose5.TopBannerDialogHandler2;
import app.compose5.TopBannerDialogState;

public final class OwnerAction implements Function1 {
    public final int kind;
    public final TopBannerDialogState owner;

    public OwnerAction(TopBannerDialogState topBannerDialogState, int i) {
        this.kind = i;
        this.owner = topBannerDialogState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return GlobalDialogObserverKt.GlobalTopBannerObserver$lambda$5$lambda$4(this.owner, (String) obj);
            default:
                return TopBannerDialogHandler2.GlobalTopBannerObserver$lambda$3(this.owner, (Dialog) obj);
        }
    }
}
