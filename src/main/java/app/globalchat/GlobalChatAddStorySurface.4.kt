package app.globalchat

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import zendario.input.ChatInputImagePreviewState
import zendario.input.InputBarCallback
import zendario.input.NoneOption
import zendario.input.SelectionState
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.InputMethod
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.home.page.data.ImageData

// Add-story surface: shows the image or the text story content, depending on
// whether a cover image is set, and builds the top bar.
@Composable
internal fun BoxScope.GlobalChatAddStorySurface(
    uiState: GlobalZenroBexUiState,
    asrButtonUiState: AsrButtonUiState,
    onBack: () -> Unit,
    onStoryContentChanged: (String) -> Unit,
    onInputTypeChanged: (InputMethod) -> Unit,
    onInputMethodUsed: (String) -> Unit,
    onInputClick: (String) -> Unit,
    onPreviewClick: () -> Unit = {},
    inputBarCallback: InputBarCallback = InputBarCallback(),
    onCharacterSelected: (CharacterItem) -> Unit = {},
    onReferImageSelected: (ReferImage) -> Unit = {},
    onReferImagesChanged: (List<ReferImage>) -> Unit = {},
    selectionState: SelectionState = NoneOption.INSTANCE,
    isReadOnly: Boolean = false,
    isInputEnabled: Boolean = true,
    maxImageCount: Int = Int.MAX_VALUE,
    baseImages: List<ImageData> = emptyList(),
    imagePreviews: List<ChatInputImagePreviewState> = emptyList(),
    isRecording: Boolean = false,
    onAsrSettingsClick: () -> Unit = {},
    onAsrHelpClick: () -> Unit = {},
    onImageListChanged: (List<ImageData>) -> Unit = {},
    onImageAdded: (ImageData) -> Unit = {},
    onImageRemoved: (ImageData) -> Unit = {},
    onAddStoryFinished: (Boolean) -> Unit,
    onAsrBaseImageUploadRequired: (String) -> Unit,
    onCreateDraftClick: () -> Unit,
    onAsrStart: () -> Unit,
    onAsrCancel: () -> Unit,
    onAsrStop: (onFailed: (String) -> Unit) -> Unit,
    onEditStoryClick: () -> Unit = {},
    onCreationInspirationClick: () -> Unit,
    onInspirationTabClick: () -> Unit = {},
    onTemplateClick: () -> Unit = {},
    onReferImageChanged: (String, Int) -> Unit = { _, _ -> },
    onReferImageLabelChanged: (String, Int) -> Unit = { _, _ -> },
    onKeyboardToggleClick: () -> Unit = {},
    onCharacterCountChanged: (Int) -> Unit = { _ -> },
    onSelectionChanged: (Int) -> Unit = { _ -> },
    onColorChanged: (Color) -> Unit = {},
    onPreviewImageClick: (ImageData) -> Unit = {},
    onTopBarBackClick: () -> Unit = {},
    isAsrEnabled: Boolean = false,
    isAddStorySubmitting: Boolean = false,
    isAddStoryPreviewActive: Boolean = false,
) {
    // Only the presence of a cover decides which content is shown. The cover itself reaches both
    // contents through uiState.
    val hasCoverImage = uiState.coverImageData != null

    // Plain remember, not rememberSaveable, so the panel closes whenever this surface leaves
    // composition or the activity is recreated.
    var isDescriptionPanelVisible by remember {
        mutableStateOf(false)
    }
    // Keyed on hasCoverImage, so adding or clearing the cover closes the panel. A panel opened for
    // one cover never reopens over another, and the flag is false again when the text content
    // shows. On first composition this only repeats the initial false.
    LaunchedEffect(hasCoverImage) {
        isDescriptionPanelVisible = false
    }
    if (hasCoverImage) {
        // Only the image content receives this setter. The text content has no way to open the
        // panel, so the flag can only become true while a cover is set.
        val addStoryMenuState: (Boolean) -> Unit = { visible ->
            isDescriptionPanelVisible = visible
        }
        GlobalChatImageAddStoryContent(
            uiState,
            asrButtonUiState,
            onStoryContentChanged,
            onInputTypeChanged,
            onInputMethodUsed,
            onInputClick,
            onPreviewClick,
            inputBarCallback,
            onCharacterSelected,
            onReferImageSelected,
            onReferImagesChanged,
            selectionState,
            isReadOnly,
            isInputEnabled,
            maxImageCount,
            baseImages,
            imagePreviews,
            isRecording,
            onAsrSettingsClick,
            onAsrHelpClick,
            onImageListChanged,
            onImageAdded,
            onImageRemoved,
            onAddStoryFinished,
            onAsrBaseImageUploadRequired,
            onCreateDraftClick,
            onAsrStart,
            onAsrCancel,
            onAsrStop,
            onEditStoryClick,
            onCreationInspirationClick,
            onInspirationTabClick,
            onTemplateClick,
            onReferImageChanged,
            onReferImageLabelChanged,
            onKeyboardToggleClick,
            onCharacterCountChanged,
            onSelectionChanged,
            onColorChanged,
            onPreviewImageClick,
            addStoryMenuState,
            isAsrEnabled,
            isAddStorySubmitting,
            false,
        )
    } else {
        GlobalChatTextAddStoryContent(
            this,
            uiState,
            asrButtonUiState,
            onStoryContentChanged,
            onInputTypeChanged,
            onInputMethodUsed,
            onInputClick,
            onPreviewClick,
            inputBarCallback,
            onCharacterSelected,
            onReferImageSelected,
            onReferImagesChanged,
            selectionState,
            isReadOnly,
            isInputEnabled,
            maxImageCount,
            baseImages,
            imagePreviews,
            isRecording,
            onAsrSettingsClick,
            onAsrHelpClick,
            onImageListChanged,
            onImageAdded,
            onImageRemoved,
            onAddStoryFinished,
            onAsrBaseImageUploadRequired,
            onCreateDraftClick,
            onAsrStart,
            onAsrCancel,
            onAsrStop,
            isAsrEnabled,
            isAddStorySubmitting,
            isAddStoryPreviewActive,
        )
    }
    // The hasCoverImage check covers the frame after the cover is cleared, before the effect above
    // has reset the flag. Without it, the top bar could briefly show the saved state over text
    // content.
    val addStorySaved = hasCoverImage && isDescriptionPanelVisible
    // Select mode is exactly the case with no cover image, the inverse of the branch above.
    val addStorySelectMode = !hasCoverImage
    // No pages exist yet on this surface, so the counter and labels stay hidden. The leading
    // control follows the add-story state: a close button while the description panel is open over
    // the cover (saved state), the creator exit button in select mode, else the back button; all of
    // them run the same back handling.
    GlobalChatTopBar(
        currentPage = 0,
        pageCount = 0,
        showPageCounter = false,
        showGeneratedLabel = false,
        showCreatorExitButton = addStorySelectMode,
        showBigImageCloseButton = addStorySaved,
        showDone = false,
        onNext = onTopBarBackClick,
        onBack = {
            if (hasCoverImage && isDescriptionPanelVisible) {
                // While the description panel is open over a cover image, back only closes the
                // panel and stays on this surface. A second back then takes the else branch and
                // leaves.
                isDescriptionPanelVisible = false
            } else {
                // The count is reported as zero before onBack, so the listener sees the reset
                // before the surface is left.
                onCharacterCountChanged(0)
                onBack()
            }
        },
    )
}
