package app.profile.edit

import androidx.lifecycle.ViewModel
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.page.data.ImageData
import org.koin.core.Koin as ComponentHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import app.state.model.AlbumPickerInitParam
import provider.ProviderHolder
import provider.Providers
import app.userprofile.ModifyUserProfileUseCase

/**
 * Holds the profile edit screen state; the save flow in updateAvatarCoroutine reads and writes
 * _uiState.
 */
class AvatarViewModel: ViewModel(), ProviderHolder {

    /**
     * Receives the updated profile after a successful save.
     */
    var onResult: ((UserProfile) -> Unit)? = null

    var job: Job? = null

    var timestamp: Long = 0L

    internal val modifyUserProfileUseCase by lazy { ModifyUserProfileUseCase() }

    override fun provide(): ComponentHandle = Providers.defaultProvider()

    private val navigatorDispatcher: NavigatorDispatcher by lazy {
        // Resolved from the root scope on first use, not at construction.
        provide().scopes.rootScope.get(NavigatorDispatcher::class, null, null)
    }

    /**
     * 此处配置需要响应的数据流
     */
    internal val _uiState = MutableStateFlow(ProfileEditUiState())
    /**
     * Read-only view for the UI; writes go through _uiState.
     */
    val uiState = _uiState.asStateFlow()

    // Resolves the download URL and loads the image off the main thread
    private suspend fun downloadOcReferenceImageData(url: String): ImageData? {
        // A URL that cannot be resolved returns null before any IO work.
        val downloadUrl = toDownloadUrl(url) ?: return null
        return withContext(Dispatchers.IO) {
            loadImageData(downloadUrl)
        }
    }

    fun setNickname(nickName: String) {
        _uiState.update {
            it.copy(nickname = nickName)
        }
    }

    fun setAvatarType(avatarType: Int) {
        _uiState.update {
            it.copy(avatarType = avatarType)
        }
    }

    fun handleUserAvatarClicked() {
        // Without storage permission, ask for it and return; the callback calls this method again.
        if (!PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
            // Re-entered from the storage permission callback
            PermissionUtil.requestStorage({ handleUserAvatarClicked() })
            return
        }
        navigatorDispatcher.emit(
            AlbumPickerInitParam(
                sessionId = "mine",
                onMediaSelect = {
                },
                isSingleSelect = true,
                needCrop = true
            ).toNavigationAction()
        )
    }

}
