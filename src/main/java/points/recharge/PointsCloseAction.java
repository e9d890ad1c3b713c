/*
 * A no-argument action bound to a PointRechargeViewModel. Selector 1 opens the paid service
 * agreement through the companion, while 0 and every other value toggle the view model's loading
 * flag. Every path returns Unit.
 */
package points.recharge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PointsCloseAction implements Function0 {
    public final PointRechargeViewModel viewModel;
    public final int selector;

    public PointsCloseAction(PointRechargeViewModel pointRechargeViewModel, int selector) {
        this.selector = selector;
        this.viewModel = pointRechargeViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                this.viewModel.toggleLoading();
                return Unit.INSTANCE;
            case 1:
                // This branch never touches the bound view model.
                PointRechargeViewModel.Companion.openPaidServiceAgreement();
                return Unit.INSTANCE;
            default:
                this.viewModel.toggleLoading();
                return Unit.INSTANCE;
        }
    }
}
