package mdis

import androidx.constraintlayout.compose.ccg_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.common.upload.ImageUploadConfig
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import lacp.LogUtils
import app.zendario.ApiAccessor
import app.zendario.CheckResult
import app.zendario.ImageUtils
import app.zendario.uploadImage
import app.zendario.keys.RoleItemType
import app.zendario.keys.RoleSource

class ModifyRoleViewModel : ViewModel() {

    private val zendaRioApi: ZendaRioApi = CreatorApiProvider.getInstance()

    private val imageUploadUseCase = FileUploader(
        config = ImageUploadConfig.DEFAULT.copy(
            imageProcessor = ::processImageBytes
        )
    )

    private val apiAccessor = ApiAccessor()

    private val _uiState = MutableStateFlow(ModifyRoleUiState())
    val uiState: StateFlow<ModifyRoleUiState> = _uiState.asStateFlow()

    private var roleData: ModifyRoleData? = null
    private var projectId: String? = null

    private var characterId: String? = null
    private var roleId: String? = null
    var isEditing: Boolean = false
    /**
     * One request id per ViewModel instance, shared by the name check and all uploads.
     */
    private var requestId: String = UUID.randomUUID().toString()

    /**
     * Callbacks stay null until initialize runs; every call uses ?., so events before that are
     * dropped.
     */
    private var onModifyRoleSuccess: ((List<RoleItem>) -> Unit)? = null
    private var onAvatarImageUploaded: (() -> Unit)? = null
    private var onUploadPhotoClicked: ((Int) -> Unit)? = null
    private var onDismissAfterDelete: (() -> Unit)? = null
    private var onReferImageDeleted: ((ImageData) -> Unit)? = null
    private var onQuateVikSelected: ((QuateVikItem?) -> Unit)? = null

    fun initialize(
        onModifyRoleSuccess: (List<RoleItem>) -> Unit,
        onAvatarImageUploaded: () -> Unit,
        onUploadPhotoClicked: (Int) -> Unit,
        onDismissAfterDelete: () -> Unit = {},
        onReferImageDeleted: (ImageData) -> Unit = {},
        onQuateVikSelected: (QuateVikItem?) -> Unit = {}
    ) {
        this.onModifyRoleSuccess = onModifyRoleSuccess
        this.onAvatarImageUploaded = onAvatarImageUploaded
        this.onUploadPhotoClicked = onUploadPhotoClicked
        this.onDismissAfterDelete = onDismissAfterDelete
        this.onReferImageDeleted = onReferImageDeleted
        this.onQuateVikSelected = onQuateVikSelected
    }

    fun selectRoleImage(imageData: ImageData) {
        LogUtils.debug(TAG, "selectRoleImage called, path: ${imageData.path}, type: ${imageData.type}, viewModel hashCode: ${this.hashCode()}")
        // The new image is prepended, so NewUpload(0) points at it and roleImage equals
        // newUploadedImages[0].
        _uiState.update { state ->
            state.copy(
                gallerySelection = UploadImageState.NewUpload(0),
                roleImage = imageData,
                newUploadedImages = listOf(imageData) + state.newUploadedImages
            )
        }
        LogUtils.debug(TAG, "selectRoleImage updated, new roleImage: ${_uiState.value.roleImage.path}, type: ${_uiState.value.roleImage.type}")
    }

    private suspend fun checkRoleName(onSuccess: () -> Unit, onFailure: () -> Unit) {
        val result = apiAccessor.checkRoleName(
            characterId = characterId,
            cdnPath = _uiState.value.roleImage.cdnPath,
            roleName = _uiState.value.roleName,
            requestId = requestId
        )
        when (result) {
            is CheckResult.Success -> onSuccess()
            is CheckResult.Error -> {
                // A failed check shows the server message, with the given Chinese text as the
                // default, before onFailure runs.
                _uiState.update { state ->
                    state.copy(errorMessage = result.response.responseMsg("角色名不可用，请编辑后重试"))
                }
                onFailure()
            }
        }
    }

