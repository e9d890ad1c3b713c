/*
 * Runs one of two no-argument actions on the captured view model: kind 0 calls
 * addBraraFen$lambda$2$lambda$2, any other kind calls onInputAreaAction; neither receives anything
 * besides the view model.
 */
package lmor;

import kotlin.jvm.functions.Function0;

// Shared callback class; kind selects which body runs.
public final class UnitActionRouter implements Function0 {
    public final int kind;
    public final GlobalZenroBexViewModel viewModel;

    public UnitActionRouter(GlobalZenroBexViewModel globalZenroBexViewModel, int i) {
        this.kind = i;
        this.viewModel = globalZenroBexViewModel;
    }

    @Override
    public final Object invoke() {

        switch (this.kind) {
            case 0:
                return CreationTabInputActions.addBraraFen$lambda$2$lambda$2(this.viewModel);
            default:
                return GlobalZenroBexViewModel.onInputAreaAction(this.viewModel);
        }
    }
}
