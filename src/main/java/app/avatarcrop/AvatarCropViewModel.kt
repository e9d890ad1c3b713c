package app.avatarcrop

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.draft2.MainViewModelProvider
import orfo.MeViewModel
import app.navigation2.ContentItem
import app.state.model.CropRequest
import app.userprofile.ModifyUserProfileUseCase
import com.callelor.moment.common.upload.FileUploader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import profile.UserProfileViewModel
import upload.UploadResult

class AvatarCropViewModel: ViewModel() {
    companion object {
        private const val TAG = "AvatarCropViewModel"
    }

    /**
     * These are set only by initData, so it must run before any save, because updateAvatar reads
     * triggerBackAction.
     */
    lateinit var navKey: ContentItem
    lateinit var triggerBackAction: () -> Unit
    lateinit var navigateToMineProfile: () -> Unit
    var cropRequest: CropRequest? = null

    val uploader = FileUploader()

    val modifyUserProfileUseCase by lazy { ModifyUserProfileUseCase() }
    /**
     * Shared profile view models are looked up on first use, not when this view model is created.
     */
    val mineViewModel: UserProfileViewModel by lazy { MainViewModelProvider.getMineProfileViewModel() }
    val meViewModel: MeViewModel by lazy { MainViewModelProvider.getMeViewModel() }

    internal val _uiState = MutableStateFlow(AvatarCropUiState())
    val uiState: StateFlow<AvatarCropUiState> = _uiState.asStateFlow()

    private val _avatarBitmap = MutableStateFlow<Bitmap?>(null)
    val avatarBitmap: StateFlow<Bitmap?> = _avatarBitmap.asStateFlow()

    fun initData(
        navKey: ContentItem,
        cropRequest: CropRequest?,
        triggerBackAction: () -> Unit,
        navigateToMineProfile: () -> Unit
    ) {
        this.navKey = navKey
        this.cropRequest = cropRequest
        this.triggerBackAction = triggerBackAction
        this.navigateToMineProfile = navigateToMineProfile
        viewModelScope.launch {
            // Without an image to crop there is nothing to show, so leave the screen
            val bitmap = cropRequest?.bitmap
            if (bitmap == null) {
                triggerBackAction()
                return@launch
            }
            _avatarBitmap.value = bitmap
        }
    }

    fun cropAndUploadAvatar(size: Size, panX: Float, panY: Float, offset: Offset) {
        viewModelScope.launch {
            // A save that arrives before a bitmap is published is dropped.
            val bitmap = _avatarBitmap.value ?: return@launch
            // Only updateAvatar sets this back to false, after the profile has been refreshed.
            _uiState.update { it.copy(showSaveLoading = true) }
            val croppedBitmap = CropBitmapLambda(bitmap, size, panX, panY, offset)()
            uploader.uploadBitmap(croppedBitmap) { avatarUrl, uploadResult ->
                updateAvatar(avatarUrl, uploadResult)
            }
        }
    }

    /**
     * Store the new avatar, refresh the profile so it shows the new image, and only then hide the
     * spinner and leave the screen.
     */
    internal fun updateAvatar(avatarUrl: String, uploadResult: UploadResult) {
        viewModelScope.launch {
            modifyUserProfileUseCase.updateAvatar(avatarUrl, uploadResult)
            mineViewModel.refreshProfile()
            _uiState.update { it.copy(showSaveLoading = false) }
            triggerBackAction()
        }
    }
}
