/*
 * Holds the avatar crop screen's inputs and its decoded image. initData must run first: it stores
 * the navigation key, request and callbacks, then decodes the request's image data on the IO
 * dispatcher. It publishes the result through avatarBitmap, or calls the back action when there is
 * no image. uiState and avatarBitmap are read-only views of internal mutable flows.
 */
package app.avatarcrop

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.draft2.MainViewModelProvider
import orfo.MeViewModel
import app.navigation2.ContentItem
import app.imagecrop.ImageCropUtils
import app.state.model.AvatarCropInitParam
import app.userprofile.ModifyUserProfileUseCase
import com.callelor.moment.common.upload.FileUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import profile.UserProfileViewModel

class AvatarCropViewModel: ViewModel() {
    companion object {
        private const val TAG = "AvatarCropViewModel"
    }

    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before initData
     * assigns them.
     */
    lateinit var navKey: ContentItem
    lateinit var triggerBackAction: () -> Unit
    lateinit var navigateToMineProfile: () -> Unit
    var cropRequest: AvatarCropInitParam? = null

    val uploader = FileUploader()

    val modifyUserProfileUseCase by lazy { ModifyUserProfileUseCase() }
    /**
     * These lazy delegates fetch the shared view models from the provider on first access only.
     */
    val mineViewModel: UserProfileViewModel by lazy { MainViewModelProvider.getMineProfileViewModel() }
    val meViewModel: MeViewModel by lazy { MainViewModelProvider.getMeViewModel() }

    internal val _uiState = MutableStateFlow(AvatarCropUiState())
    val uiState: StateFlow<AvatarCropUiState> = _uiState.asStateFlow()

    /**
     * This stays null until decoding succeeds, and the screen renders nothing while it is null.
     */
    internal val _avatarBitmap = MutableStateFlow<Bitmap?>(null)
    val avatarBitmap: StateFlow<Bitmap?> = _avatarBitmap.asStateFlow()

    fun initData(
        navKey: ContentItem,
        cropRequest: AvatarCropInitParam?,
        triggerBackAction: () -> Unit,
        navigateToMineProfile: () -> Unit
    ) {
        this.navKey = navKey
        this.cropRequest = cropRequest
        this.triggerBackAction = triggerBackAction
        this.navigateToMineProfile = navigateToMineProfile
        // The coroutine is cancelled when the view model is cleared, and decoding on the IO
        // dispatcher keeps the main thread free.
        viewModelScope.launch {
            // Without an image to crop there is nothing to show, so leave the screen
            val bitmap = cropRequest?.imageData?.let { withContext(Dispatchers.IO) { ImageCropUtils.decodeBitmap(it) } }
            // A null here covers a missing request, missing image data, and a decode that returns
            // null.
            if (bitmap == null) {
                triggerBackAction()
                return@launch
            }
            _avatarBitmap.value = bitmap
        }
    }
}
