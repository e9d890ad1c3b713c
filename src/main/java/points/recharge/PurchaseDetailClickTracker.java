/*
 * Handles the view-detail click on a purchase panel. invoke sends one analytics click event
 * carrying the page, the edit flag, the creator params and the current pinecones total, then calls
 * onViewDetail. Unlike the confirm-panel close tracker, it logs no product price or quota.
 */
package points.recharge;

import androidx.compose.runtime.State;

import com.callelor.moment.common.bean.points.PineconesData;

import analytics.AppLogEventBuilder;
import app.dispatch.StringFormatter;
import recharge.PointRechargeInitParam;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PurchaseDetailClickTracker implements Function0 {
    public final PointRechargeInitParam $params;
    public final Function0 $onViewDetail;
    public final State $pineconesState;

    public PurchaseDetailClickTracker(PointRechargeInitParam pointRechargeInitParam, Function0 function0, State state) {
        this.$params = pointRechargeInitParam;
        this.$onViewDetail = function0;
        this.$pineconesState = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AppLogEventBuilder.Companion companion = AppLogEventBuilder.Companion;
        final String str = "songguo_purchase_panel_click";
        final AppLogEventBuilder createEvent = StringFormatter.createEvent(companion, str, "click_name", "view_detail");
        final PointRechargeInitParam pointRechargeInitParam = this.$params;
        createEvent.putString("current_page", pointRechargeInitParam.fromPage);
        createEvent.putBoolean("is_edit", pointRechargeInitParam.isEdit);
        createEvent.putAll(pointRechargeInitParam.creatorParams);
        // The state is read at click time, so the total reflects the latest value the overlay
        // holds.
        final PineconesData pineconesData = PointRechargeOverlayKt.PointRechargeOverLay$lambda$0(this.$pineconesState).pineconesData;
        // A null pineconesData logs an empty string. Otherwise the total is logged as text, so 35
        // becomes "35".
        createEvent.putString("current_songguo_num", String.valueOf(pineconesData != null ? Integer.valueOf(pineconesData.getTotal()) : ""));
        createEvent.send();
        // Runs only after send, so the event is dispatched before the callback's effects.
        this.$onViewDetail.invoke();
        return Unit.INSTANCE;
    }
}
