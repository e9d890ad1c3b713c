/*
 * Suspend callback that records a popup_show event for the later_songguo_unlock popup, adding the
 * source page, creator params, group type and unlock count.
 */
package zendario.unlock

import analytics.Analytics
import kotlinx.coroutines.CoroutineScope
import recharge.PointRechargeInitParam

internal class PopupShowTracker(
    private val initParam: PointRechargeInitParam,
    private val groupType: String,
    private val songguoNum: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val params = Analytics.newEvent(
            "popup_show",
            "popup_type",
            "later_songguo_unlock"
        )
        params.putString("current_page", initParam.fromPage)
        params.putAll(initParam.creatorParams)
        params.putString("group_type", groupType)
        params.putNumber("unlock_songguo_num", songguoNum)
        // Sending comes last so the event carries every field added above.
        params.send()
    }
}
