package app.points.card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.points.PointsTab
import com.callelor.moment.home.page.userprofile.points.usecase.AssetRecordsUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 积分明细单个标签页卡片 ViewModel
 * 管理分页加载和状态
 * 
 * @param tabType 标签页类型（ALL/EXPENSE/INCOME）
 */
class PointDetailCardViewModel(
    val tabType: PointsTab
) : ViewModel() {

    companion object {
        private const val TAG = "PointDetailCardViewMode"
    }

    private val getAssetRecordsUseCase: AssetRecordsUseCase by lazy { AssetRecordsUseCase() }

    private val _state = MutableStateFlow(PointDetailCardState())

    /**
     * 积分明细页卡片UI状态
     */
    val state = _state.asStateFlow()


    /**
     * 更新加载状态，控制是否显示加载动画
     * 调用时机：LazyColumn 滚动到接近底部
     */
    fun updateLoadingState(shouldLoad: Boolean) {
        // Read once, so both checks below see the state from before the first update.
        val currentState = _state.value

        // 如果需要即时反馈，独立处理
        if (shouldLoad && currentState.isLoadingMore && !currentState.showLoadingMoreAnim) {
            // A load is already running, so only the animation turns on and no second load starts.
            _state.update { it.copy(showLoadingMoreAnim = true) }
        }

        // 数据加载流程：只在未加载且还有更多数据时触发
        if (!currentState.isLoadingMore && currentState.hasMore) {
            // isLoadingMore is set before launching, so repeated scroll signals cannot start
            // overlapping loads.
            _state.update {
                it.copy(
                    isLoadingMore = true,
                    showLoadingMoreAnim = shouldLoad
                )
            }

            viewModelScope.launch {
                LoadMorePointsAction()
            }
        }
    }

}
