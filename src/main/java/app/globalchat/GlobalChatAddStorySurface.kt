/*
 * Builds the global chat add-story screen. A top-level composable shows image-based content when a
 * cover image exists and text-entry content otherwise, and it always draws a top bar; the bar's
 * leading control and its back handling depend on whether the description panel is open. The text
 * content keeps its prompt column clear of a bottom-anchored input bar by padding it with the
 * tallest bar height measured so far, and it lets the bar grow taller in step with the fraction of
 * the keyboard that is showing. The multi-image pager turns images into photo cards and scrolls to
 * an initial page; while selected, it reports settled pages and a background colour blended
 * between neighbouring images, and it forwards tap and swipe gestures to callbacks. Helpers cover
 * colour blending, pager snapping, an upload overlay with retry, a bottom layout that stacks a
 * fixed-height drawer under measured controls, and small callback adapters for recording modes.
 */
package app.globalchat

import app.zendario.keys.InputMethod
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.IntSize
import com.callelor.moment.home.page.data.ImageData
import kotlin.math.abs
import kotlin.ranges.coerceIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import compose.widget.LoadingIcon
import kotlin.math.roundToInt
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import zendario.input.ChatInputImagePreviewState
import zendario.input.InputBarCallback
import zendario.input.NoneOption
import zendario.input.SelectionState
import app.zendario.keys.AsrButtonUiState
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.ReferImage
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.lerp
import zendario.input.InputBarMaxHeight
import zendario.input.InputBarSingleLineHeight
import com.callelor.moment.common.bean.character.isEmptySelfImage
import com.callelor.moment.home.R
import drawable.Dimens
import zendario.input.UploadStatus
import androidx.compose.animation.core.EaseOut
import app.deeplink.DensityUtils
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.zIndex
import ai.creator.viewpager.ContentType
import ai.creator.viewpager.PageCardData
import app.zendario.keys.TaskStatus
import app.story.type.StoryEntryType

/**
 * These no-op helpers ignore every argument and return Unit.
 */
private fun noOpAction() = Unit

private fun noOpSecondAction() = Unit

private fun noOpIndexAction(index: Int) = Unit

private fun noOpTextIndexAction(_text: String, _index: Int) = Unit

private fun noOpSecondTextIndexAction(_text: String, _index: Int) = Unit

private fun noOpThirdAction() = Unit

// Switches back to text mode, then runs the follow-up action and reports the given flag.
private fun switchToTextMode(
    setRecordingMode: (String) -> Unit,
    onSwitched: () -> Unit,
    onFlagChanged: (Boolean) -> Unit,
    flag: Boolean,
) {
    // The mode setter runs before onSwitched, so "text" has already been passed on when the
    // follow-up action starts; the flag is reported last.
    setRecordingMode("text")
    onSwitched()
    onFlagChanged(flag)
}

/**
 * Keyboard input always goes with the "text" recording mode, which is set before the input method
 * changes; the ASR variant below leaves the recording mode untouched.
 */
private fun switchToKeyboardInput(
    setRecordingMode: (String) -> Unit,
    setInputMethod: (InputMethod) -> Unit,
) {
    setRecordingMode("text")
    setInputMethod(InputMethod.KEYBOARD)
}

private fun switchToAsrInput(
    setInputMethod: (InputMethod) -> Unit,
) {
    setInputMethod(InputMethod.ASR)
}

/**
 * Hands finishHandler to the registration function without calling it, so the handler runs only
 * when the registrant invokes it.
 */
private fun <T> registerFinishHandler(
    register: ((T) -> Unit) -> Unit,
    finishHandler: (T) -> Unit,
) {
    register(finishHandler)
}

// Stores the recording mode (press mode when none is given). When none of the blocking
// states is active the recognized text is sent right away, otherwise it is only applied.
private fun handleRecognizedText(
    setRecordingMode: (String) -> Unit,
    blockedFirst: Boolean,
    blockedSecond: Boolean,
    blockedThird: Boolean,
    blockedFourth: Boolean,
    blockedFifth: Boolean,
    applyText: (String) -> Unit,
    sendText: (String) -> Unit,
    afterSend: () -> Unit,
    onFlagChanged: (Boolean) -> Unit,
    text: String,
    recordingMode: String,
) {
    // An empty mode falls back to "asr_press". For example, mode "" stores "asr_press", while
    // "asr_click" is stored as given.
    setRecordingMode(if (recordingMode.isEmpty()) "asr_press" else recordingMode)
    // All five flags must be false for the text to be sent. A single true flag, such as
    // blockedThird, sends the text to applyText instead and skips both afterSend and
    // onFlagChanged.
    if (!blockedFirst && !blockedSecond && !blockedThird && !blockedFourth && !blockedFifth) {
        sendText(text)
        afterSend()
        // The flag is reported as false only on the send path, and only after afterSend has run.
        onFlagChanged(false)
    } else {
        applyText(text)
    }
}

