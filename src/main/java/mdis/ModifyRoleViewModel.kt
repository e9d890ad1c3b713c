/*
 * Backs a dialog that edits one role's name and image and saves it as a character on the server.
 * initialize fills a single MutableStateFlow from the passed ModifyRoleData and stores the
 * caller's callbacks. Image picks, deletes and saves all change that state through copy. To save,
 * pending images are uploaded one after another, the name is checked, the character request is
 * sent, and then the edited role list goes back through onModifyRoleSuccess before onClose.
 * initialize must run before saving, because the callbacks, project id and role list only exist
 * after that call.
 */
package mdis

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.base.isSuccess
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import lacp.LogUtils
import app.toast.ToastUtils2
import app.zendario.ImageUtils
import app.zendario.JudgeRiskUseCase
import app.zendario.UploadState
import app.zendario.uploadImage
import app.zendario.keys.ImageSource
import app.zendario.keys.RoleItemType
import zendario.data.CharacterSaveRequest

class ModifyRoleViewModel : ViewModel() {

    /**
     * Server client used for deleting character images and for the final save request.
     */
    private val zendaRioApi: ZendaRioApi = CreatorApiProvider.getInstance()

    /**
     * Uploader whose config is DEFAULT with only the image processor replaced, so every image's
     * bytes pass through processImageBytes before they are sent.
     */
    private val imageUploadUseCase = FileUploader(
        defaultConfig = ImageUploadConfig.DEFAULT.copy(
            imageProcessor = ::processImageBytes
        )
    )

    private val judgeRiskUseCase = JudgeRiskUseCase()

    /**
     * All screen state lives here and changes only through value assignment or update; it is
     * internal so code in the same module can write it, while other readers get the read-only
     * uiState.
     */
    internal val mutableState = MutableStateFlow(ModifyRoleUiState())
    val uiState: StateFlow<ModifyRoleUiState> = mutableState.asStateFlow()

    /**
     * Set only by initialize, which compares it with the incoming data to tell a fresh open from a
     * return to the same dialog.
     */
    var modifyRoleData: ModifyRoleData? = null
        private set
    private var projectId: String? = null

    /**
     * The role's image when the dialog opened; deleting it tells the caller the image is gone.
     */
    var originalCdnPath: String? = null
        private set

    /**
     * Taken from the dialog data or the role, then replaced by the id the server returns after a
     * successful save.
     */
    private var characterId: String? = null
    private var roleId: String? = null
    var isEditing: Boolean = false
    private var requestId: String = UUID.randomUUID().toString()

    /**
     * All these callbacks stay null until initialize runs, so the invoke?.() calls before then do
     * nothing.
     */
    private var onModifyRoleSuccess: ((List<RoleItem>) -> Unit)? = null
    private var onAvatarImageUploaded: (() -> Unit)? = null
    var onUploadPhotoClicked: ((String) -> Unit)? = null
        private set
    /** Called with null when the selected image is removed. */
    var onImageSelected: ((ImageData?) -> Unit)? = null
        private set
    private var onQuateVikSelected: ((QuateVikItem) -> Unit)? = null
    private var onTrackEvent: ((String, Map<String, Any>) -> Unit)? = null
    private var onClose: (() -> Unit)? = null

