package app.points.detail

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.functions.PointsUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import recharge.PointRechargeInitParam

/**
 * 积分明细ViewModel
 */
class PointsDetailViewModel : ViewModel() {

    internal val mutableState = MutableStateFlow(PointsDetailUiState())
    val state = mutableState.asStateFlow()

    lateinit var onDetailHide: () -> Unit

    /** Closes the detail panel once a recharge from it has gone through. */
    var onRechargeSuccess: (() -> Unit)? = null

    /**
     * 设置充值弹窗显示状态
     */
    fun setShowChargeDialog(show: Boolean) {
        // update applies the copy atomically, so concurrent setters keep the other fields.
        mutableState.update { it.copy(showChargeDialog = show) }
    }

    fun showChargeDialog(show: Boolean) = setShowChargeDialog(show)

    /**
     * Reports the panel's show with the page it was opened from and the points total at that
     * moment; hiding the detail then goes through [onRechargeSuccess].
     */
    suspend fun loadDetail(initParam: PointRechargeInitParam, pointState: PointsUiState) {
        DetailShowAction(this, { onRechargeSuccess?.invoke() }, initParam, mutableStateOf(pointState))
    }
}