/**
 * These three setters write the same mode strings used by the helpers above: "asr_press",
 * "asr_click" and "text".
 */
private fun setPressRecordingMode(setRecordingMode: (String) -> Unit) {
    setRecordingMode("asr_press")
}

private fun setClickRecordingMode(setRecordingMode: (String) -> Unit) {
    setRecordingMode("asr_click")
}

private fun setTextRecordingMode(setRecordingMode: (String) -> Unit) {
    setRecordingMode("text")
}

// Lambda bodies of the global chat text add-story content, and colour blending for input images.

private fun textContentLambda0() {
}

private fun textContentLambda1() {
}

/**
 * Takes focus away from whatever currently holds it in this FocusManager.
 */
private fun textContentLambda11(manager: FocusManager) {
    manager.clearFocus()
}

/**
 * Handles a new size. The first state takes the latest height whenever it differs, while the
 * second only ever grows. For example, heights 80, 120 and 90 leave state at 90 and state1 at 120.
 */
private fun textContentLambda12(state: MutableIntState, state1: MutableIntState, size: IntSize) {
    if (textContentLambda5(state) != size.height) {
        textContentLambda6(state, size.height)
    }
    if (size.height > textContentLambda8(state1)) {
        textContentLambda9(state1, size.height)
    }
}

// 刚结束时直接采用新值，其余情况只保留更大的进度。
private fun textContentLambda3(
    finished: Boolean,
    wasFinished: Boolean,
    tracker: ImeInsetsTracker,
    value: Float,
) {
    // Example with progress 300: the call (finished=true, wasFinished=false, 250) sets 250; a
    // later (true, true, 200) keeps 250, and (true, true, 320) raises it to 320. The finished flag
    // is stored on every call.
    if (finished && !wasFinished) {
        tracker.progress = value
    } else if (value > tracker.progress) {
        tracker.progress = value
    }
    tracker.finished = finished
}

/**
 * Lambda5/6 and Lambda8/9 are plain read and write pairs over a MutableIntState; writing intValue
 * notifies any Compose reader of that state.
 */
private fun textContentLambda5(state: MutableIntState): Int {
    return state.intValue
}

