/*
 * Holds one points tab's paged record list as a StateFlow and starts load actions on
 * viewModelScope. The scroll watcher calls updateLoadingState, and the screen calls initialize
 * once, loadPointsIfIdle to retry and refreshPoints for pull-to-refresh. Each action receives this
 * view model.
 */
package app.points.card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.points.PointsTab
import com.callelor.moment.home.page.userprofile.points.usecase.AssetRecordsQuery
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

    /**
     * Built on first access, so a card that never loads never creates a query.
     */
    internal val getAssetRecordsUseCase: AssetRecordsQuery by lazy { AssetRecordsQuery() }

    internal val mutableState = MutableStateFlow(PointDetailUiState())

    // 首页数据是否已请求过
    private var initialized = false

    /**
     * 积分明细页卡片UI状态
     */
    val state = mutableState.asStateFlow()


    /**
     * 更新加载状态，控制是否显示加载动画
     * 调用时机：LazyColumn 滚动到接近底部
     */
    fun updateLoadingState(shouldLoad: Boolean) {
        // This value is read once, and both checks below test it rather than the state after the
        // first update.
        val currentState = mutableState.value

        // 如果需要即时反馈，独立处理
        if (shouldLoad && currentState.isLoadingMore && !currentState.showLoadingMoreAnim) {
            // A load is already running and the list is now near its end, so only the animation is
            // switched on.
            mutableState.update { it.copy(showLoadingMoreAnim = true) }
        }

        // 数据加载流程：只在未加载且还有更多数据时触发
        if (!currentState.isLoadingMore && currentState.hasMore) {
            // isLoadingMore is set before the launch, so repeated calls see it and start no second
            // load while it stays true.
            mutableState.update {
                it.copy(
                    isLoadingMore = true,
                    showLoadingMoreAnim = shouldLoad
                )
            }

            viewModelScope.launch {
                LoadMorePointsAction(this@PointDetailCardViewModel)()
            }
        }
    }

    /**
     * 首次进入时加载第一页；卡片重新进入组合时不再重复加载
     */
    fun initialize() {
        // The flag is set before launching, so a second call on this instance does nothing, even
        // while the first load is still pending.
        if (initialized) return
        initialized = true
        viewModelScope.launch { LoadInitialPointsAction(this@PointDetailCardViewModel)() }
    }

    /**
     * 错误页重试：没有首页请求在进行时重新加载第一页
     */
    fun loadPointsIfIdle() {
        // Returns early while isLoadingPage is true, so a retry tap during a first-page load
        // starts no second request.
        if (mutableState.value.isLoadingPage) return
        viewModelScope.launch { LoadInitialPointsAction(this@PointDetailCardViewModel)() }
    }

    /**
     * 下拉刷新
     */
    fun refreshPoints() {
        // There is no busy check here, so each call launches another refresh.
        viewModelScope.launch { RefreshPointsAction(this@PointDetailCardViewModel)() }
    }

}
