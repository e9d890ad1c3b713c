package app.avatarcrop

import androidx.lifecycle.ViewModel
import app.state.model.AlbumPickerInitParam
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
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

    private val uiEffectFlow = MutableSharedFlow<AvatarPreviewUiEffect>(extraBufferCapacity = 1)
    val uiEffect: SharedFlow<AvatarPreviewUiEffect> = uiEffectFlow.asSharedFlow()

    init {
        // The picker opens through the screen, and the first picked image goes on to the crop.
        onLaunchPicker = { params -> uiEffectFlow.tryEmit(AvatarPreviewUiEffect.NavigateToAlbumPicker(params)) }
        onPickerResult = { images ->
            images.firstOrNull()?.let { uiEffectFlow.tryEmit(AvatarPreviewUiEffect.NavigateToAvatarCrop(it)) }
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
                        imageSelectedAction = { images, _ ->
                            onPickerResult?.invoke(images)
                            false
                        },
                        useMultiSelectMode = true,
                        showCamera = true,
                )
        )
    }
}

/** The avatar url as the image data the preview and the crop work on. */
internal fun String.toCropImageData(): ImageData = ImageData(type = ImageType.TYPE_NETWORK, path = this, cdnPath = this)
