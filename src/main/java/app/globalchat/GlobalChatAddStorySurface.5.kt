package app.globalchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.InputMethod
import app.compose2.debounceClick
import app.compose2.debugTestTag
import zendario.input.ChatInputImagePreviewState
import zendario.input.InputBarCallback
import zendario.input.SelectionState
import zendario.input.InputBarMaxHeight
import zendario.input.InputBarSingleLineHeight
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.character.isEmptySelfImage
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import drawable.Dimens
import kert.AppTheme

@Composable
internal fun GlobalChatTextAddStoryContent(
    scope: BoxScope,
    creatorState: GlobalZenroBexUiState,
    asrButtonState: AsrButtonUiState,
    onInputChange: (String) -> Unit,
    onInputMethodChange: (InputMethod) -> Unit,
    onSubmit: (String) -> Unit,
    onRecognizedText: (String) -> Unit,
    onDismiss: () -> Unit = {},
    inputBarCallback: InputBarCallback,
    onCharacterClick: (CharacterItem) -> Unit,
    onReferImageClick: (ReferImage) -> Unit,
    onReferImagesChange: (List<ReferImage>) -> Unit,
    selectionState: SelectionState,
    isCharacterTab: Boolean,
    isLoading: Boolean,
    maxImageCount: Int,
    imageList: List<ImageData>,
    chatImages: List<ChatInputImagePreviewState>,
    isUploading: Boolean,
    onStartUpload: () -> Unit,
    onSendClick: () -> Unit = {},
    onImagesAdded: (List<ImageData>) -> Unit,
    onImageRemove: (ImageData) -> Unit,
    onImageRetry: (ImageData) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
    onPromptChanged: (String) -> Unit,
    onClear: () -> Unit,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    onTextRequest: ((String) -> Unit) -> Unit,
    isFenbeLix: Boolean,
    isEditable: Boolean,
    isEnabled: Boolean,
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current

    // ---- IME height animation ----
    val imeBottom = WindowInsets.ime.getBottom(density)
    // Any nonzero bottom inset counts as shown, including partway through the open or close
    // animation.
    val isKeyboardVisible = imeBottom > 0

    // Plain remembered holder rather than Compose state, so the writes in the SideEffect below
    // never trigger a recomposition. progress keeps the largest ime inset seen while the keyboard
    // is up, and finished records whether a visible frame has already been committed.
    val ime = remember {
        object {
            var progress = 0f
            var finished = false
        }
    }
    // Read during composition, so this holds the flag from before this frame's SideEffect runs.
    val imeFinished = ime.finished
    val imeBottomPx = imeBottom.toFloat()

    // Fraction of the full keyboard height currently shown; drives the input bar's max height
    val bodyKeyboardBias: Float = if (isKeyboardVisible && imeBottom < ime.progress && ime.progress > 0f) {
        (imeBottom / ime.progress).coerceIn(0f, 1f)
    } else {
        // Outside a shrink below the recorded peak, the bias snaps to 1 while any keyboard is
        // shown and to 0 when none is. When the inset has dropped below the peak, the bias is the
        // inset over the peak: a 900px peak with 450px left gives 0.5.
        if (isKeyboardVisible) 1f else 0f
    }

    // Runs after each successful composition. On the first visible frame (finished still false),
    // progress restarts from the current inset, and after that it only grows. Hiding the keyboard
    // clears finished but keeps progress, so the next opening starts a fresh peak.
    SideEffect {
        if (isKeyboardVisible) {
            if (!imeFinished || imeBottomPx > ime.progress) {
                ime.progress = imeBottomPx
            }
            ime.finished = true
        } else {
            ime.finished = false
        }
    }

    // ---- Input bar height, used as bottom padding ----
    var measuredHeightPx by remember { mutableIntStateOf(0) }
    var measuredMaxHeightPx by remember { mutableIntStateOf(0) }

    // Uses the tallest height the input bar has reported, so the content's bottom padding never
    // shrinks when the bar collapses. Before the first measurement both values are 0, which gives
    // 0.dp.
    val rowMaxHeight = with(density) {
        (measuredMaxHeightPx.takeIf { it > 0 } ?: measuredHeightPx).toDp()
    }

    // Checked before isFenbeLix in both the prompt text and the placeholder, so character
    // creation wins when both apply.
    val is2createNew = creatorState.characterCreationInitialData != null

    // Full-screen background; tapping it clears focus
    Box(
        modifier = Modifier
            .debugTestTag("story_text_input_surface")
            .fillMaxSize()
            .background(AppTheme.colors.pageBackground)
            .debounceClick {
                // Tapping any background area not covered by a child clears focus.
                focusManager.clearFocus()
            },
    ) {
        // Full-screen layout above the navigation bar and keyboard
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding(),
        ) {
            // Column: title bar spacer / song animation / prompt text, padded to clear the input bar
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = rowMaxHeight),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Spacer(modifier = Modifier.height(Dimens.commonTitleBarHeight))

                // Equal weights here and below centre the animation and prompt between the
                // title-bar spacer and the input bar padding.
                Spacer(modifier = Modifier.weight(1f))

                GlobalChatInputSongAnimation(size = 120.dp)

                Spacer(modifier = Modifier.height(1.dp))

                Text(
                    text = stringResource(
                        when {
                            is2createNew -> R.string.home_ai_creator_character_create_default_prompt_text
                            isFenbeLix -> R.string.home_interactive_story_input_prompt_text
                            else -> R.string.home_ai_creator_default_prompt_text
                        }
                    ),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )

                Spacer(modifier = Modifier.weight(1f))
            }

            // ===== Input bar: bottom anchor =====
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .onSizeChanged { size ->
                        measuredHeightPx = size.height
                        // Only ever grows, so a single tall measurement is kept.
                        measuredMaxHeightPx = maxOf(measuredMaxHeightPx, size.height)
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Lines are unlimited only while the keyboard is shown and limited to one
                // otherwise. maxHeight moves linearly from the single-line height at bias 0 to the
                // full max at bias 1, and sits at the midpoint at 0.5.
                GlobalChatAddStoryInputBar(
                    creatorState = creatorState,
                    asrButtonState = asrButtonState,
                    placeholder = when {
                        is2createNew -> {
                            val item = creatorState.modifyCharacterItem
                            // The modify hint needs an existing item whose self image isn't empty.
                            // A null item falls back to the create hint.
                            if (item != null && !item.isEmptySelfImage()) {
                                stringResource(R.string.home_ai_creator_character_modify_input_hint)
                            } else {
                                stringResource(R.string.home_ai_creator_character_create_input_hint)
                            }
                        }
                        isFenbeLix -> stringResource(R.string.home_chat_free_input)
                        else -> stringResource(R.string.home_creator_story_input_placeholder)
                    },
                    onInputChange = onInputChange,
                    onInputMethodChange = onInputMethodChange,
                    onSubmit = onSubmit,
                    onRecognizedText = onRecognizedText,
                    onDismiss = onDismiss,
                    inputBarCallback = inputBarCallback,
                    onCharacterClick = onCharacterClick,
                    onReferImageClick = onReferImageClick,
                    onReferImagesChange = onReferImagesChange,
                    selectionState = selectionState,
                    isCharacterTab = isCharacterTab,
                    isLoading = isLoading,
                    isEditable = isEditable,
                    isEnabled = isEnabled,
                    maxImageCount = maxImageCount,
                    imageList = imageList,
                    chatImages = chatImages,
                    isUploading = isUploading,
                    onStartUpload = onStartUpload,
                    onSendClick = onSendClick,
                    onImagesAdded = onImagesAdded,
                    onImageRemove = onImageRemove,
                    onImageRetry = onImageRetry,
                    onFocusChanged = onFocusChanged,
                    onPromptChanged = onPromptChanged,
                    onClear = onClear,
                    onPrimaryClick = onPrimaryClick,
                    onSecondaryClick = onSecondaryClick,
                    onTextRequest = onTextRequest,
                    maxLines = if (isKeyboardVisible) Int.MAX_VALUE else 1,
                    maxHeight = lerp(InputBarSingleLineHeight, InputBarMaxHeight, bodyKeyboardBias),
                )
            }
        }
    }
}
