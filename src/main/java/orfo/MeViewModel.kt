/*
 * Backs the Me screen: its overlay and recharge-dialog flags live in one state flow, and it owns
 * the avatar-editing and points view models. It registers as a push listener on creation and
 * unregisters in onCleared, so it handles push clicks only while it is alive.
 */
package orfo

import androidx.lifecycle.ViewModel
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.push.isGenerateResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.navigation2.MeKey
import padx.NavigationStateHelper
import app.functions.PointsViewModel
import app.profile.edit.AvatarViewModel
import app.draft2.MainViewModelProvider
import app.push.PushDispatcher
import app.push.PushMessageListener

class MeViewModel : ViewModel(), PushMessageListener {

    companion object {
        private const val TAG = "MeViewModel"
    }

    // UI 状态
    private val _uiState = MutableStateFlow(MeUiState())
    val uiState: StateFlow<MeUiState> = _uiState.asStateFlow()
    /**
     * Gives same-module code write access to the state; it is the same flow that uiState exposes.
     */
    internal val mutableUiState: MutableStateFlow<MeUiState> get() = _uiState

    // 资料编辑相关 ViewModel
    val profileEditViewModel: AvatarViewModel by lazy { AvatarViewModel() }

    // 积分相关 ViewModel
    val pointsViewModel = PointsViewModel()

    init {
        PushDispatcher.addListener(this)
    }

    override fun onMessageReceived(message: PushMessage) {
        // 我的页面不处理此回调
    }

    override fun onMessageClicked(message: PushMessage) {
        val data = message.pushMessageData ?: return
        val topKey = NavigationStateHelper.topNavKey
        // The refresh runs only when the Me screen is at the top of navigation and the push is
        // either a generate result or carries the redraw-finish label; any other click does
        // nothing here.
        if (topKey is MeKey) {
            if (data.isGenerateResult() || data.label == "single_image_redraw_finish") {
                MainViewModelProvider.getMineProfileViewModel().loadUserData(isRefresh = true)
            }
        }
    }

    /**
     * 设置错误页（仅控制蒙层弹窗显隐）
     */
    fun setErrorPage(isError: Boolean) {
        _uiState.update { it.copy(showReChargeDialog = isError) }
    }


    /**
     * 重置到初始状态（清空所有编辑操作）
     */
    fun resetState() {
        // 重置蒙层状态
        _uiState.update { it.copy(showProfileEditOverlay = false) }
        // 重置编辑状态
        profileEditViewModel.resetToInitialState()
    }

    /**
     * Only hides the overlay; unlike resetState, it leaves the avatar edits as they are.
     */
    fun dismissProfileEditOverlay() {
        _uiState.update { it.copy(showProfileEditOverlay = false) }
    }

    /** A delivered recharge closes the dialog and fetches the new balance. */
    fun onRechargeSuccess() {
        _uiState.update { it.copy(showReChargeDialog = false) }
        pointsViewModel.refreshPoints()
    }

    override fun onCleared() {
        PushDispatcher.removeListener(this)
    }
}