private fun textContentLambda6(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun textContentLambda8(state: MutableIntState): Int {
    return state.intValue
}

private fun textContentLambda9(state: MutableIntState, value: Int) {
    state.intValue = value
}

/**
 * Blends linearly from f toward f1, with the fraction clamped to 0..1. For example, (10, 20, 0.25)
 * gives 12.5 and (10, 20, 1.5) gives 20.
 */
private fun interpolateFloat(f: Float, f1: Float, f2: Float): Float {
    return f + (f1 - f) * f2.coerceIn(0f, 1f)
}

/**
 * 解析输入图片背景色，翻页偏移时在相邻图片的颜色之间插值。
 */
internal fun resolveInputImageBackgroundColor(
    images: List<ImageData>,
    currentIndex: Int,
    pageOffset: Float,
): Color {
    // The coerceIn calls below need lastIndex >= 0, so an empty list returns before reaching them.
    if (images.isEmpty()) return Color.Transparent
    // An out-of-range index clamps to the nearest end; for example, index 7 on three images uses
    // index 2.
    val safeIndex = currentIndex.coerceIn(0, images.lastIndex)
    val currentColor = toPhotoBackgroundColorAt(images, safeIndex)
    // Offsets smaller than 0.01 in magnitude count as settled, so no blending is done.
    if (abs(pageOffset) < 0.01f) return currentColor
    // A positive offset targets the next page and a negative one the previous page. The clamp
    // makes an edge page its own target, so blending past either end returns that page's own
    // colour.
    val targetIndex = when {
        pageOffset > 0f -> safeIndex + 1
        pageOffset < 0f -> safeIndex - 1
        else -> safeIndex
    }.coerceIn(0, images.lastIndex)
    val targetColor = toPhotoBackgroundColorAt(images, targetIndex)
    // Example: an offset of 0.3 at index 1 moves 30% of the way from image 1's colour toward image
    // 2's, and an offset of -0.3 moves 30% toward image 0's.
    val fraction = abs(pageOffset).coerceIn(0f, 1f)
    return lerp(currentColor, targetColor, fraction)
}

private fun toPhotoBackgroundColorAt(images: List<ImageData>, index: Int): Color {
    // The index is clamped before getOrNull, so a non-empty list always yields an element; a null
    // colour from that element falls back to Transparent.
    return images.getOrNull(index.coerceIn(0, images.lastIndex))?.toPhotoBackgroundColor() ?: Color.Transparent
}

internal fun toggleBigPicByTap(
    themes: State<List<ImageData>>,
    isOwner: State<Boolean>,
    dismissPanel: () -> Unit,
    isInputInFocus: State<Boolean>,
    setCurrentIndex: (Int) -> Unit,
    setIfChatDetail: (Int) -> Unit,
    index: Int
) {
    // Non-owners only get the panel dismissed. For owners, focus is read before dismissPanel runs,
    // so the reported status (1 when the input had focus, else 0) reflects the moment of the tap;
    // the tapped index is clamped into the theme list.
    val currentThemes = themes.value
    if (!isOwner.value) {
        dismissPanel()
        return
    }
    val status = if (isInputInFocus.value) {
        1
    } else {
        0
    }
    dismissPanel()
    setCurrentIndex(index.coerceIn(0, currentThemes.lastIndex))
    setIfChatDetail(status)
}

/**
 * Covers the media with a rounded, surface-coloured box for as long as an upload state exists for
 * it.
 */
@Composable
internal fun GlobalChatBaseImageUploadOverlay(
    boxScope: BoxScope,
    uploadUiState: ImageUploadUiState?,
    mediaCornerRadius: Dp,
    onRetry: () -> Unit
) {
    // Without an upload state the overlay composes nothing, leaving the media uncovered.
    if (uploadUiState == null) {
        return
    }
    val uploadState = uploadUiState.status
    val modifier = Modifier.fillMaxSize()
        .clip(RoundedCornerShape(mediaCornerRadius))
        .background(AppTheme.colors.surface)
        .then(
            // Only a failed upload can be tapped to retry
            if (uploadState == UploadState.FAILED) {
                Modifier.debugTestTag("story_input_base_image_retry_button")
                    .debounceClick(onClick = { onRetry() })
            } else {
                Modifier
            }
        )
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Shows a spinner while uploading. A failed upload shows a warning icon above the retry
        // text, and the whole box is then tappable through the modifier above.
        when (uploadState) {
            UploadState.UPLOADING -> {
                LoadingIcon(
                    tint = AppTheme.colors.renderOwnerContent,
                    size = 24.dp
                )
            }

            UploadState.FAILED -> {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(HomeDrawableIds.home_icon_upload_photo_warning),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color.Unspecified
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = stringResource(HomeStringIds.home_global_chat_base_image_upload_retry),
                        color = AppTheme.colors.renderOwnerContent,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/** Slot keys of the bottom layout's subcompositions. */
private enum class SubcomposeSlots {
    Background,
    Controls,
}

@Composable
internal fun GlobalChatImageAddStoryBottomLayout(
    drawerMaxHeightPx: Float,
    modifier: Modifier = Modifier,
    backgroundContent: @Composable BoxScope.() -> Unit,
    controlsContent: @Composable () -> Unit
) {
    // Controls are measured first, at full width with free height, so their height is known. The
    // drawer is then measured at a fixed size that does not depend on the controls.
    SubcomposeLayout(modifier = modifier) { constraints ->
        val maxWidth = constraints.maxWidth
        val maxHeight = constraints.maxHeight
        val controlsPlaceables = subcompose(SubcomposeSlots.Controls) {
            controlsContent()
        }.map { it.measure(constraints.copy(minWidth = maxWidth, maxWidth = maxWidth, minHeight = 0)) }
        val controlsHeight = controlsPlaceables.maxOfOrNull { it.height } ?: 0
        // The drawer height is the rounded pixel value clamped to 0..maxHeight. For example, 812.6
        // with maxHeight 700 gives 700, and -5 gives 0.
        val fixedDrawerHeight = drawerMaxHeightPx
            .roundToInt()
            .coerceAtLeast(0)
            .coerceAtMost(maxHeight)
        // The drawer is composed inside a box with rounded top corners and the surface-variant
        // colour, so backgroundContent draws on that shape.
        val drawerPlaceables = subcompose(SubcomposeSlots.Background) {
            Box(
                modifier = Modifier.fillMaxSize()
                    .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                    .background(AppTheme.colors.surfaceVariant),
                contentAlignment = Alignment.TopStart
            ) {
                backgroundContent()
            }
        }.map { it.measure(Constraints.fixed(maxWidth, fixedDrawerHeight)) }
        // Drawer and controls are both aligned to the bottom edge
        layout(maxWidth, maxHeight) {
            // The drawer is placed first, so the controls placed after it draw on top. For
            // example, maxHeight 900, drawer 600 and controls 150 put the drawer at y 300 and the
            // controls at y 750.
            drawerPlaceables.forEach { placeable ->
                placeable.place(0, maxHeight - fixedDrawerHeight)
            }
            controlsPlaceables.forEach { placeable ->
                placeable.place(0, maxHeight - controlsHeight)
            }
        }
    }
}

private fun invokeWithImage(
    callback: (ImageData) -> Unit,
    image: ImageData,
) {
    callback(image)
}
private fun invokeStateWithIndex(
    callback: State<(Int) -> Unit>,
    index: Int,
) {
    callback.value(index)
}
/**
 * Ignores value and always calls block with 1.
 */
private fun invokeWithOne(block: (Int) -> Unit, value: Boolean) = block(1)
private fun doNothing() = Unit
/**
 * The reset callback runs before page 0 is selected.
 */
private fun runThenSelectFirst(
    onPageReset: () -> Unit,
    onPageSelected: (Int) -> Unit,
) {
    onPageReset()
    onPageSelected(0)
}
/**
 * Reads and writes the state's value under the name flag, so assigning it updates the underlying
 * MutableState.
 */
internal var MutableState<Boolean>.flag: Boolean
    get() = value
    set(value) {
        this.value = value
    }
/**
 * These read-only extensions expose a state's value, or the pager's current page, under the names
 * shown.
 */
private val State<Float>.offset: Float
    get() = value
private val PagerState.currentPageValue: Int
    get() = currentPage
internal val State<Int>.index: Int
    get() = value
// Snaps to the neighbouring page once the drag has passed half of it, otherwise back to the current one.
internal suspend fun PagerState.settleToNearestItem() {
    // A pager with no pages has nowhere to animate to.
    if (pageCount == 0) {
        return
    }
    // Example with 5 pages, sitting on page 2: an offset of 0.6 targets page 3, -0.5 targets page
    // 1, and 0.3 stays on page 2. On page 4, an offset of 0.7 clamps to page 4.
    val settleThreshold = 0.5f
    val baseTarget = currentPage
    var target = baseTarget
    val offsetFraction = currentPageOffsetFraction
    if (offsetFraction >= settleThreshold) {
        target = (baseTarget + 1).coerceAtMost(pageCount - 1)
    } else if (offsetFraction <= -settleThreshold) {
        target = (baseTarget - 1).coerceAtLeast(0)
    }
    // The animation runs even when the target is the current page; that scrolls any partial offset
    // back to zero.
    animateScrollToPage(target)
}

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
    showImageEntry: Boolean = false,
    canAddImage: Boolean = true,
    maxImageCount: Int = Int.MAX_VALUE,
    baseImages: List<ImageData> = emptyList(),
    imagePreviews: List<ChatInputImagePreviewState> = emptyList(),
    isImageUploading: Boolean = false,
    onPickImage: () -> Unit = {},
    onOpenImagePicker: () -> Unit = {},
    onImagesAdded: (List<ImageData>) -> Unit = {},
    onImageRemove: (ImageData) -> Unit = {},
    onImageRetry: (ImageData) -> Unit = {},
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
    isFenbeLix: Boolean = false,
    isAddStorySubmitting: Boolean = false,
    isAddStoryPreviewActive: Boolean = false,
) {
    // A non-null cover image selects the image content; otherwise the text content is shown.
    val hasCoverImage = uiState.coverImageData != null

    var isDescriptionPanelVisible by remember {
        mutableStateOf(false)
    }
    // The panel flag is reset whenever the cover image appears or disappears, so neither branch
    // starts with the panel left open.
    LaunchedEffect(hasCoverImage) {
        isDescriptionPanelVisible = false
    }
    if (hasCoverImage) {
        // The image content reports panel visibility through this setter, and that value also
        // drives the top bar below.
        val addStoryMenuState: (Boolean) -> Unit = { visible ->
            isDescriptionPanelVisible = visible
        }
        // Arguments are passed by position, so their order must match
        // GlobalChatImageAddStoryContent's parameter list exactly. Only this branch receives the
        // edit, inspiration, template, refer-image, keyboard, count, selection, colour and preview
        // callbacks, together with the panel setter.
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
            showImageEntry,
            canAddImage,
            maxImageCount,
            baseImages,
            imagePreviews,
            isImageUploading,
            onPickImage,
            onOpenImagePicker,
            onImagesAdded,
            onImageRemove,
            onImageRetry,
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
            isFenbeLix,
            isAddStorySubmitting,
            false,
        )
    } else {
        // This call receives the surface's BoxScope as its first argument. Arguments are again
        // positional and end with the three flags, including the preview flag that the image
        // branch does not get.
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
            showImageEntry,
            canAddImage,
            maxImageCount,
            baseImages,
            imagePreviews,
            isImageUploading,
            onPickImage,
            onOpenImagePicker,
            onImagesAdded,
            onImageRemove,
            onImageRetry,
            onAddStoryFinished,
            onAsrBaseImageUploadRequired,
            onCreateDraftClick,
            onAsrStart,
            onAsrCancel,
            onAsrStop,
            isFenbeLix,
            isAddStorySubmitting,
            isAddStoryPreviewActive,
        )
    }
    // The saved state needs both a cover image and an open panel, while select mode is simply
    // having no cover image; the two can therefore never be true together.
    val addStorySaved = hasCoverImage && isDescriptionPanelVisible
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
                isDescriptionPanelVisible = false
            } else {
                onCharacterCountChanged(0)
                onBack()
            }
        },
    )
}

