package points.recharge

import androidx.compose.runtime.State
import analytics.AppLogEventBuilder
import kotlinx.coroutines.CoroutineScope
import recharge.PointRechargeInitParam
import app.functions.PointsUiState
import app.functions.PointsViewModel

// Runs when the recharge panel opens: refreshes products, stores the panel input and logs the show event.
class RechargePanelShowLambda(
    val viewModel: PointsViewModel,
    val stateHolder: PointRechargeViewModel,
    val initParam: PointRechargeInitParam,
    val onRechargeFinish: () -> Unit,
    val rechargeState: State<PointsUiState>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.refreshRechargeProducts()
        // Both are overwritten every time the panel shows, so the holder keeps the latest input
        // and recharge-finish callback.
        stateHolder.pointsViewModelHolder = initParam
        stateHolder.onRechargeFinishCallback = onRechargeFinish
        AppLogEventBuilder.create("songguo_purchase_panel_show").apply {
            putString("current_page", initParam.fromPage)
            putBoolean("is_edit", initParam.isEdit)
            putAll(initParam.creatorParams)
            // Balance is read when the panel shows; an empty string is sent while pinecones data
            // is null.
            putString("current_songguo_num", rechargeState.value.pineconesData?.total?.toString() ?: "")
            report()
        }
    }
}