    /**
     * Stores the callbacks and fills the state from the role being edited. The role's current
     * image is merged in front of the saved images; a pending crop result is selected first, and a
     * disabled role starts with no image.
     */
    fun initialize(
        projectId: String,
        modifyRoleData: ModifyRoleData,
        onModifyRoleSuccess: (List<RoleItem>) -> Unit,
        onAvatarImageUploaded: () -> Unit,
        onUploadPhotoClicked: (String) -> Unit,
        onImageSelected: (ImageData) -> Unit,
        onQuateVikSelected: (QuateVikItem) -> Unit,
        onTrackEvent: ((String, Map<String, Any>) -> Unit)?,
        onClose: () -> Unit
    ) {
        // The callbacks are stored before the early return, so a repeated call with the same data
        // still replaces them while the edited state is kept.
        this.onModifyRoleSuccess = onModifyRoleSuccess
        this.onAvatarImageUploaded = onAvatarImageUploaded
        this.onUploadPhotoClicked = onUploadPhotoClicked
        // The caller takes a non-null image, so a removed image reaches it as an empty ImageData.
        this.onImageSelected = { image -> onImageSelected(image ?: ImageData()) }
        this.onQuateVikSelected = onQuateVikSelected
        this.onTrackEvent = onTrackEvent
        this.onClose = onClose
        // Returning to the same data (for example back from the crop page) keeps the edits.
        if (this.modifyRoleData == modifyRoleData) return
        this.projectId = projectId
        this.modifyRoleData = modifyRoleData
        val role = modifyRoleData.selectRoleItem
        // An id on the dialog data takes priority over the one on the role.
        characterId = modifyRoleData.characterId ?: role.characterId
        val baseImage = modifyRoleData.baseImageCropResult
        val currentImage = role.image
        originalCdnPath = currentImage?.cdnPath
        // The current image is put first only when there is no crop result, and distinctBy keeps
        // the first entry, so a saved copy whose URL is equal after OssUrlUtils.removeOSSProcess
        // is dropped. The current image then sits at index 0.
        val savedImages = if (baseImage == null && currentImage != null && currentImage.cdnPath.isNotEmpty()) {
            (listOf(CharacterImage(imageUrl = currentImage.cdnPath, themeColor = currentImage.themeColor)) +
                modifyRoleData.savedImages).distinctBy { OssUrlUtils.removeOSSProcess(it.imageUrl) }
        } else {
            modifyRoleData.savedImages
        }
        // Plain string comparison. When the current image was merged in, it matches at 0; with a
        // crop result the list is not merged and this can be -1.
        val matchedIndex = savedImages.indexOfFirst { it.imageUrl == currentImage?.cdnPath }
        // The branches are tried in order. A crop result is the single entry of newUploadedImages,
        // hence index 0. A disabled role with saved images starts with no image, but a disabled
        // role without saved images falls through to the later branches. A current image found in
        // the list selects that slot, and anything else gets NewUpload's default index.
        val selection = when {
            baseImage != null -> UploadImageState.NewUpload(0)
            role.disabled && savedImages.isNotEmpty() -> NoImage
            currentImage != null && currentImage.cdnPath.isNotEmpty() && matchedIndex >= 0 ->
                UploadImageState.SavedImage(matchedIndex)
            else -> UploadImageState.NewUpload()
        }
        // With NoImage the role image is an empty ImageData even when the role has one. Otherwise
        // the crop result wins over the current image.
        mutableState.value = ModifyRoleUiState(
            roleName = role.name,
            roleImage = if (selection == NoImage) ImageData() else baseImage ?: currentImage ?: ImageData(),
            roleSource = role.roleSource,
            savedImages = savedImages,
            newUploadedImages = listOfNotNull(baseImage),
            gallerySelection = selection
        )
    }

    /**
     * Shows a pending error once as a toast and clears it from the state.
     */
    fun showErrorMessage(message: String?) {
        // A null or blank message returns early and leaves the state as it is.
        if (message.isNullOrBlank()) return
        ToastUtils2.shortToast(message)
        mutableState.update { it.copy(errorMessage = null) }
    }

    /**
     * Uploads new images, checks the name and saves the role; each failure clears isConfirmModify.
     */
    suspend fun saveRole() {
        UploadImageAction(this).invoke()
    }

    /**
     * Deletes one of the character's server images. The local lists are updated by the caller,
     * so a failure only shows its message.
     */
    suspend fun deleteCharacterImage(roleName: String, cdnPath: String) {
        try {
            // The server's message is only written to errorMessage; nothing is shown from here.
            val response = zendaRioApi.deleteCharacterImage(roleName, cdnPath)
            if (!response.isSuccess) {
                mutableState.update { it.copy(errorMessage = response.responseMsg()) }
            }
        } catch (e: Exception) {
            LogUtils.debug(TAG, "deleteCharacterImage failed: ${e.message}")
            mutableState.update { it.copy(errorMessage = e.message.responseMsg()) }
        }
    }

    /**
     * The new pick is put in front, so NewUpload(0) always points at it. For example, with [A, B]
     * already there, picking C gives [C, A, B] and selects index 0.
     */
    fun selectRoleImage(imageData: ImageData) {
        LogUtils.debug(TAG, "selectRoleImage called, path: ${imageData.path}, type: ${imageData.type}, viewModel hashCode: ${this.hashCode()}")
        mutableState.update { state ->
            state.copy(
                gallerySelection = UploadImageState.NewUpload(0),
                roleImage = imageData,
                newUploadedImages = listOf(imageData) + state.newUploadedImages
            )
        }
        LogUtils.debug(TAG, "selectRoleImage updated, new roleImage: ${mutableState.value.roleImage.path}, type: ${mutableState.value.roleImage.type}")
    }