/**
 * Text entry screen: a centred prompt column over the page background, plus an input bar anchored
 * to the bottom. Both sit inside a box padded for the navigation bar and keyboard insets.
 */
@Composable
internal fun GlobalChatTextAddStoryContent(
    scope: BoxScope,
    uiState: GlobalZenroBexUiState,
    asrButtonUiState: AsrButtonUiState,
    onStoryContentChanged: (String) -> Unit,
    onInputTypeChanged: (InputMethod) -> Unit,
    onInputMethodUsed: (String) -> Unit,
    onInputClick: (String) -> Unit,
    onPreviewClick: () -> Unit = {},
    inputBarCallback: InputBarCallback,
    onCharacterSelected: (CharacterItem) -> Unit,
    onReferImageSelected: (ReferImage) -> Unit,
    onReferImagesChanged: (List<ReferImage>) -> Unit,
    selectionState: SelectionState,
    showImageEntry: Boolean,
    canAddImage: Boolean,
    maxImageCount: Int,
    baseImages: List<ImageData>,
    imagePreviews: List<ChatInputImagePreviewState>,
    isImageUploading: Boolean,
    onPickImage: () -> Unit,
    onOpenImagePicker: () -> Unit = {},
    onImagesAdded: (List<ImageData>) -> Unit,
    onImageRemove: (ImageData) -> Unit,
    onImageRetry: (ImageData) -> Unit,
    onAddStoryFinished: (Boolean) -> Unit,
    onAsrBaseImageUploadRequired: (String) -> Unit,
    onCreateDraftClick: () -> Unit,
    onAsrStart: () -> Unit,
    onAsrCancel: () -> Unit,
    onAsrStop: ((String) -> Unit) -> Unit,
    isFenbeLix: Boolean,
    isAddStorySubmitting: Boolean,
    isAddStoryPreviewActive: Boolean,
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current

    // ---- IME height animation ----
    val imeBottom = WindowInsets.ime.getBottom(density)
    // The current keyboard inset in pixels; it changes from frame to frame while the keyboard
    // animates.
    val isKeyboardVisible = imeBottom > 0

    // These are remembered plain fields, not Compose state. Writing them in the SideEffect does
    // not trigger recomposition; the new values are read on the next composition.
    val ime = remember {
        object {
            var progress = 0f
            var finished = false
        }
    }
    // finished is captured during composition, so the SideEffect below sees the value from before
    // this frame's update.
    val imeFinished = ime.finished
    // ime.progress holds the tallest inset recorded during the current keyboard opening, for
    // example 800. With the current inset at 200, the bias below is 200 / 800 = 0.25. At or above
    // 800, or before any height is recorded, the bias is 1 while the keyboard is visible and 0
    // when it is hidden.
    val imeBottomPx = imeBottom.toFloat()

    // Fraction of the full keyboard height currently shown; drives the input bar's max height
    val bodyKeyboardBias: Float = if (isKeyboardVisible && imeBottom < ime.progress && ime.progress > 0f) {
        (imeBottom / ime.progress).coerceIn(0f, 1f)
    } else {
        if (isKeyboardVisible) 1f else 0f
    }

    // Runs after each successful composition. On the first visible frame, progress takes the
    // current inset; after that it only grows, and finished stays true. Hiding the keyboard clears
    // finished but keeps progress, so the next opening restarts from its own first inset.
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

    // Uses the tallest bar height seen, so the column's bottom padding does not shrink when the
    // bar collapses; until a positive height has been measured, it falls back to the latest
    // height.
    val rowMaxHeight = with(density) {
        (measuredMaxHeightPx.takeIf { it > 0 } ?: measuredHeightPx).toDp()
    }

    // Checked before isFenbeLix in both the prompt text and the placeholder, so character
    // creation wins when both apply.
    val is2createNew = uiState.characterCreationInitialData != null

    // Full-screen background; tapping it clears focus
    Box(
        modifier = Modifier
            .debugTestTag("story_text_input_surface")
            .fillMaxSize()
            .background(AppTheme.colors.pageBackground)
            .debounceClick {
                // Tapping the background clears focus; the clickable sits on the outer box, below
                // the nested content.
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
                // The two weight(1f) spacers split the leftover height equally, which centres the
                // animation and prompt between the title bar space and the input bar padding.
                Spacer(modifier = Modifier.height(Dimens.commonTitleBarHeight))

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
                        // Both values are written on every size change. For example, heights 56,
                        // 140 and 56 leave measuredHeightPx at 56 and measuredMaxHeightPx at 140.
                        measuredMaxHeightPx = maxOf(measuredMaxHeightPx, size.height)
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Adding images requires the entry to be shown, adding to be allowed, and fewer
                // previews than maxImageCount; 3 previews with a maximum of 3 turns it off. The
                // bar shows one line while the keyboard is hidden. Its max height moves from
                // single-line toward the maximum by the bias, so 0.25 gives a quarter of the way.
                // The bar shows as submitting during uploads too.
                GlobalChatAddStoryInputBar(
                    creatorState = uiState,
                    asrButtonState = asrButtonUiState,
                    placeholder = when {
                        // During character creation, the modify hint shows when a modify item
                        // exists with a non-empty self image; otherwise the create hint shows.
                        is2createNew -> {
                            val item = uiState.modifyCharacterItem
                            if (item != null && !item.isEmptySelfImage()) {
                                stringResource(R.string.home_ai_creator_character_modify_input_hint)
                            } else {
                                stringResource(R.string.home_ai_creator_character_create_input_hint)
                            }
                        }
                        isFenbeLix -> stringResource(R.string.home_chat_free_input)
                        else -> stringResource(R.string.home_creator_story_input_placeholder)
                    },
                    onInputChange = onStoryContentChanged,
                    onInputMethodChange = onInputTypeChanged,
                    onInputMethodUsed = onInputMethodUsed,
                    inputBarCallback = inputBarCallback,
                    isEnabled = !isAddStoryPreviewActive,
                    canAddImage = showImageEntry && canAddImage && imagePreviews.size < maxImageCount,
                    chatImages = imagePreviews,
                    onAddImageClick = onOpenImagePicker,
                    onImageRemove = onImageRemove,
                    // Only a failed upload reacts to a tap on its preview: it is uploaded again.
                    onImagePreviewClick = { image ->
                        if (imagePreviews.any { it.image == image && it.status == UploadStatus.FAILED }) {
                            onImageRetry(image)
                        }
                    },
                    onSubmit = onCreateDraftClick,
                    onAsrStart = onAsrStart,
                    onAsrCancel = onAsrCancel,
                    onAsrStop = onAsrStop,
                    isSubmitting = isAddStorySubmitting || isImageUploading,
                    maxLines = if (isKeyboardVisible) Int.MAX_VALUE else 1,
                    maxHeight = lerp(InputBarSingleLineHeight, InputBarMaxHeight, bodyKeyboardBias),
                )
            }
        }
    }
}

