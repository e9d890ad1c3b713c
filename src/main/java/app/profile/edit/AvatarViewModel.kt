package app.profile.edit

import androidx.lifecycle.ViewModel
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.data.ImageData
import org.koin.core.Koin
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

    var pendingJob: Job? = null

    /**
     * Bumped as a request id on each reference-image tap; only the newest request applies its result.
     */
    var lastClickTime: Long = 0L

    internal val modifyUserProfileUseCase by lazy { ModifyUserProfileUseCase() }

    override fun provide(): Koin = Providers.defaultProvider()

    internal val navigatorDispatcher: NavigatorDispatcher by lazy {
        // Resolved from the root scope on first use, not at construction.
        provide().get<NavigatorDispatcher>()
    }

    /**
     * 此处配置需要响应的数据流
     */
    internal val uiStateFlow = MutableStateFlow(ProfileEditUiState())
    /**
     * Read-only view for the UI; writes go through uiStateFlow.
     */
    val uiState = uiStateFlow.asStateFlow()

    // Resolves the download URL and loads the image off the main thread
    internal suspend fun downloadOcReferenceImageData(url: String): ImageData? {
        // A URL that cannot be resolved returns null before any IO work.
        val downloadUrl = toDownloadUrl(url) ?: return null
        return withContext(Dispatchers.IO) {
            LoadImageFromUrl(downloadUrl)()
        }
    }

    /**
     * Drops every edit made on the panel: the state starts over from a fresh ProfileEditUiState.
     */
    fun resetToInitialState() {
        uiStateFlow.value = ProfileEditUiState()
    }

    fun setEditNickName(nickName: String) {
        uiStateFlow.update {
            it.copy(editNickName = nickName)
        }
    }

    fun setAvatarType(avatarType: Int) {
        uiStateFlow.update {
            it.copy(avatarSelectType = avatarType)
        }
    }

    /**
     * A null argument keeps the current value of that field.
     */
    fun setAvatar(ocAvatar: ImageData?, userAvatar: ImageData?, cropArea: CropArea?) {
        uiStateFlow.update {
            it.copy(
                ocDisplayAvatar = ocAvatar ?: it.ocDisplayAvatar,
                userUploadAvatar = userAvatar ?: it.userUploadAvatar,
                ocAvatarCropRect = cropArea ?: it.ocAvatarCropRect,
            )
        }
    }

    fun requestStorageAndNavigate() {
        // Without storage permission, ask for it and return; the callback calls this method again.
        if (!PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
            // Re-entered from the storage permission callback
            PermissionUtil.requestStorage({ requestStorageAndNavigate() })
            return
        }
        navigatorDispatcher.emit(
            AlbumPickerInitParam(
                source = "mine",
                imageSelectedAction = { images, pickerItem ->
                    // The picked image goes to the crop screen. The picker stays open (false) and
                    // AvatarSelectCallback removes it once cropping returns.
                    images.firstOrNull()?.let { AvatarCallbackAction(this, it, pickerItem).run() }
                    false
                },
            ).toNavigationAction()
        )
    }

}
