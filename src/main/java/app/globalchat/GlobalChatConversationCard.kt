/*
 * Lays out the global chat creator's conversation card as one column: the message list above, then
 * the input bar. All content comes from GlobalZenroBexUiState and a few caller-held values such as
 * inputText, inputSelection and imagePreviews, and the card keeps no state of its own. Several bar
 * events are fanned out into more than one caller action. A keyboard tap reports "text" and then
 * switches the input method. An image tap reports the picker entry and then opens the picker.
 * Finished speech recognition is folded back into the typed text through onInputChange.
 */
package app.globalchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.globalchat.ui.GlobalChatMessageList
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.InputMethod
import app.zendario.form.StoryboardCard
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideOption
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import kert.AppTheme
import zendario.input.ChatInputImagePreviewState
import zendario.input.InputBarCallback
import zendario.input.ZendaRioInputBar

/**
 * The conversation card of the global chat creator: the chat's message list above the chat input
 * bar. Every action is handed in by the caller; the card only lays them out.
 */
@Composable
internal fun GlobalChatConversationCard(
    uiState: GlobalZenroBexUiState,
    asrButtonState: AsrButtonUiState,
    showImageEntry: Boolean,
    canAddImage: Boolean,
    imagePreviews: List<ChatInputImagePreviewState>,
    isImageUploading: Boolean,
    inputText: String,
    inputSelection: TextRange,
    isInputEnabled: Boolean,
    footerMessageId: String?,
    onInputChange: (String) -> Unit,
    // A typed edit with its selection; returns the value to show (mentions are kept whole).
    onInputEdit: (TextFieldValue) -> TextFieldValue,
    onSubmit: () -> Unit,
    onInputMethodChange: (InputMethod) -> Unit,
    onInputMethodUsed: (String) -> Unit,
    onAsrStart: () -> Unit,
    onAsrCancel: () -> Unit,
    onAsrStop: ((String) -> Unit) -> Unit,
    onPickImage: () -> Unit,
    // The input bar's image button is the image picker's entry; its click is reported before the album opens.
    onImagePickerEntryClick: () -> Unit,
    onImageRemove: (ImageData) -> Unit,
    onImagePreviewClick: (ImageData) -> Unit,
    onSendText: (String) -> Boolean,
    onSendQuickActionText: (String) -> Boolean,
    onStyleSelected: (String, String) -> Unit,
    onConfirmQuateVik: (String) -> Unit,
    onConfirmReferStory: (String) -> Unit,
    onStoryboardCardClick: (StoryboardCard) -> Unit,
    onSaveGuideOptionClick: (String, OCCharacterSaveGuideOption) -> Unit,
    onTextConfirmed: (String, String) -> Unit,
    onCardClick: (String, String) -> Unit,
    onCharacterSave: (String, CharacterFullInfo) -> Unit,
    onCharacterUnlocked: (String, CharacterFullInfo) -> Unit,
    onCardToggle: (String, Boolean) -> Unit,
    inputBarCallback: InputBarCallback,
    onInputBoundsChanged: (Rect) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(vertical = 12.dp),
    messageFooter: @Composable (String, Modifier) -> Unit = { _, _ -> },
) {
    // The list is added first and takes weight(1f). A Column measures its unweighted bar first, so
    // the bar keeps its natural height and the list fills whatever height is left above it.
    Column(modifier = modifier) {
        // compact is true on every page type except CHAT. isStreaming follows the inline cursor
        // round, while isLoading follows isWaitingAiText, which is a separate flag. Card actions
        // and the input share the isInputEnabled parameter, so one switch turns both off.
        // onCardClick is handed to the list as onOptionSelected.
        GlobalChatMessageList(
            messages = uiState.messages,
            activeCardId = uiState.activeCardId,
            generateStatus = uiState.generateStatus,
            // The round being written out by the inline cursor is the streaming reply.
            isStreaming = uiState.isInlineCursorRoundActive,
            isLoading = uiState.isWaitingAiText,
            compact = uiState.curPageType != InputPanelMode.CHAT,
            // An interactive story being generated shows its own waiting text.
            useCreationLoadingText = uiState.isFenbeLixCardGenerationHintActive,
            modifier = Modifier.weight(1f).fillMaxWidth(),
            keepAnchoredToBottom = uiState.isChatStageAutoScrollEnabled,
            cardActionsEnabled = isInputEnabled,
            quickActionAnchorId = uiState.quickActionAnchorMessageId,
            quickActionTargetId = uiState.quickActionDisplayText,
            onSendText = onSendText,
            onSendQuickActionText = onSendQuickActionText,
            isInputEnabled = isInputEnabled,
            onPickImage = onPickImage,
            onStyleSelected = onStyleSelected,
            onConfirmQuateVik = onConfirmQuateVik,
            onConfirmReferStory = onConfirmReferStory,
            onStoryboardCardClick = onStoryboardCardClick,
            onSaveGuideOptionClick = onSaveGuideOptionClick,
            onTextConfirmed = onTextConfirmed,
            onOptionSelected = onCardClick,
            onCharacterSave = onCharacterSave,
            onCharacterUnlocked = onCharacterUnlocked,
            onCardToggle = onCardToggle,
            footerMessageId = footerMessageId,
            messageFooter = messageFooter,
            contentPadding = contentPadding,
            isLoadingMore = uiState.isLoadingMoreHistory,
        )
        // While a message is being edited the bar asks for the edit, otherwise for the next turn.
        val placeholder = stringResource(
            if (uiState.editingMessage != null) {
                // Used whenever editingMessage is non-null, whatever the page type.
                R.string.home_global_chat_edit_input_placeholder
            } else {
                // The default placeholder for a new turn, used whenever no message is being
                // edited.
                R.string.home_creator_input_placeholder
            }
        )
        // roles is read once per composition and shared by the bar's role chips and onRemoveRole.
        // The removal lookup therefore searches the same list the bar is showing. An id that is
        // not in that list finds nothing, and onCharacterRemoveClick is not called.
        val roles = uiState.pendingRoleMentionItems
        // onInputBoundsChanged receives window coordinates, not parent ones, each time the bar is
        // placed. onAsrSubmit joins text with no separator, so typed "hi" plus recognized "there"
        // gives "hithere". It uses the inputText of this composition. Switching to speech reports
        // nothing through onInputMethodUsed, while press and click on the speech button report
        // "asr_press" and "asr_click". The at button is always shown, and its click goes straight
        // to inputBarCallback.onAddCharacterClick. isSubmitting follows image uploading only.
        ZendaRioInputBar(
            modifier = Modifier
                .background(AppTheme.colors.background)
                .fillMaxWidth()
                .onGloballyPositioned { onInputBoundsChanged(it.boundsInWindow()) },
            text = inputText,
            selection = inputSelection,
            onTextChange = onInputChange,
            onValueChange = onInputEdit,
            inputMethod = uiState.userInputType,
            placeholder = placeholder,
            enabled = isInputEnabled,
            asrState = asrButtonState,
            onSubmit = onSubmit,
            onKeyboardClick = {
                onInputMethodUsed("text")
                onInputMethodChange(InputMethod.KEYBOARD)
            },
            onSwitchToAsr = { onInputMethodChange(InputMethod.ASR) },
            onAsrStart = onAsrStart,
            onAsrCancel = onAsrCancel,
            onAsrFinish = onAsrStop,
            // Recognized text goes after what is already typed.
            onAsrSubmit = { recognized -> onInputChange(inputText + recognized) },
            onAsrPress = { onInputMethodUsed("asr_press") },
            onAsrClick = { onInputMethodUsed("asr_click") },
            showImageButton = showImageEntry,
            onImageClick = {
                onImagePickerEntryClick()
                onPickImage()
            },
            imageItems = imagePreviews,
            canAddImage = canAddImage,
            onRemoveImage = onImageRemove,
            onImagePreviewClick = onImagePreviewClick,
            isSubmitting = isImageUploading,
            showAtButton = true,
            roles = roles,
            onRemoveRole = { characterId ->
                roles.firstOrNull { it.characterId == characterId }?.let(inputBarCallback.onCharacterRemoveClick)
            },
            onAtClick = inputBarCallback.onAddCharacterClick,
        )
    }
}
