/*
 * One no-argument function bound to a PointRechargeViewModel. The selector fixed at construction
 * picks which overlay helper or view-model accessor invoke calls with that view model, and the
 * callee's result is returned unchanged.
 */
package app.pay.ui;

import kotlin.jvm.functions.Function0;

import points.recharge.PointRechargeOverlayKt;
import points.recharge.PointRechargeViewModel;

public final class RechargeActionDispatch implements Function0 {
    public final PointRechargeViewModel primeVm;
    public final int switching_field;

    public RechargeActionDispatch(PointRechargeViewModel pointRechargeViewModel, int i) {
        this.switching_field = i;
        this.primeVm = pointRechargeViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return PaymentMethodOverlayKt.resetViewState(this.primeVm);
            case 1:
                return PointRechargeOverlayKt.getUiState(this.primeVm);
            case 2:
                return PointRechargeOverlayKt.getUiStateFlow(this.primeVm);
            case 3:
                return PointRechargeOverlayKt.getWxPay(this.primeVm);
            case 4:
                return PointRechargeOverlayKt.getRechargeOrderData(this.primeVm);
            // Covers selector 5 and every value without a case.
            default:
                return PointRechargeViewModel.getRechargeState(this.primeVm);
        }
    }
}