    private suspend fun checkUploadImage(onSuccess: () -> Unit, onFailure: () -> Unit) {
        // An empty selection or a saved image needs no upload; only new uploads still lacking a
        // cdnPath are sent.
        if (_uiState.value.gallerySelection != EmptyUploadState &&
            _uiState.value.gallerySelection !is UploadImageState.SavedImage
        ) {
            // Only images that have not been uploaded yet (no cdnPath) are sent
            val imagesToUpload = _uiState.value.newUploadedImages.mapIndexedNotNull { index, image ->
                if (image.cdnPath.isEmpty()) index to image else null
            }
            if (imagesToUpload.isEmpty()) {
                onSuccess()
                return
            }
            uploadImagesSequentially(imagesToUpload, onSuccess, onFailure)
            return
        }
        onSuccess()
    }

    private fun saveCharacterToServer() {
        // The save work itself runs in a separately compiled coroutine block
        @Suppress("UNCHECKED_CAST")
        viewModelScope.launch(block = ccg_2(this, null) as suspend CoroutineScope.() -> Unit)
    }

    private fun updateLocalStateAndCallback() {
        LogUtils.debug(TAG, "========== updateLocalStateAndCallback 开始 ==========")
        // An empty selection clears the image and marks the role disabled; a new upload is rebuilt
        // as a network image from its cdnPath, with an empty path when no download URL results.
        val updatedImage: ImageData? = when (val selection = _uiState.value.gallerySelection) {
            EmptyUploadState -> null
            is UploadImageState.SavedImage -> _uiState.value.roleImage
            is UploadImageState.NewUpload -> ImageData(
                type = ImageType.TYPE_NETWORK,
                path = OssUrlUtils.toDownloadUrl(_uiState.value.roleImage.cdnPath) ?: "",
                themeColor = _uiState.value.roleImage.themeColor,
                cdnPath = _uiState.value.roleImage.cdnPath
            )
        }
        LogUtils.debug(TAG, "updatedImage.cdnPath=${updatedImage?.cdnPath}")
        val updatedRoleSource = RoleSource.MANUAL
        LogUtils.debug(TAG, "updatedRoleSource=$updatedRoleSource")
        val isDisabled = _uiState.value.gallerySelection == EmptyUploadState
        LogUtils.debug(TAG, "isDisabled=$isDisabled")
        val currentSelection = _uiState.value.gallerySelection
        // An art style is only forwarded for a saved image; getOrNull yields null for an
        // out-of-range index.
        val selectedQuateVik = if (currentSelection is UploadImageState.SavedImage) {
            _uiState.value.characterImages.getOrNull(currentSelection.index)?.quateVik
        } else {
            null
        }
        LogUtils.debug(TAG, "selectedQuateVik=$selectedQuateVik")

        // Only the role at editIndex changes; nothing is reported when roleData or its list is
        // null, but loading is still cleared below.
        roleData?.roleList?.let { roles ->
            val updatedRoles = roles.mapIndexed { index, item ->
                if (index == roleData?.editIndex) {
                    val isNewUpload = _uiState.value.gallerySelection is UploadImageState.NewUpload
                    val updatedItem = item.copy(
                        type = RoleItemType.TYPE_ROLE,
                        name = _uiState.value.roleName,
                        image = updatedImage,
                        roleSource = updatedRoleSource,
                        disabled = isDisabled,
                        cropArea = if (isNewUpload) null else item.cropArea
                    )
                    LogUtils.debug(
                        TAG,
                        "更新角色[$index]: name=${updatedItem.name}, image=${updatedItem.image?.cdnPath}, disabled=${updatedItem.disabled}, cropArea=${updatedItem.cropArea}"
                    )
                    updatedItem
                } else {
                    item
                }
            }
            // The callback gets only role-type items, so its indices can differ from roleList.
            val roleItems = updatedRoles.filter { it.type == RoleItemType.TYPE_ROLE }
            LogUtils.debug(TAG, "回调 onModifyRoleSuccess，共 ${roleItems.size} 个角色")
            roleItems.forEachIndexed { index, item ->
                LogUtils.debug(TAG, "  角色[$index]: name=${item.name}, image=${item.image?.cdnPath}, disabled=${item.disabled}")
            }
            onModifyRoleSuccess?.invoke(roleItems)
        }

        if (selectedQuateVik != null) {
            onQuateVikSelected?.invoke(selectedQuateVik)
        }
        _uiState.update { state ->
            state.copy(isLoading = false)
        }
        LogUtils.debug(TAG, "========== updateLocalStateAndCallback 结束 ==========")
    }