    /**
     * Only the name is checked; author and description go as empty strings. Any result other than
     * Failed counts as success, and a blank failure message is replaced by a fixed fallback text.
     */
    internal suspend fun checkRoleName(onSuccess: () -> Unit, onFailure: () -> Unit) {
        val result = judgeRiskUseCase.judgeRisk(
            name = mutableState.value.roleName,
            author = "",
            description = "",
            content = null
        )
        when (result) {
            is UploadState.Failed -> {
                mutableState.update { state ->
                    state.copy(errorMessage = result.message.ifBlank { "角色名不可用，请编辑后重试" })
                }
                onFailure()
            }
            else -> onSuccess()
        }
    }

    internal suspend fun checkUploadImage(onSuccess: () -> Unit, onFailure: () -> Unit) {
        // Uploading happens only when the selection is a NewUpload. A saved image or no image
        // skips straight to onSuccess.
        if (mutableState.value.gallerySelection != NoImage &&
            mutableState.value.gallerySelection !is UploadImageState.SavedImage
        ) {
            // Only images that have not been uploaded yet (no cdnPath) are sent
            val imagesToUpload = mutableState.value.newUploadedImages.mapIndexedNotNull { index, image ->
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

    internal fun saveCharacterToServer() {
        viewModelScope.launch {
            val state = mutableState.value
            val noImage = state.gallerySelection == NoImage
            // imageUrlList is null when no new image has a cdnPath yet. selectImageUrl is null
            // when no image is chosen or the chosen one has no cdnPath, and imageDisable carries
            // the no-image choice.
            val request = CharacterSaveRequest(
                projectId = projectId,
                characterDesc = state.roleName,
                characterId = characterId,
                imageUrlList = state.newUploadedImages.map { it.cdnPath }.filter { it.isNotEmpty() }.takeIf { it.isNotEmpty() },
                selectImageUrl = state.roleImage.cdnPath.takeIf { !noImage && it.isNotEmpty() },
                imageDisable = noImage
            )
            val errorMessage = try {
                val response = zendaRioApi.saveCharacter(request)
                if (response.isSuccess) {
                    // Keeping the returned id means a later save from the same view model targets
                    // the created character.
                    response.data?.character?.characterId?.let { characterId = it }
                    null
                } else {
                    response.responseMsg()
                }
            } catch (e: Exception) {
                e.message.responseMsg()
            }
            // On failure the confirm flag is cleared and the dialog stays open with the error;
            // only success updates the role list and closes.
            if (errorMessage != null) {
                mutableState.update { it.copy(isConfirmModify = false, errorMessage = errorMessage) }
                return@launch
            }
            updateLocalStateAndCallback()
            onClose?.invoke()
        }
    }

    private fun updateLocalStateAndCallback() {
        LogUtils.debug(TAG, "========== updateLocalStateAndCallback 开始 ==========")
        val updatedImage: ImageData? = when (val selection = mutableState.value.gallerySelection) {
            NoImage -> null
            is UploadImageState.SavedImage -> mutableState.value.roleImage
            is UploadImageState.NewUpload -> ImageData(
                type = ImageType.TYPE_NETWORK,
                path = OssUrlUtils.toDownloadUrl(mutableState.value.roleImage.cdnPath) ?: "",
                themeColor = mutableState.value.roleImage.themeColor,
                cdnPath = mutableState.value.roleImage.cdnPath
            )
        }
        LogUtils.debug(TAG, "updatedImage.cdnPath=${updatedImage?.cdnPath}")
        // Every save marks the role's image source as MANUAL, whatever it was before.
        val updatedRoleSource = ImageSource.MANUAL
        LogUtils.debug(TAG, "updatedRoleSource=$updatedRoleSource")
        val isDisabled = mutableState.value.gallerySelection == NoImage
        LogUtils.debug(TAG, "isDisabled=$isDisabled")
        val currentSelection = mutableState.value.gallerySelection
        // Only a saved gallery image can carry a QuateVikItem; new uploads and no image report
        // none.
        val selectedQuateVik = if (currentSelection is UploadImageState.SavedImage) {
            mutableState.value.savedImages.getOrNull(currentSelection.index)?.quateVik
        } else {
            null
        }
        LogUtils.debug(TAG, "selectedQuateVik=$selectedQuateVik")

        // Only the entry at selectedIndex changes. Its crop area is cleared for a new upload and
        // kept otherwise. If there is no role list, onModifyRoleSuccess is not called.
        modifyRoleData?.roleItemList?.let { roles ->
            val updatedRoles = roles.mapIndexed { index, item ->
                if (index == modifyRoleData?.selectedIndex) {
                    val isNewUpload = mutableState.value.gallerySelection is UploadImageState.NewUpload
                    val updatedItem = item.copy(
                        type = RoleItemType.TYPE_ROLE,
                        name = mutableState.value.roleName,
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
            // The caller gets only role-type entries. The edited entry is forced to TYPE_ROLE, so
            // it is always among them.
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
        // The confirm flag is cleared last, after the callbacks have run.
        mutableState.update { state ->
            state.copy(isConfirmModify = false)
        }
        LogUtils.debug(TAG, "========== updateLocalStateAndCallback 结束 ==========")
    }

    /**
     * Uploads the head of the list; on success handleUploadedImage starts the rest, so onSuccess
     * runs only when the list is empty. A failure stops the chain, but images already uploaded
     * keep their cdnPath, so a retry through checkUploadImage sends only the rest.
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

        val (index, image) = imagesToUpload.first()
        val remainingImages = imagesToUpload.drop(1)
        // Without dialog data, the upload scene falls back to 2.
        val uploadScene = modifyRoleData?.uploadScene ?: 2

        imageUploadUseCase.uploadImage(
            imageData = image,
            uploadType = uploadScene,
            onSuccess = { cdnPath, cdnUrl ->
                handleUploadedImage(index, remainingImages, onSuccess, onFailure, cdnPath, cdnUrl)
            },
            onFailure = { errMsg, errorCode ->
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
        // The selection is read before the update, so roleImage gets the cdnPath only if the
        // selected new upload is the slot that just finished.
        val currentSelection = mutableState.value.gallerySelection
        mutableState.update { state ->
            val updatedNewUploaded = state.newUploadedImages.mapIndexed { imgIndex, imgData ->
                if (imgIndex == index) imgData.copy(cdnPath = cdnPath) else imgData
            }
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
        onAvatarImageUploaded?.invoke()
        // The next upload runs in a new coroutine in viewModelScope, so it ends if the view model
        // is cleared.
        viewModelScope.launch {
            uploadImagesSequentially(remainingImages, onSuccess, onFailure)
        }
    }

    /**
     * Only the message is kept in state; the error code is not used, and calling onFailure ends
     * the upload chain.
     */
    private fun handleUploadError(onFailure: () -> Unit, errMsg: String, errorCode: Int) {
        mutableState.update { state ->
            state.copy(errorMessage = errMsg)
        }
        onFailure()
    }

    companion object {
        private const val TAG = "ModifyRoleViewModel"
        const val MAX_NAME_LENGTH = 20

        /**
         * Resizes each image by its aspect ratio using the ORIGINAL config's quality, while the
         * rest of the upload config stays DEFAULT.
         */
        private fun processImageBytes(bytes: ByteArray): ByteArray {
            return ImageUtils.processImageByAspectRatio(bytes, ImageUploadConfig.ORIGINAL.imageQuality)
        }

        /**
         * Also gives the selection after a delete, with the deleted index as the starting point.
         */
        internal fun resolveSelection(
            newUploadedImages: List<ImageData>,
            characterImages: List<CharacterImage>,
            initialSelectedIndex: Int
        ): Pair<UploadImageState, ImageData> {
            // New uploads are preferred over saved images, and the index is clamped into the
            // chosen list. For example, deleting index 2 from a list that now has 2 items gives
            // index 1, and a negative index gives 0. When both lists are empty, the result is a
            // default NewUpload with an empty image.
            return when {
                newUploadedImages.isNotEmpty() -> {
                    val clampedIndex = initialSelectedIndex.coerceAtMost(newUploadedImages.size - 1).coerceAtLeast(0)
                    UploadImageState.NewUpload(clampedIndex) to newUploadedImages[clampedIndex]
                }
                characterImages.isNotEmpty() -> {
                    val clampedIndex = initialSelectedIndex.coerceAtMost(characterImages.size - 1).coerceAtLeast(0)
                    UploadImageState.SavedImage(clampedIndex) to toImageData(characterImages[clampedIndex])
                }
                else -> UploadImageState.NewUpload() to ImageData()
            }
        }

        /**
         * The image URL becomes both the display path and the cdnPath, and a null URL gives empty
         * strings.
         */
        fun toImageData(image: CharacterImage): ImageData {
            return ImageData(
                type = ImageType.TYPE_NETWORK,
                path = image.imageUrl.orEmpty(),
                cdnPath = image.imageUrl.orEmpty(),
                themeColor = image.themeColor
            )
        }
    }
}
