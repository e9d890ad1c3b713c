package app.globalchat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import zendario.input.ZendaRioInputBar
import zendario.input.ChatInputImagePreviewState
import zendario.input.InputBarCallback
import zendario.input.SelectionState
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.InputMethod
import kert.AppTheme
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.home.page.data.ImageData

@Composable
@JvmName(name = "GlobalChatAddStoryInputBar-VvgkCCE")
private fun GlobalChatAddStoryInputBar(
    creatorState: GlobalZenroBexUiState,
    asrState: AsrButtonUiState,
    text: String,
    onTextChange: (String) -> Unit,
    onInputMethodChange: (InputMethod) -> Unit,
    onNameChange: (String) -> Unit,
    onDescriptionChange: (String) -> Unit,
    onBack: () -> Unit = {},
    inputCallback: InputBarCallback,
    onCharacterRemove: (CharacterItem) -> Unit,
    onReferImageRemove: (ReferImage) -> Unit,
    onReferImagesAdd: (List<ReferImage>) -> Unit,
    selectionState: SelectionState,
    isEditing: Boolean,
    isLoading: Boolean,
    count: Int,
    imageList: List<ImageData>,
    previewList: List<ChatInputImagePreviewState>,
    isUploading: Boolean,
    onSend: () -> Unit,
    onStop: () -> Unit = {},
    onImagesAdd: (List<ImageData>) -> Unit,
    onImageRemove: (ImageData) -> Unit,
    onImageRetry: (ImageData) -> Unit,
    onRemixEnabledChange: (Boolean) -> Unit,
    onTextChanged: (String) -> Unit,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    onTertiary: () -> Unit,
    onInputBarAction: ((String) -> Unit) -> Unit,
    selectionIndex: Int,
    ratio: Float,
    isVisible: Boolean,
    modifier: Modifier = Modifier,
    onIndexChange: (Int) -> Unit = {},
    isFocused: Boolean = false,
    onNameIndexChange: (String, Int) -> Unit = { _, _ -> },
    onNameIndexChange2: (String, Int) -> Unit = { _, _ -> },
    onHide: () -> Unit = {},
) {
    // True only on the multi-upload input page when at least one base image has a blank cdnPath,
    // meaning it is not yet uploaded, and upload states exist.
    val hasBaseImages = creatorState.isPhotoMultiUploadEntry &&
        creatorState.curPageType == InputPanelMode.INPUT &&
        creatorState.baseImageList.any { it.cdnPath.isBlank() } &&
        creatorState.baseImageUploadStates.isNotEmpty()
    // Pending base images both block send and show the loading state.
    val hasPendingImages = hasBaseImages && creatorState.isBaseImageUploading
    // Each check: does any image of the first list also appear in its companion list
    val conversationUploadImages = creatorState.failedConversationImages
    // An empty failed list gives false, so a failure only counts while that image is still
    // attached. Matching uses equality and checks every pair.
    val hasConversationUploads = conversationUploadImages.any { item -> creatorState.conversationImages.any { it == item } }
    val modifyUploadImages = creatorState.failedChatInputImages
    val hasModifyUploads = modifyUploadImages.any { item -> creatorState.chatInputImages.any { it == item } }
    val modifyReferImageUploadImages = creatorState.failedModifyCharacterReferImages
    val hasModifyReferImageUploads = modifyReferImageUploadImages.any { item -> creatorState.modifyCharacterReferImages.any { it == item } }
    // Uploads among the character refer images count as uploading even when isUploading is false.
    val isUploadingImages = isUploading || hasUploadingInputImages(creatorState.modifyCharacterReferImages, creatorState.failedModifyCharacterReferImages)
    // Send stays disabled during a socket reconnect, during generation, and while base images are
    // pending.
    val sendEnabled = creatorState.isInputEnabled && !creatorState.isWsReconnecting && !creatorState.isGenerating && !hasPendingImages
    // The same spinner also covers send pending, send retry and character loading, not only image
    // uploads.
    val sendLoading = hasPendingImages || creatorState.sendPending || creatorState.isSendRetrying || creatorState.isCharacterLoading
    // Null leaves the mask uncoloured outside editing.
    val borderColor = if (isEditing) AppTheme.colors.highlight else null
    val remixState = creatorState.remixState

    // isVisible drives both the ASR panel and the tab bar, and the bar's onPrimary and onSecondary
    // map to onSecondary and onTertiary.
    ZendaRioInputBar(
        modifier = modifier,
        inputMode = creatorState.inputMode,
        onTextChange = onTextChange,
        inputMethod = creatorState.inputMethod,
        maxTextLength = creatorState.maxTextLength,
        text = text,
        isSendButtonEnabled = sendEnabled,
        asrButtonUiState = asrState,
        onAsrResult = { result: String ->
            onPrimary()
            onRemixEnabledChange(false)
            onNameChange(result)
        },
        onFileClick = {
            onDescriptionChange("")
            onInputMethodChange(InputMethod.Library)
        },
        onTextFieldFocused = { onInputMethodChange(InputMethod.Keyboard) },
        onPrimary = onSecondary,
        onSecondary = onTertiary,
        onPrimaryChange = { callback: (String) -> Unit -> onInputBarAction(callback) },
        onSubmit = { value: String, extra: String ->
            onNameChange(value)
            if (!hasBaseImages && !isUploadingImages && !hasModifyUploads && !hasConversationUploads && !hasModifyReferImageUploads) {
                // Submitting with unresolved images keeps the typed text. The field is only
                // cleared and onPrimary fired when there are no blank-path base images, no uploads
                // in progress and no failed images still attached.
                onTextChanged(extra)
                // extra is passed on before the field is cleared, so it is not lost with the text.
                onTextChange("")
                onPrimary()
                onRemixEnabledChange(false)
            }
        },
        onAttachmentPrimary = { onDescriptionChange("") },
        onAttachmentSecondary = { onDescriptionChange("") },
        onBack = onBack,
        onAttachmentTertiary = { onDescriptionChange("") },
        selectionState = selectionState,
        isSelecting = isEditing,
        onStopInference = onStop,
        onSend = onSend,
        onImagesAdd = onImagesAdd,
        inputImageList = imageList,
        inputImagePreviewList = previewList,
        inputConversationImages = creatorState.inputConversationImages,
        canAddImage = isLoading,
        maxImageCount = count,
        onImageClick = onImageRemove,
        onImageRetry = onImageRetry,
        modifyMaskColor = borderColor,
        onTextFieldHeightChanged = onIndexChange,
        sendButtonRotation = selectionIndex,
        sendButtonAlpha = ratio,
        useOpaqueSurface = isFocused,
        isImageUploading = sendLoading,
        isImageAnalyzing = creatorState.isAsrBaseImageUploading,
        fixedCharacterItem = creatorState.fixedCharacterItems,
        characterInitialData = creatorState.characterInitialData,
        modifyCharacterItem = creatorState.modifyCharacterItem,
        modifyReferImages = creatorState.modifyReferImages,
        inputCallback = inputCallback,
        isRemixMode = remixState.isRemixMode,
        remixTemplates = remixState.templates,
        selectedTemplateId = remixState.selectedTemplateId,
        isLoadingTemplate = remixState.isLoadingTemplate,
        templateErrorMessage = remixState.templateErrorMessage,
        onNameIndexChange = onNameIndexChange,
        onNameIndexChange2 = onNameIndexChange2,
        onHide = onHide,
        isAsrPanelVisible = isVisible,
        isTabBarVisible = isVisible,
        onAiAssistClick = inputCallback.onAiAssistClick,
    )
}