/**
 * Horizontal pager of image cards for the add-story top area. While selected, it keeps the
 * settled-page and background-colour callbacks in step with the pager, and during editing it fades
 * side pages in.
 */
@Composable
internal fun GlobalChatAddStoryMultiImagePager(
    scope: BoxScope,
    list: List<ImageData>,
    layout: AddStoryTopImageLayout,
    containerSize: IntSize,
    cornerRadius: Dp,
    containerWidthPx: Float,
    isEditing: Boolean,
    isSelected: Boolean,
    isLoading: Boolean,
    isDismissed: Boolean,
    dismissProgress: Float,
    onDismiss: () -> Unit,
    onPageSelected: (Int) -> Unit,
    onPageSettled: (Int) -> Unit,
    onPageRemoved: (Int) -> Unit,
    onBackgroundColor: (Color) -> Unit,
    uploadStates: Map<String, ImageUploadUiState>,
    pageKey: String,
    initialPage: Int,
    onImageClick: (ImageData) -> Unit,
) {
    // The cards are rebuilt only when list changes, as compared by remember's key equality.
    val viewPagerListData = remember(list) {
        list.map { item ->
            PageCardData(
                cardType = ContentType.TYPE_PHOTO,
                photoImageData = item,
                showHalo = false,
            )
        }
    }
    // The page count lambda reads the current card list, so the pager follows list changes.
    val pagerState = rememberPagerState(pageCount = { viewPagerListData.size })

    // Jumps to initialPage without animation when it is a valid index, then reports it as settled.
    // The effect reruns when the page, key or list changes; an out-of-range initialPage leaves the
    // pager where it is.
    LaunchedEffect(initialPage, pageKey, list) {
        if (initialPage in list.indices) {
            pagerState.scrollToPage(initialPage)
            onPageSettled(initialPage)
        }
    }

    // Resets to hidden whenever list changes; the effect below then copies isEditing into it,
    // which drives a 120 ms fade of the side pages.
    var sidePageVisible by remember(list) { mutableStateOf(false) }

    LaunchedEffect(isEditing, list) {
        sidePageVisible = isEditing
    }

    val sidePageAlpha by animateFloatAsState(
        targetValue = if (sidePageVisible) 1f else 0f,
        animationSpec = tween(durationMillis = 120, easing = EaseOut),
        label = "globalChatImageAddStorySidePageAlpha",
    )

    // Derived states notify readers only when the page or offset actually changes, which limits
    // how often the keyed effect below restarts.
    val currentPage by remember { derivedStateOf { pagerState.currentPage } }
    val currentPageOffsetFraction by remember { derivedStateOf { pagerState.currentPageOffsetFraction } }

    // While selected, each in-range current page is reported as settled, including again after the
    // list size changes.
    LaunchedEffect(isSelected, pagerState.currentPage, list.size) {
        if (isSelected && pagerState.currentPage in list.indices) {
            onPageSettled(pagerState.currentPage)
        }
    }

    // Once the pager is dismissed and the dismiss progress has reached about zero, it snaps to its
    // current page, which drops any partial offset.
    val shouldSettlePager = isDismissed && dismissProgress <= 0.001f
    LaunchedEffect(shouldSettlePager) {
        if (shouldSettlePager) {
            pagerState.scrollToPage(pagerState.currentPage)
        }
    }

    // While selected, reports the colour blended between the current page and the one it is moving
    // toward, using the live offset.
    LaunchedEffect(isSelected, currentPage, currentPageOffsetFraction, list) {
        if (isSelected) {
            onBackgroundColor(
                resolveInputImageBackgroundColor(
                    images = list,
                    currentIndex = currentPage,
                    pageOffset = currentPageOffsetFraction,
                ),
            )
        }
    }

    // A dismissProgress of 0 draws the gradient fully opaque; at 1 or above, the background
    // modifier is left out.
    val visibleFraction = 1f - dismissProgress
    val dismissAlpha = visibleFraction.coerceIn(0f, 1f)
    val currentInputColor = resolveInputImageBackgroundColor(
        images = list,
        currentIndex = currentPage,
        pageOffset = currentPageOffsetFraction,
    )
    // Transparent, which the resolver returns for an empty list or a missing colour, counts as no
    // colour. The gradient's top then falls back to the theme background, fades to the surface
    // colour by 78% of the height, and stays surface down to the bottom.
    val backgroundColor = if (currentInputColor == Color.Transparent) {
        null
    } else {
        currentInputColor
    }
    val fallbackBackgroundColor = backgroundColor ?: AppTheme.colors.background
    val modifier = if (dismissAlpha > 0.001f) {
        Modifier.background(
            Brush.verticalGradient(
                colorStops = arrayOf(
                    0f to fallbackBackgroundColor.copy(alpha = dismissAlpha),
                    0.78f to AppTheme.colors.surface.copy(alpha = dismissAlpha),
                    1f to AppTheme.colors.surface.copy(alpha = dismissAlpha),
                ),
            ),
        )
    } else {
        Modifier
    }
    // Scale of the card width taken off the top padding while editing
    val sideScale = 0.06999999f * dismissProgress + visibleFraction * 0.05f
    // sideScale runs from 0.05 at dismissProgress 0 to about 0.07 at 1. With a card 200 dp wide,
    // that gives 12 - 10 = 2 dp at progress 0 and 16 - 14 = 2 dp at progress 1. Outside editing
    // the padding is 0.
    val editingTopPadding = if (isEditing) {
        (4f * dismissProgress + 12f).dp - DensityUtils.getPx2dp(layout.cardWidthPx).dp * sideScale
    } else {
        0.dp
    }
    // Half of the width left beside the centred card, converted to dp and never negative; for
    // example, a 1080 px container and an 880 px card give 100 px.
    val sideOverlayPadding = DensityUtils.getPx2dp(
        ((containerWidthPx - layout.cardWidthPx) / 2f).coerceAtLeast(0f),
    ).dp
    // rememberUpdatedState lets the tap handler call the latest onPageSelected without rebuilding
    // the pager's lambdas.
    val settleSelect by rememberUpdatedState(onPageSelected)
    // The pager is aligned to the top of the surrounding box and is tall enough for the card's top
    // padding plus its height. Its zIndex of 2 draws it above siblings with a lower zIndex.
    val multiImageModifier = with(scope) { Modifier.align(Alignment.TopCenter) }
        .fillMaxWidth()
        .height(DensityUtils.getPx2dp(layout.cardTopPaddingPx + layout.cardHeightPx).dp)
        .zIndex(2f)
        .then(modifier)
    val screenId = "global_chat_add_story"
    // Remembered so the same lambda instance is passed on while its keys stay equal; calling it
    // only invokes onDismiss.
    val settleDismiss = remember(onDismiss, onPageRemoved) {
        {
            onDismiss()
        }
    }
    val removePage = remember(onPageRemoved) { { index: Int -> onPageRemoved(index) } }
    // Swipes between big and small picture only hand the gesture back to onDismiss here; the
    // add-story pager has no big-picture mode of its own.
    with(scope) {
        // The pager core's flags map from this pager's inputs: dismissal drives big-picture mode,
        // selection enables the panel and scrolling, loading disables taps, and editing drives the
        // big-picture switch. A swipe to the small picture removes the current page.
        GlobalChatTopImagePagerCore(
            pagerState = pagerState,
            pageCardData = viewPagerListData,
            modifier = multiImageModifier,
            keyPrefix = screenId,
            pageWidthPx = layout.cardWidthPx,
            pageHeight = layout.cardHeightPx,
            topPadding = layout.cardTopPaddingPx,
            bottomPadding = 0f,
            horizontalContentPadding = editingTopPadding,
            contentHorizontalPadding = sideOverlayPadding,
            isBigPicMode = isDismissed,
            isPanelShowing = isSelected,
            isTapEnabled = !isLoading,
            isCanScroll = isSelected,
            isSwitchBigPicMode = isEditing,
            cornerRadium = cornerRadius,
            textFontSize = 15.sp,
            imageFraction = dismissProgress,
            generateStatus = TaskStatus.STATUS_UNKNOWN,
            curPageType = StoryEntryType.AI_CHAT_TYPE,
            debugDisplay = containerSize,
            pageContentLayer = { index ->
                // Side pages fade in over the page background once sidePageVisible is set.
                if (index != currentPage && sidePageAlpha < 1f) {
                    Box(
                        Modifier
                            .matchParentSize()
                            .clip(RoundedCornerShape(cornerRadius))
                            .background(AppTheme.colors.background.copy(alpha = 1f - sidePageAlpha))
                    )
                }
                list.getOrNull(index)?.let { imageData ->
                    GlobalChatBaseImageUploadOverlay(
                        this,
                        uploadStates[imageData.baseImageUploadKey()],
                        cornerRadius,
                        { onImageClick(imageData) },
                    )
                }
            },
            onTapPage = { index -> settleSelect(index) },
            onSwipeToBigPic = settleDismiss,
            onSwipeToSmallPic = { _ -> removePage(pagerState.currentPage) },
            onBlurStoryClicked = settleDismiss,
        )
    }
}