    /**
     * Uploads run one at a time: the next starts only from the success callback of the previous
     * one, so an error stops the chain and leaves later images without a cdnPath.
     */
    private suspend fun uploadImagesSequentially(
        imagesToUpload: List<Pair<Int, ImageData>>,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        if (imagesToUpload.isEmpty()) {
            onSuccess()
            return
        }

        // Each index is the image's position in newUploadedImages when the list was built, and
        // handleUploadedImage writes the cdnPath back by that position.
        val (index, image) = imagesToUpload.first()
        val remainingImages = imagesToUpload.drop(1)
        val uploadScene = roleData?.uploadScene ?: 2

        imageUploadUseCase.uploadImage(
            imageData = image,
            uploadScene = uploadScene,
            requestId = requestId,
            characterId = characterId,
            onUploaded = { cdnPath, cdnUrl ->
                handleUploadedImage(index, remainingImages, onSuccess, onFailure, cdnPath, cdnUrl)
            },
            onError = { errMsg, errorCode ->
                handleUploadError(onFailure, errMsg, errorCode)
            }
        )
    }

    private fun handleUploadedImage(
        index: Int,
        remainingImages: List<Pair<Int, ImageData>>,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
        cdnPath: String,
        cdnUrl: String?
    ) {
        val currentSelection = _uiState.value.gallerySelection
        _uiState.update { state ->
            val updatedNewUploaded = state.newUploadedImages.mapIndexed { imgIndex, imgData ->
                if (imgIndex == index) imgData.copy(cdnPath = cdnPath) else imgData
            }
            // The selected image is read before the update; roleImage gets the cdnPath only when
            // it is the new upload at this index, which the name check and the saved role need.
            val updatedRoleImage = if (currentSelection is UploadImageState.NewUpload && currentSelection.index == index) {
                state.roleImage.copy(cdnPath = cdnPath)
            } else {
                state.roleImage
            }
            state.copy(
                roleImage = updatedRoleImage,
                newUploadedImages = updatedNewUploaded
            )
        }
        // Fires once per finished image, not once per batch.
        onAvatarImageUploaded?.invoke()
        // The upload callback is not a suspend function, so the next upload is launched as a new
        // coroutine.
        viewModelScope.launch {
            uploadImagesSequentially(remainingImages, onSuccess, onFailure)
        }
    }

    private fun handleUploadError(onFailure: () -> Unit, errMsg: String, errorCode: Int) {
        _uiState.update { state ->
            state.copy(errorMessage = errMsg)
        }
        onFailure()
    }

    companion object {
        private const val TAG = "ModifyRoleViewModel"
        const val MAX_NAME_LENGTH = 20

        /**
         * Every upload goes through aspect-ratio processing at ORIGINAL quality, even though the
         * uploader config is built from DEFAULT.
         */
        private fun processImageBytes(bytes: ByteArray): ByteArray {
            return ImageUtils.processImageByAspectRatio(bytes, ImageUploadConfig.ORIGINAL.imageQuality)
        }

        private fun resolveSelection(
            newUploadedImages: List<ImageData>,
            characterImages: List<CharacterImage>,
            initialSelectedIndex: Int
        ): Pair<UploadImageState, ImageData> {
            // New uploads take precedence over saved character images; with neither, an empty new
            // upload is selected.
            return when {
                newUploadedImages.isNotEmpty() -> {
                    // The index is capped at the last item, e.g. index 5 with 3 uploads selects
                    // index 2.
                    val clampedIndex = initialSelectedIndex.coerceAtMost(newUploadedImages.size - 1)
                    UploadImageState.NewUpload(clampedIndex) to newUploadedImages[clampedIndex]
                }
                characterImages.isNotEmpty() -> {
                    // Capped to 0..size-1, e.g. -1 selects 0 and 7 with 4 images selects 3.
                    val clampedIndex = initialSelectedIndex.coerceAtMost(characterImages.size - 1).coerceAtLeast(0)
                    UploadImageState.SavedImage(clampedIndex) to characterImages[clampedIndex].toImageData()
                }
                else -> UploadImageState.NewUpload() to ImageData()
            }
        }

        /**
         * path and cdnPath both take imageUrl, so a saved image with a URL counts as already
         * uploaded; a null URL becomes an empty string for both.
         */
        private fun CharacterImage.toImageData(): ImageData {
            return ImageData(
                type = ImageType.TYPE_NETWORK,
                path = imageUrl.orEmpty(),
                cdnPath = imageUrl.orEmpty(),
                themeColor = themeColor
            )
        }
    }
}
