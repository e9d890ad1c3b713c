/*
 * Stores the hide callback on the view model, then sends one analytics event for the detail panel
 * showing, with the source page and the current points total.
 */
package app.points.detail

import analytics.AppLogEventBuilder
import androidx.compose.runtime.State
import app.functions.PointsUiState
import recharge.PointRechargeInitParam

/**
 * 详情浮层显示行为
 */
suspend fun DetailShowAction(
    viewModel: PointsDetailViewModel,
    onDetailHideAction: () -> Unit,
    pageInfo: PointRechargeInitParam,
    pointsDetailState: State<PointsUiState>
) {
    viewModel.onDetailHide = onDetailHideAction
    val logBuilder = AppLogEventBuilder.create("songguo_detail_panel_show")
    logBuilder.putString("current_page", pageInfo.fromPage)
    // 显示 pineconesData.total，无数据时为空串
    val pineconesTotal = pointsDetailState.value.pineconesData?.total?.toString() ?: ""
    logBuilder.putString("current_songguo_num", pineconesTotal)
    // Nothing is sent until submit is called.
    logBuilder.submit()
}
