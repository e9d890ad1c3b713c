/*
 * Handles the unlock button of the later-unlock popup. It logs popup_click with click_name
 * "unlock" and popup_type later_songguo_unlock, adding the source page and creator parameters from
 * initParam, the group type and the unlock count. It then runs the supplied callback.
 */
package zendario.unlock;

import analytics.AppLogEventBuilder;

import recharge.PointRechargeInitParam;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LaterUnlockConfirmAction implements Function0 {

    public final PointRechargeInitParam initParam;

    public final String groupType;

    /**
     * Logged as unlock_songguo_num exactly as given, with no range check.
     */
    public final int unlockSongguoNum;

    public final Function0 onAction;

    public LaterUnlockConfirmAction(PointRechargeInitParam initParam, String groupType, int unlockSongguoNum, Function0 onAction) {
        this.initParam = initParam;
        this.groupType = groupType;
        this.unlockSongguoNum = unlockSongguoNum;
        this.onAction = onAction;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        AppLogEventBuilder event = AppLogEventBuilder.newEvent("popup_click", "click_name", "unlock");
        event.putString("popup_type", "later_songguo_unlock");
        PointRechargeInitParam pointRechargeInitParam = this.initParam;
        event.putString("current_page", pointRechargeInitParam.getFromPage());
        event.putAll(pointRechargeInitParam.getCreatorParams());
        event.putString("group_type", this.groupType);
        event.putNumber("unlock_songguo_num", this.unlockSongguoNum);
        // Submission comes first, so the unlock click is recorded before onAction runs, even if
        // the callback throws.
        event.submit();
        this.onAction.invoke();
        return Unit.INSTANCE;
    }
}
