/*
 * Wraps a MeViewModel as a no-argument function. invoke dispatches on kind to a MeScreenKt call: 0
 * to loadMeData, 1 to hideRechargeDialog, 2 to refreshMeData, and any other value to
 * dismissOverlays.
 */
package orfo;

import kotlin.jvm.functions.Function0;

public final class MeActionFunction implements Function0 {

    public final int kind;
    public final MeViewModel viewModel;

    public MeActionFunction(MeViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return MeScreenKt.loadMeData(viewModel);
            case 1:
                return MeScreenKt.hideRechargeDialog(viewModel);
            case 2:
                return MeScreenKt.refreshMeData(viewModel);
            default:
                return MeScreenKt.dismissOverlays(viewModel);
        }
    }
}
