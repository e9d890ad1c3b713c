package app.globalchat

import app.wellevex.ImageInsets
import callerix.PreviewLayout
import android.net.Uri
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import com.callelor.moment.common.bean.character.isEmptySelfImage
import com.callelor.moment.home.R
import app.creator.ZendaRioUtil
import zendario.input.InputBarCallback
import input.InputBarMaxHeight
import input.InputBarSingleLineHeight
import zendario.input.SelectionState
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.BottomCardHeightParams
import app.zendario.keys.TopCardLayoutParams
import kert.AppTheme

@Composable
internal fun GlobalChatImageAddStoryContent(
    uiState: GlobalZenroBexUiState,
    asrButtonState: AsrButtonUiState,
    inputBarCallback: InputBarCallback,
    selectionState: SelectionState,
    imageUris: List<Uri>,
    selectedUris: List<Uri>,
    multiSelectMaxCount: Int,
    showInspirationBar: Boolean,
    isInspirationExpanded: Boolean,
    hidePrimaryAction: Boolean,
    isInputActive: Boolean,
    isImeVisible: Boolean,
    hasImages: Boolean,
    supportsMultiImage: Boolean,
    isFreeGenerate: Boolean,
    isVoiceRecognizing: Boolean,
    isRecognizingText: Boolean,
    isSpeechSupported: Boolean,
    isInputExpanded: Boolean,
    isInputEnabled: Boolean,
    isGenerating: Boolean,
    controlsSlideDistancePx: Float,
    onInputTextChange: (String) -> Unit,
    onImageUrisChange: (List<Uri>) -> Unit,
    onSelectedUrisChange: (List<Uri>) -> Unit,
    onEvent: (GlobalZenroBexEvent) -> Unit,
    onSubmit: () -> Unit,
    onImageClick: (Uri) -> Unit,
    onImageRemove: (Uri) -> Unit,
    onImageLongClick: (Uri) -> Unit,
    onVoiceInput: () -> Unit,
    onVoiceInputCancel: () -> Unit,
    onInputFocusChange: (Boolean) -> Unit,
    onVoiceTextChange: (String) -> Unit,
    onImagesAdded: (List<Uri>) -> Unit,
    onModelSelectedByUser: (String) -> Unit,
    onStyleSelected: (String) -> Unit,
    onGenerateClick: () -> Unit,
    onHandleAddImageClick: () -> Unit,
    onShowMultiImageConfirmation: () -> Unit,
    onAutoSwitchSingleImageModel: (String) -> Unit,
    onImageMove: (Int, Int) -> Unit,
    onImageReplace: (Int, Uri) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // No-op callbacks are remembered so the inspiration bar gets the same instances on every
    // recomposition.
    val onInspirationClick = remember { {} }
    val onInspirationDismiss = remember { {} }
    var previewBoundsInWindow by remember { mutableStateOf(ImageInsets()) }
    var topCardLayoutParams by remember { mutableStateOf(TopCardLayoutParams()) }
    var bottomCardHeightParams by remember { mutableStateOf(BottomCardHeightParams()) }
    // Stays 0 until the first container layout reports a width.
    var containerWidthPx by remember { mutableFloatStateOf(0f) }
    // Recomputes the preview insets and card anchors whenever the container is laid out.
    val onContainerLayout = remember {
        { widthPx: Int, heightPx: Int, topInsetPx: Int, bottomInsetPx: Int ->
            containerWidthPx = widthPx.toFloat()
            val insets = PreviewLayout.calculateImageInsets(widthPx, heightPx, topInsetPx, bottomInsetPx)
            previewBoundsInWindow = ImageInsets().apply {
                left = insets.left
                right = insets.right
                // Only top is shifted by the status inset, moving it into window coordinates; left
                // and right are used as calculated.
                top = insets.top + topInsetPx
            }
            // Usable height excludes both system insets; the bottom inset is added back to each
            // card height below so cards reach the screen edge.
            val availableHeightPx = (heightPx - topInsetPx - bottomInsetPx).toFloat()
            val bottomOffsetPx = bottomInsetPx.toFloat()
            // Expanded height is 73% of the usable height plus the bottom inset, never below
            // collapsed. The floor keeps the range non-negative when insets exceed the height.
            // Example: 2000 px tall with 100 px insets gives 1800 available, collapsed 1090,
            // expanded 1414, range 324.
            val collapsedHeightPx = 0.55f * availableHeightPx + bottomOffsetPx
            val expandedHeightPx = (availableHeightPx * 0.73f + bottomOffsetPx).coerceAtLeast(collapsedHeightPx)
            bottomCardHeightParams = BottomCardHeightParams(
                listOf(collapsedHeightPx, expandedHeightPx),
                expandedHeightPx - collapsedHeightPx
            )
            // bottomCardHeightParams must be assigned first because the top card layout is derived
            // from it.
            topCardLayoutParams = ZendaRioUtil.calculateTopCardLayoutParams(
                widthPx,
                heightPx,
                topInsetPx,
                bottomInsetPx,
                bottomCardHeightParams
            )
        }
    }
    var imeVisibleTransitionFraction by remember { mutableFloatStateOf(0f) }
    var isBottomControlsReady by remember { mutableStateOf(false) }
    // Expansion progress animates between 0 and 1 and drives the input bar height.
    val inputExpandProgress by animateFloatAsState(if (isInputExpanded) 1f else 0f)
    // Both flags survive recreation through saved state, unlike the layout state remembered above.
    var hasSubmittedOnce by rememberSaveable { mutableStateOf(false) }
    var hasControlsRevealFinished by rememberSaveable { mutableStateOf(false) }
    // hasControlsRevealFinished is set whenever the reveal animation settles.
    val controlsRevealProgress by animateFloatAsState(
        targetValue = if (isBottomControlsReady) 1f else 0f,
        finishedListener = remember { { _: Float -> hasControlsRevealFinished = true } }
    )
    // The IME fraction reported by the layout is animated again before it drives padding, sizes
    // and prompt fade.
    val inputFocusProgress by animateFloatAsState(imeVisibleTransitionFraction)
    val descriptionFocusManager = LocalFocusManager.current
    // Keyed on the focus manager so the background click always clears focus through the current
    // one.
    val clearFocus = remember(descriptionFocusManager) { { descriptionFocusManager.clearFocus() } }
    var inputBarMeasuredHeightPx by remember { mutableIntStateOf(0) }
    // Slides the controls up from below while they are being revealed.
    val controlsRevealModifier = remember(controlsSlideDistancePx) {
        // The progress is read inside the layer block, so the modifier remembered on distance
        // alone still follows the animation. Progress 0 puts the controls a full slide distance
        // below; 1 puts them in place.
        Modifier.graphicsLayer {
            translationY = (1f - controlsRevealProgress) * controlsSlideDistancePx
        }
    }

    GlobalChatAddStoryLayout(
        onContainerLayout = onContainerLayout,
        previewBoundsInWindow = previewBoundsInWindow,
        topCardLayoutParams = topCardLayoutParams,
        bottomCardHeightParams = bottomCardHeightParams,
        containerWidthPx = containerWidthPx,
        isBottomControlsReady = isBottomControlsReady,
        onBottomControlsReady = { isBottomControlsReady = true },
        onImeVisibleTransitionFractionChange = { imeVisibleTransitionFraction = it },
        hasSubmittedOnce = hasSubmittedOnce,
        onSubmittedOnceChange = { hasSubmittedOnce = it },
        hasControlsRevealFinished = hasControlsRevealFinished,
        onBackgroundClick = clearFocus,
        controlsRevealModifier = controlsRevealModifier,
        topContent = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = lerp(61.dp, 12.dp, inputFocusProgress)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The weighted spacer fills the space the animation and prompt would take.
                if (hidePrimaryAction) {
                    Spacer(
                        Modifier
                            .weight(1f)
                            .fillMaxWidth()
                    )
                } else {
                    // The animation shrinks from 120dp to 88dp as the input gains focus.
                    GlobalChatInputSongAnimation(lerp(120.dp, 88.dp, inputFocusProgress))
                    Spacer(Modifier.height(1.dp))
                    // The prompt fades out with the keyboard and hides once the input grows too tall.
                    val promptAlpha = if (isInputActive) {
                        // With the keyboard up the prompt fades with focus progress. Without it,
                        // an input bar measured taller than 4 px hides the prompt entirely.
                        if (isImeVisible) {
                            (1f - inputFocusProgress).coerceIn(0f, 1f)
                        } else if (inputBarMeasuredHeightPx > 4) {
                            0f
                        } else {
                            1f
                        }
                    } else {
                        1f
                    }
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        if (promptAlpha > 0f) {
                            // At full focus the 17sp prompt draws at 0.88235295 × 17 ≈ 15sp.
                            val promptScale = lerp(1f, 0.88235295f, inputFocusProgress)
                            Text(
                                text = stringResource(
                                    if (!hasImages && !uiState.remixInfo.isRemix && uiState.characterId == null) {
                                        R.string.home_ai_creator_default_prompt_text
                                    } else if (supportsMultiImage) {
                                        R.string.home_ai_creator_default_prompt_multi_image
                                    } else {
                                        R.string.home_ai_creator_default_prompt_image
                                    }
                                ),
                                modifier = Modifier
                                    .graphicsLayer(scaleX = promptScale, scaleY = promptScale, alpha = promptAlpha)
                                    .padding(top = lerp(3.dp, 8.dp, inputFocusProgress)),
                                color = AppTheme.colors.textColor,
                                fontSize = 17.sp,
                                fontWeight = if (isInputActive) FontWeight.W500 else FontWeight.W600,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        },
        controls = { controlsModifier ->
            Column(
                modifier = controlsModifier,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CreationInspirationActionBar(
                    showInspirationBar,
                    onInspirationClick,
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    isInspirationExpanded,
                    onInspirationDismiss
                )
                // Hint priority is character, remix, free generate, then default. A character with
                // a non-empty self image gets the modify hint; a missing character or empty self
                // image gets the create hint.
                val inputHint = if (uiState.characterId != null) {
                    val character = uiState.characterItem
                    if (character != null && !character.isEmptySelfImage()) {
                        stringResource(R.string.home_ai_creator_character_modify_input_hint)
                    } else {
                        stringResource(R.string.home_ai_creator_character_create_input_hint)
                    }
                } else if (uiState.remixInfo.isRemix) {
                    stringResource(R.string.home_remix_input_hint)
                } else if (isFreeGenerate) {
                    stringResource(R.string.home_chat_free_input)
                } else {
                    stringResource(R.string.home_creator_story_input_placeholder)
                }
                // The max-lines argument is unlimited when expanded and 1 otherwise. The height
                // lerps from single-line to max height with inputExpandProgress. The height
                // callback feeds inputBarMeasuredHeightPx for the prompt alpha.
                GlobalChatAddStoryInputBar(
                    uiState,
                    asrButtonState,
                    inputHint,
                    onInputTextChange,
                    onImageUrisChange,
                    onSelectedUrisChange,
                    onEvent,
                    onSubmit,
                    inputBarCallback,
                    onImageClick,
                    onImageRemove,
                    onImageLongClick,
                    selectionState,
                    isVoiceRecognizing,
                    isRecognizingText,
                    multiSelectMaxCount,
                    imageUris,
                    selectedUris,
                    isSpeechSupported,
                    onVoiceInput,
                    onVoiceInputCancel,
                    onInputFocusChange,
                    onVoiceTextChange,
                    onImagesAdded,
                    onModelSelectedByUser,
                    onStyleSelected,
                    onGenerateClick,
                    onHandleAddImageClick,
                    onShowMultiImageConfirmation,
                    onAutoSwitchSingleImageModel,
                    if (isInputExpanded) Int.MAX_VALUE else 1,
                    lerp(InputBarSingleLineHeight, InputBarMaxHeight, inputExpandProgress),
                    isInputEnabled,
                    null,
                    remember { { height: Int -> inputBarMeasuredHeightPx = height } },
                    isGenerating,
                    onImageMove,
                    onImageReplace,
                    onDismissRequest,
                )
            }
        },
    )
}
