package app.avatarcrop

import androidx.lifecycle.ViewModel
import app.state.model.AlbumPickerInitParam
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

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
