package app.avatarcrop

import androidx.lifecycle.ViewModel
import app.state.model.AlbumPickerInitParam
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import profile.ProfileOwnerType

class AvatarPreviewViewModel : ViewModel() {
    private val uiStateFlow = MutableStateFlow(AvatarPreviewUiState())
    val uiState = uiStateFlow.asStateFlow()

    /**
     * While null, results from the picker are dropped.
     */
    var onPickerResult: ((List<ImageData>) -> Unit)? = null
    /**
     * While null, the picker is never launched and nothing happens.
     */
    var onLaunchPicker: ((params: AlbumPickerInitParam) -> Unit)? = null

    // Effects wait here until the screen collects them: the crop request is sent while the album
    // picker is on top and the screen's collector is out of composition.
    private val uiEffectFlow = Channel<AvatarPreviewUiEffect>(Channel.BUFFERED)
    val uiEffect: Flow<AvatarPreviewUiEffect> = uiEffectFlow.receiveAsFlow()

    init {
        // The picker opens through the screen, and the first picked image goes on to the crop.
        onLaunchPicker = { params -> uiEffectFlow.trySend(AvatarPreviewUiEffect.NavigateToAlbumPicker(params)) }
        onPickerResult = { images ->
            images.firstOrNull()?.let { uiEffectFlow.trySend(AvatarPreviewUiEffect.NavigateToAvatarCrop(it)) }
        }
    }

    /** Shows the given avatar; only the user's own profile offers the change button. */
    fun handleAvatarImageData(imageData: ImageData, fromProfileType: ProfileOwnerType) {
        uiStateFlow.update { it.copy(curAvatar = imageData.cdnPath, userProfileType = fromProfileType) }
    }

    fun pickAvatarWithPermission() = handleConfirmReplaceAvatar()

    fun handleConfirmReplaceAvatar() {
        // Without storage access, ask for it first and retry once granted
        if (!PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE))
            // The callback re-enters this method, so the permission is checked again before the
            // picker opens.
            return PermissionUtil.requestStorage({
                handleConfirmReplaceAvatar()
            })
        onLaunchPicker?.invoke(
                AlbumPickerInitParam(
                        source = "avatar_preview",
                        // The picker closes on a pick, so the preview comes back and opens the crop.
                        imageSelectedAction = { images, _ ->
                            onPickerResult?.invoke(images)
                            true
                        },
                        useMultiSelectMode = true,
                        showCamera = true,
                )
        )
    }
}

/** The avatar url as the image data the preview and the crop work on. */
internal fun String.toCropImageData(): ImageData = ImageData(type = ImageType.TYPE_NETWORK, path = this, cdnPath = this)
