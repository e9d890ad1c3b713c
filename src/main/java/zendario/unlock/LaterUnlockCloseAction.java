/*
 * Handles the close button of the later-unlock popup. It logs a popup_click event with click_name
 * "close", adding the source page and creator parameters from initParam, the group type and
 * unlock_songguo_num. It then runs the supplied callback.
 */
package zendario.unlock;

import analytics.AppLogEventBuilder;

import recharge.PointRechargeInitParam;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LaterUnlockCloseAction implements Function0 {

    public final PointRechargeInitParam initParam;

    public final String groupType;

    public final int unlockSongguoNum;

    public final Function0 onAction;

    public LaterUnlockCloseAction(PointRechargeInitParam initParam, String groupType, int unlockSongguoNum, Function0 onAction) {
        this.initParam = initParam;
        this.groupType = groupType;
        this.unlockSongguoNum = unlockSongguoNum;
        this.onAction = onAction;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AppLogEventBuilder event = AppLogEventBuilder.newEvent("popup_click", "click_name", "close");
        event.putString("popup_type", "later_songguo_unlock");
        // initParam is dereferenced here, so it must not be null.
        PointRechargeInitParam pointRechargeInitParam = this.initParam;
        event.putString("current_page", pointRechargeInitParam.getFromPage());
        event.putAll(pointRechargeInitParam.getCreatorParams());
        event.putString("group_type", this.groupType);
        event.putNumber("unlock_songguo_num", this.unlockSongguoNum);
        // The event is submitted before onAction runs, so the click is logged even if the callback
        // throws.
        event.submit();
        this.onAction.invoke();
        return Unit.INSTANCE;
    }
}
