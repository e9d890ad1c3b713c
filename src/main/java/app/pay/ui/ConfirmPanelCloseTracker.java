/*
 * Handles a close click on a payment confirm panel. invoke builds one analytics click event and
 * fills it from the recharge init params, the chosen product and the current pinecones state. It
 * sends the event and only then calls onConfirm. Because every value is read before the callback
 * runs, the event records the state as it was at the moment of the click.
 */
package app.pay.ui;

import androidx.compose.runtime.State;

import com.callelor.moment.common.bean.points.PineconesData;
import com.callelor.moment.common.bean.points.RechargeProduct;

import analytics.AppLogEventBuilder;
import app.dispatch.StringFormatter;
import recharge.PointRechargeInitParam;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConfirmPanelCloseTracker implements Function0 {
    public final PointRechargeInitParam $params;
    public final RechargeProduct $product;
    public final Function0 $onConfirm;
    public final State $pineconesState;

    public ConfirmPanelCloseTracker(PointRechargeInitParam pointRechargeInitParam, RechargeProduct rechargeProduct, Function0 function0, State state) {
        this.$params = pointRechargeInitParam;
        this.$product = rechargeProduct;
        this.$onConfirm = function0;
        this.$pineconesState = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AppLogEventBuilder.Companion companion = AppLogEventBuilder.Companion;
        final String str = "songguo_pay_confirm_panel_click";
        final AppLogEventBuilder createEvent = StringFormatter.createEvent(companion, str, "click_name", "close");
        final PointRechargeInitParam pointRechargeInitParam = this.$params;
        createEvent.putString("current_page", pointRechargeInitParam.fromPage);
        final RechargeProduct rechargeProduct = this.$product;
        createEvent.putNumber("rmb_amount", rechargeProduct.getPrice());
        createEvent.putNumber("songguo_amount", rechargeProduct.getTotalQuota());
        createEvent.putBoolean("is_edit", pointRechargeInitParam.isEdit);
        createEvent.putAll(pointRechargeInitParam.creatorParams);
        // The pinecones holder is read from the State through the overlay's accessor at click
        // time, so the logged count is the latest one.
        final PineconesData pineconesData = PaymentMethodOverlayKt.PaymentMethodOverlay$lambda$1(this.$pineconesState).pineconesData;
        // A null pineconesData logs an empty string. Otherwise the total is logged as text, so a
        // total of 120 becomes "120".
        createEvent.putString("current_songguo_num", String.valueOf(pineconesData != null ? Integer.valueOf(pineconesData.getTotal()) : ""));
        createEvent.send();
        // This runs only after send returns, so the event goes out before any effect of the
        // callback.
        this.$onConfirm.invoke();
        return Unit.INSTANCE;
    }
}
