/*
 * Holds one app-wide loading state as a StateFlow that composables observe, plus the close
 * callback for the current dialog. showLoading replaces both; hideLoading and resetLoadingState
 * restore the defaults and differ only in whether the callback runs.
 */
package app.compose3

import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 全局loading控制器
 */
object LoadingController {
    private val _loadingState = MutableStateFlow(LoadingState())
    val loadingState: StateFlow<LoadingState> = _loadingState.asStateFlow()

    private var onCloseCallback: (() -> Unit)? = null

    /**
     * 显示loading
     */
    fun showLoading(
        message: String = StringResources.getString(StringResIds.common_loading),
        showCloseIcon: Boolean = false,
        onCloseCallback: (() -> Unit)? = null
    ) {
        // A callback from an earlier showLoading is overwritten without being called.
        this.onCloseCallback = onCloseCallback
        _loadingState.value = LoadingState(
            isLoading = true,
            customMessage = message,
            showCloseIcon = showCloseIcon
        )
    }

    /**
     * 隐藏loading
     */
    fun hideLoading() {
        // Runs before the state resets, so the callback still sees isLoading as true.
        onCloseCallback?.invoke()
        onCloseCallback = null
        _loadingState.value = LoadingState()
    }

    /**
     * 重置loading状态
     */
    fun resetLoadingState() {
        onCloseCallback = null
        _loadingState.value = LoadingState()
    }
}
