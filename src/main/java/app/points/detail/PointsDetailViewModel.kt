package app.points.detail

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 积分明细ViewModel
 */
class PointsDetailViewModel : ViewModel() {

    private val _state = MutableStateFlow(PointsDetailUiState())
    val state = _state.asStateFlow()

    lateinit var onDetailHide: () -> Unit

    /**
     * 设置充值弹窗显示状态
     */
    fun setShowChargeDialog(show: Boolean) {
        // update applies the copy atomically, so concurrent setters keep the other fields.
        _state.update { it.copy(showChargeDialog = show) }
    }
}
