/*
 * Builds the add-story screen that opens from a photo. It has a top photo card, or a pager when
 * several photos were uploaded, and a bottom drawer holding a prompt, an inspiration or remix bar
 * and the story input bar. GlobalChatImageAddStoryContent reads screen metrics and keyboard insets
 * and turns them into card sizes and a keyboard progress between 0 and 1. It also runs an entry
 * animation, then passes these values down to the top image area, the top prompt and the bottom
 * content. The input bar edits uiState.storyContent through callbacks only. It keeps just the
 * cursor position locally.
 */
package app.globalchat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.Dp
import zendario.input.ZendaRioInputBar
import zendario.input.ChatInputImagePreviewState
import zendario.input.InputBarCallback
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.BottomCardHeightParams
import app.zendario.keys.InputMethod
import app.zendario.keys.TopCardLayoutParams
import com.callelor.moment.home.page.data.ImageData
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.compose.animation.core.EaseOut
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.ReferImage
import app.wellevex.ImageInsets
import app.cardanim.TopCardLayoutAnimator
import app.compose2.MonitorScreenHeight
import app.deeplink.DensityUtils
import zendario.input.SelectionState
import remix.shouldShowRemixActionBar
import kert.AppTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.creator.ZendaRioUtil
import com.callelor.moment.home.R
import mers.EnhancedPhotoCard
import zendario.input.InputBarMaxHeight
import zendario.input.InputBarSingleLineHeight
import zendario.input.UploadStatus

/**
 * Input bar of the add-story contents. The text is the story being written
 * ([GlobalZenroBexUiState.storyContent]); roles mentioned in the story show as chips and are
 * removed through [inputBarCallback].
 */
@Composable
internal fun GlobalChatAddStoryInputBar(
    creatorState: GlobalZenroBexUiState,
    asrButtonState: AsrButtonUiState,
    placeholder: String,
    onInputChange: (String) -> Unit,
    onInputMethodChange: (InputMethod) -> Unit,
    onInputMethodUsed: (String) -> Unit,
    inputBarCallback: InputBarCallback,
    isEnabled: Boolean,
    canAddImage: Boolean,
    chatImages: List<ChatInputImagePreviewState>,
    onAddImageClick: () -> Unit,
    onImageRemove: (ImageData) -> Unit,
    onImagePreviewClick: (ImageData) -> Unit,
    onSubmit: () -> Unit,
    onAsrStart: () -> Unit,
    onAsrCancel: () -> Unit,
    onAsrStop: ((String) -> Unit) -> Unit,
    isSubmitting: Boolean,
    maxLines: Int,
    maxHeight: Dp,
    modifier: Modifier = Modifier,
) {
    // The text always comes from the ui state, so every edit has to go through onInputChange and
    // come back before the bar shows it.
    val text = creatorState.storyContent
    // The cursor is kept here; a text set from outside puts it at the end.
    var selection by remember { mutableStateOf(TextRange(text.length)) }
    // Holds the last text the bar itself produced, so an outside change can be told apart from the
    // echo of the user's own typing.
    var lastEditedText by remember { mutableStateOf(text) }
    // Runs during composition: for example, if ASR appends text, storyContent no longer matches
    // lastEditedText, and the cursor jumps to the new end.
    if (text != lastEditedText) {
        lastEditedText = text
        selection = TextRange(text.length)
    }
    // These are the same items that onRemoveRole searches, so a chip can only remove a role that
    // is in this list.
    val roles = creatorState.pendingRoleMentionItems
    // Base images still uploading block sending, like an empty text does inside the bar.
    val hasPendingImages = creatorState.isPhotoMultiUploadEntry &&
        creatorState.baseImageList.any { it.cdnPath.isBlank() } &&
        creatorState.isBaseImageUploading
    // Every condition must hold: disabled input, a reconnecting socket, a running generation or
    // still-uploading base images each disable the bar.
    val sendEnabled = isEnabled && creatorState.isInputEnabled && !creatorState.isWsReconnecting &&
        !creatorState.isGenerating && !hasPendingImages
    // onValueChange records the selection and lastEditedText before calling onInputChange, so the
    // state round trip does not reset the cursor. It returns the value unchanged.
    ZendaRioInputBar(
        modifier = modifier,
        text = text,
        selection = selection,
        onTextChange = onInputChange,
        onValueChange = { value ->
            selection = value.selection
            lastEditedText = value.text
            if (value.text != text) onInputChange(value.text)
            value
        },
        inputMethod = creatorState.userInputType,
        placeholder = placeholder,
        enabled = sendEnabled,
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
        // Recognized text is appended to the story being written.
        onAsrSubmit = { recognized -> onInputChange(text + recognized) },
        onAsrPress = { onInputMethodUsed("asr_press") },
        onAsrClick = { onInputMethodUsed("asr_click") },
        showImageButton = true,
        onImageClick = onAddImageClick,
        imageItems = chatImages,
        canAddImage = canAddImage,
        onRemoveImage = onImageRemove,
        onImagePreviewClick = onImagePreviewClick,
        maxLines = maxLines,
        maxHeight = maxHeight,
        isSubmitting = isSubmitting || hasPendingImages,
        showAtButton = true,
        roles = roles,
        onRemoveRole = { characterId ->
            roles.firstOrNull { it.characterId == characterId }?.let(inputBarCallback.onCharacterRemoveClick)
        },
        onAtClick = inputBarCallback.onAddCharacterClick,
    )
}

// Bottom slot of the image add-story content: full width, drawn over a gradient
// that fades from transparent to the base colour, then padded for the navigation bar and IME.
@Composable
private fun imageAddStoryContentBody(
    content: @Composable (Modifier) -> Unit,
    coverHeightPx: Float,
    baseFar: Color,
) {
    // The caller decides where the slot's content goes; this function only builds the modifier it
    // is given.
    content(
        Modifier
            .fillMaxWidth()
            .drawWithCache {
                // The gradient is rebuilt inside drawWithCache from the measured height, so it
                // tracks the slot's real size rather than a fixed value.
                val h = size.height
                // Fraction of the height where the solid colour begins; the bottom coverHeightPx stays solid
                val cover = if (h > 0f) ((h - coverHeightPx) / h).coerceIn(0f, 1f) else 1f
                // For example, with h = 400 and coverHeightPx = 100, cover is 0.75: the top 75%
                // fades in and the last 100 px are solid. If coverHeightPx is h or more, cover is
                // 0 and the whole slot is solid.
                val brush = Brush.verticalGradient(
                    0f to Color.Transparent,
                    cover to baseFar,
                    1f to baseFar,
                )
                // Drawn behind the content, so the slot's children sit on top of the gradient.
                onDrawBehind {
                    drawRect(brush = brush)
                }
            }
            .navigationBarsPadding()
            .imePadding()
    )
}

// Slides the content down by the remaining part of the progress (0 = fully shifted, 1 = in place).
private fun Modifier.imageAddStoryTranslation(
    slideDistancePx: Float,
    progress: State<Float>,
): Modifier = graphicsLayer {
    // Read inside the graphics layer, so a change in progress only updates the layer and does not
    // recompose. For example, progress 0.25 with a distance of 800 gives a shift of 600 px.
    translationY = (1f - progress.value) * slideDistancePx
}

private fun readTopCardLayoutParams(state: MutableState<TopCardLayoutParams>): TopCardLayoutParams =
    state.value

private fun writeTopCardLayoutParams(state: MutableState<TopCardLayoutParams>, value: TopCardLayoutParams) {
    state.value = value
}

private fun readBottomCardHeightParams(state: MutableState<BottomCardHeightParams>): BottomCardHeightParams =
    state.value

/**
 * Extra height above the keyboard that the non-remix bottom container reserves for the prompt and
 * the input bar once the keyboard is up.
 */
private val ImageAddStoryKeyboardContentAreaHeight = 245.dp

/**
 * 图片添加故事面板：顶部图片区域 + 底部输入区域。
 * - Remix 模式：底部区域交给 GlobalChatImageAddStoryBottomLayout 布局
 * - 其他情况：底部容器高度随键盘进度在底部卡片高度与「键盘内容区高度 + 键盘高度」之间插值
 */
@Composable
internal fun BoxScope.GlobalChatImageAddStoryContent(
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
    onEditStoryClick: () -> Unit,
    onCreationInspirationClick: () -> Unit,
    onInspirationTabClick: () -> Unit,
    onTemplateClick: () -> Unit,
    onReferImageChanged: (String, Int) -> Unit,
    onReferImageLabelChanged: (String, Int) -> Unit,
    onKeyboardToggleClick: () -> Unit,
    onCharacterCountChanged: (Int) -> Unit,
    onSelectionChanged: (Int) -> Unit,
    onColorChanged: (Color) -> Unit,
    onPreviewImageClick: (ImageData) -> Unit,
    onDescriptionPanelVisibleChanged: (Boolean) -> Unit,
    isFenbeLix: Boolean,
    isAddStorySubmitting: Boolean,
    isAddStoryPreviewActive: Boolean
) {
    // Used to clear focus when the keyboard closes and when the top photo is tapped.
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current
    // Starts from default frames until MonitorScreenHeight reports the screen size, after which
    // all three are replaced.
    var enterCameraLayoutParams by remember { mutableStateOf(ImageInsets()) }
    var topCardLayoutParams by remember { mutableStateOf(TopCardLayoutParams()) }
    var bottomCardHeightParams by remember { mutableStateOf(BottomCardHeightParams()) }

    // Passed to the top image area and used there as the pager container width.
    var containerWidthPx by remember { mutableFloatStateOf(0f) }
    MonitorScreenHeight { screenWidth, screenHeight, statusBarHeight, navBarHeight ->
        containerWidthPx = screenWidth.toFloat()
        // The photo enters from the camera frame: full width, 3:4, right below the status bar
        // (width in left, height in top, top margin in right, like the card frames).
        enterCameraLayoutParams = ImageInsets().apply {
            // For example, a 1080 px wide screen gives a 1080 × 1440 entry frame.
            left = screenWidth.toFloat()
            top = screenWidth * 4f / 3f
            right = statusBarHeight.toFloat()
        }
        // The usable height leaves out both system bars; the bottom bar is added back to each card
        // height so the cards reach the screen edge.
        val availableHeightPx = (screenHeight - statusBarHeight - navBarHeight).toFloat()
        // For example, a 2400 px screen with a 100 px status bar and a 50 px navigation bar leaves
        // 2250 px. That gives a collapsed height of 0.55 × 2250 + 50 = 1287.5.
        val collapsedHeightPx = 0.55f * availableHeightPx + navBarHeight
        // With the same numbers, the expanded height is 0.73 × 2250 + 50 = 1692.5 and the
        // difference is 405. The coercion keeps the expanded height from going below the collapsed
        // one.
        val expandedHeightPx = (availableHeightPx * 0.73f + navBarHeight).coerceAtLeast(collapsedHeightPx)
        bottomCardHeightParams = BottomCardHeightParams(
            listOf(collapsedHeightPx, expandedHeightPx),
            expandedHeightPx - collapsedHeightPx
        )
        // Derived from the bottom card heights, so they are set first.
        topCardLayoutParams = ZendaRioUtil.calculateTopCardLayoutParams(
            screenWidth,
            screenHeight,
            statusBarHeight,
            navBarHeight,
            bottomCardHeightParams
        )
    }

    /** 键盘可见性以 WindowInsets.ime 的底部高度判断 */
    val imeBottomPx = WindowInsets.ime.getBottom(density)
    // The navigation bar inset is a floor for the bottom padding in remix mode: with the keyboard
    // down, the 50 px bar still pads the bottom.
    val navBottomPx = WindowInsets.navigationBars.getBottom(density)
    // For example, an IME of 900 and a navigation bar of 50 give 900. With the keyboard hidden,
    // the IME is 0 and the result is 50.
    val windowBottomPx = maxOf(imeBottomPx, navBottomPx).toFloat()
    // Keyboard visibility depends only on the IME inset; no separate keyboard listener is used.
    val isKeyboardVisibleByImeInsets = imeBottomPx > 0

    // 键盘收起时清除输入焦点
    LaunchedEffect(isKeyboardVisibleByImeInsets) {
        if (!isKeyboardVisibleByImeInsets) {
            // Without this, the input bar could stay focused after the user swipes the keyboard
            // away, and the next tap would not reopen it.
            focusManager.clearFocus()
        }
    }

    /** 记录 IME 首次出现后的最大高度，作为键盘完全展开时的基准 */
    var maxKeyboardHeight by remember { mutableFloatStateOf(0f) }
    // Kept across recompositions so that a hidden-to-shown change can be detected in composition.
    var wasKeyboardVisible by remember { mutableStateOf(false) }
    val isKeyboardVisible = isKeyboardVisibleByImeInsets

    // Each new keyboard showing starts a fresh peak, so a keyboard of a different height does not
    // inherit the old maximum.
    if (isKeyboardVisible && !wasKeyboardVisible) {
        maxKeyboardHeight = 0f
    }
    // Updated after the check so that the next composition compares against this frame's
    // visibility.
    wasKeyboardVisible = isKeyboardVisible

    // The IME inset grows frame by frame as the keyboard opens, and the peak is raised to follow
    // it.
    val currentImeHeightPx = imeBottomPx.toFloat()
    if (currentImeHeightPx > maxKeyboardHeight) {
        maxKeyboardHeight = currentImeHeightPx
    }

    /** 键盘弹出动画：IME 高度回落时改用实时高度比驱动 */
    val keyboardProgress by animateFloatAsState(
        targetValue = if (isKeyboardVisible) 1f else 0f,
        animationSpec = tween(durationMillis = 250, easing = EaseOut),
        label = "globalChatImageAddStoryKeyboardProgress"
    )
    // True only while the keyboard is still partly on screen but below its peak, as happens while
    // it closes.
    val isImeHeightDecreasing = imeBottomPx > 0 && currentImeHeightPx < maxKeyboardHeight
    // Closing uses the real ratio, for example 300 / 900 ≈ 0.33. Once the IME reaches 0, the value
    // is 0. While opening, the inset equals the peak, so the tweened keyboardProgress is used
    // instead.
    val effectiveKeyboardProgress = when {
        isImeHeightDecreasing && maxKeyboardHeight > 0f ->
            (currentImeHeightPx / maxKeyboardHeight).coerceIn(0f, 1f)
        /** IME 折叠时直接取 0f */
        !isKeyboardVisible && maxKeyboardHeight > 0f -> 0f
        else -> keyboardProgress
    }

    // The first entry is the collapsed height; it falls back to 0 until the screen size has been
    // reported.
    val bottomCardHeightPx = bottomCardHeightParams.bottomCardHeight.firstOrNull() ?: 0f
    // Both flags are saveable, so a restored screen keeps them true and does not replay the entry
    // animation.
    var isEntered by rememberSaveable { mutableStateOf(false) }
    var isEnterFinished by rememberSaveable { mutableStateOf(false) }

    // Set after the first composition, so enterProgress starts at 0 and animates to 1.
    LaunchedEffect(Unit) {
        isEntered = true
    }

    /** 入场动画：顶部图片布局从入场相机布局过渡到顶部卡片布局 */
    val enterProgress by animateFloatAsState(
        targetValue = if (isEntered) 1f else 0f,
        animationSpec = tween(durationMillis = 250, easing = EaseOut),
        label = "globalChatImageAddStoryEnterProgress",
        finishedListener = { isEnterFinished = true }
    )

    // Until the entry tween ends, the photo moves from the camera frame to the top card frame.
    // After it ends, the keyboard progress drives the layout.
    val topImageLayoutParams = if (isEnterFinished) {
        TopCardLayoutAnimator.keyboardLayoutParams(topCardLayoutParams, effectiveKeyboardProgress)
    } else {
        TopCardLayoutAnimator.enterLayoutParams(enterCameraLayoutParams, topCardLayoutParams, enterProgress)
    }
    // Goes from 20dp with the keyboard down to 12dp with it fully up; for example, 16dp at a
    // progress of 0.5.
    val topImageCornerRadius = (20 - 8 * effectiveKeyboardProgress).dp
    val topVisualImageList = uiState.resolveTopVisualBaseImageList()
    // Needs both the multi-upload entry and more than one image; a multi-upload entry with one
    // image is shown as a single card.
    val isMultiImageEntry = uiState.isPhotoMultiUploadEntry && topVisualImageList.size > 1
    // Swiping is held back until the entry animation has finished.
    val canSwipeTopImages = isMultiImageEntry && isEnterFinished

    // The number of roles mentioned in the story is reported on entry and whenever it changes.
    val mentionedRoleCount = uiState.pendingRoleMentionItems.size
    // Keyed on the count, so it runs on entry and again only when the number of mentioned roles
    // changes.
    LaunchedEffect(mentionedRoleCount) {
        onCharacterCountChanged(mentionedRoleCount)
    }
    // Runs on each change of keyboard visibility, and reports 0 each time the keyboard appears.
    LaunchedEffect(isKeyboardVisible, false) {
        if (isKeyboardVisible) {
            onCharacterCountChanged(0)
        }
    }
    // The key never changes, so this runs once, when the content enters composition.
    LaunchedEffect(false) {
        onDescriptionPanelVisibleChanged(false)
    }

    // The target never changes and the initial value is the target, so this stays at 1f. The top
    // image area therefore draws the card at the frame it is given.
    val topCardProgress by animateFloatAsState(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 250, easing = EaseOut),
        label = "globalChatImageAddStoryTopCardProgress"
    )

    // The pager scrolls to the image whose upload was last focused; the signal makes a repeated
    // focus on the same image scroll again.
    val focusedImageIndex = topVisualImageList.indexOfFirst {
        // indexOfFirst gives -1 when no image matches the focus key, and the coercion turns that
        // into page 0.
        it.baseImageUploadKey() == uiState.baseImageUploadFocusKey
    }.coerceAtLeast(0)
    // The id joins the focus key with its signal, for example "key_2". That way a new signal gives
    // a new value even when the same image is focused again.
    GlobalChatAddStoryTopImageArea(
        this,
        topVisualImageList,
        isMultiImageEntry,
        uiState.isPhotoMultiUploadEntry,
        isEntered,
        isEnterFinished,
        canSwipeTopImages,
        false,
        false,
        topCardProgress,
        topImageLayoutParams.bigTopCardLayoutParams,
        topCardLayoutParams,
        topImageCornerRadius,
        containerWidthPx,
        { focusManager.clearFocus() },
        onSelectionChanged,
        onCharacterCountChanged,
        onColorChanged,
        uiState.baseImageUploadStates,
        "${uiState.baseImageUploadFocusKey}_${uiState.baseImageUploadFocusSignal}",
        focusedImageIndex,
        onPreviewImageClick
    )

    /** 非 Remix 模式且键盘收起时展示创作入口 */
    val showCreationInspiration = uiState.showCreationInspirationOnAddStory && !uiState.remix.active && !isKeyboardVisible

    // Hidden while the keyboard is up; the rule behind it is in shouldRemixActionBar.
    val showRemixBar = shouldShowRemixActionBar(uiState.remix, isKeyboardVisible, false)

    // Runs each time the creation entry becomes visible, including on first composition if it is
    // already visible.
    LaunchedEffect(showCreationInspiration) {
        if (showCreationInspiration) {
            onEditStoryClick()
        }
    }
    // Runs each time the remix bar becomes visible.
    LaunchedEffect(showRemixBar) {
        if (showRemixBar) {
            onInspirationTabClick()
        }
    }

    // Built as a slot so that both branches below can place the same prompt.
    val topImageAreaContent: @Composable BoxScope.() -> Unit = {
        GlobalChatImageAddStoryTopContent(
            effectiveKeyboardProgress = effectiveKeyboardProgress,
            isPhotoMultiUploadEntry = isMultiImageEntry,
            isFenbeLix = isFenbeLix,
        )
    }

    // Image adding needs the entry to be shown, to be allowed and to have room. For example, with
    // a maximum of 4 and 4 previews, the add button is off.
    val bottomImageAreaContent: @Composable (Modifier) -> Unit = { contentModifier ->
        GlobalChatImageAddStoryBottomContent(
            showCreationInspiration = showCreationInspiration,
            onCreationInspirationClick = onCreationInspirationClick,
            showRemixBar = showRemixBar,
            onRemixClick = onTemplateClick,
            uiState = uiState,
            asrButtonUiState = asrButtonUiState,
            isFenbeLix = isFenbeLix,
            onStoryContentChanged = onStoryContentChanged,
            onInputTypeChanged = onInputTypeChanged,
            onInputMethodUsed = onInputMethodUsed,
            inputBarCallback = inputBarCallback,
            canAddImage = showImageEntry && canAddImage && imagePreviews.size < maxImageCount,
            imagePreviews = imagePreviews,
            onOpenImagePicker = onOpenImagePicker,
            onImageRemove = onImageRemove,
            onImageRetry = onImageRetry,
            onCreateDraftClick = onCreateDraftClick,
            onAsrStart = onAsrStart,
            onAsrCancel = onAsrCancel,
            onAsrStop = onAsrStop,
            isSubmitting = isAddStorySubmitting || isImageUploading,
            isEnabled = !isAddStoryPreviewActive,
            isKeyboardVisible = isKeyboardVisible,
            effectiveKeyboardProgress = effectiveKeyboardProgress,
            contentModifier = contentModifier
        )
    }

    // Converted once per composition with the current density, for example 245dp × 3 = 735 px.
    val keyboardContentAreaHeightWithRemixPx = with(density) { ImageAddStoryKeyboardContentAreaHeight.toPx() }

    // Remix mode hands the layout to GlobalChatImageAddStoryBottomLayout; the rest of the screen
    // builds its own rounded container.
    if (uiState.remix.active) {
        // Read in composition, because the padding modifier lambda below is not a composable
        // scope.
        val backgroundColor = AppTheme.colors.background
        // Entry progress 0 moves the layout down by the collapsed card height, so the drawer
        // slides up into place as the photo settles.
        GlobalChatImageAddStoryBottomLayout(
            bottomCardHeightPx,
            Modifier
                .fillMaxSize()
                .align(Alignment.BottomCenter)
                .zIndex(3f)
                .graphicsLayer { translationY = (1f - enterProgress) * bottomCardHeightPx },
            topImageAreaContent
        ) {
            // The bottom padding follows the larger of the IME and navigation bar insets, which
            // keeps the input bar above whichever one is present.
            bottomImageAreaContent(
                Modifier
                    .fillMaxWidth()
                    .background(backgroundColor)
                    .padding(bottom = DensityUtils.getPx2dp(windowBottomPx).dp)
            )
        }
    } else {
        /**
         * 非 Remix 模式底部容器高度动画：
         * - 折叠时：底部空间 ≈ bottomCardHeightPx
         * - 展开时：底部空间 = max(bottomCardHeightPx, keyboardContentAreaHeight + keyboardHeight)
         *
         * imePadding 会把容器底边推到键盘顶边，所以容器高度必须随键盘高度同步增长。
         */
        val currentBottomHeightPx = maxOf(
            bottomCardHeightPx,
            keyboardContentAreaHeightWithRemixPx + maxKeyboardHeight
        )
        // For example, with a collapsed height of 1287.5, content of 735 and a keyboard peak of
        // 900, the target is 1635. At a progress of 0.5 the height is 1287.5 + 347.5 × 0.5 =
        // 1461.25.
        val finalBottomHeightPx = bottomCardHeightPx + (currentBottomHeightPx - bottomCardHeightPx) * effectiveKeyboardProgress

        // The height is set before the bar and IME paddings, so those paddings take space inside
        // it rather than adding to it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(DensityUtils.getPx2dp(finalBottomHeightPx).dp)
                .align(Alignment.BottomCenter)
                .graphicsLayer { translationY = (1f - enterProgress) * bottomCardHeightPx }
                .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                .background(AppTheme.colors.background)
                .navigationBarsPadding()
                .imePadding(),
            contentAlignment = Alignment.TopStart
        ) {
            // The prompt sits at the top start and the input column sits at the bottom, so growth
            // in height opens space between them.
            topImageAreaContent()
            bottomImageAreaContent(Modifier.align(Alignment.BottomCenter).fillMaxWidth())
        }
    }
}

/**
 * The photo on top of the image add-story content. Several photos of a multi-photo entry show in
 * a pager, a single photo as one tappable card with its upload state over it. The card moves
 * from the layout's big card frame to [targetFrame] with [bigPicProgress] (frames hold width in
 * left, height in top and the top margin in right).
 */
@Composable
private fun GlobalChatAddStoryTopImageArea(
    scope: BoxScope,
    list: List<ImageData>,
    multiImage: Boolean,
    showUploadState: Boolean,
    visible: Boolean,
    bigPicSelected: Boolean,
    shouldRenderBigPic: Boolean,
    isToggled: Boolean,
    isTapToggled: Boolean,
    bigPicProgress: Float,
    targetFrame: ImageInsets,
    layoutParams: TopCardLayoutParams,
    cornerRadius: Dp,
    containerWidthPx: Float,
    onBigPicClick: () -> Unit,
    onPageSelected: (Int) -> Unit,
    onTapToggleBigPic: (Int) -> Unit,
    onBaseImageBgColor: (Color) -> Unit,
    uploadStates: Map<String, ImageUploadUiState>,
    selectedImageId: String,
    pageIndex: Int,
    onUploadClick: (ImageData) -> Unit,
) {
    // Nothing is drawn when hidden or empty.
    if (!visible || list.isEmpty()) return
    // Interpolate the card bounds between the layout's frame and the target frame.
    val startFrame = layoutParams.bigTopCardLayoutParams
    // The progress is clamped once per frame value, so an overshooting animation cannot push the
    // card past either frame.
    val layout = AddStoryTopImageLayout(
        androidx.compose.ui.util.lerp(startFrame.left, targetFrame.left, bigPicProgress.coerceIn(0f, 1f)),
        androidx.compose.ui.util.lerp(startFrame.top, targetFrame.top, bigPicProgress.coerceIn(0f, 1f)),
        androidx.compose.ui.util.lerp(startFrame.right, targetFrame.right, bigPicProgress.coerceIn(0f, 1f))
    )
    // Keeps the tap lambdas reading the latest values without rebuilding them.
    val shouldRenderBigPicState = rememberUpdatedState(shouldRenderBigPic)
    // These State holders keep the same identity across recompositions, so the remembered tap
    // lambdas are rebuilt only when a callback changes.
    val isTapToggledState = rememberUpdatedState(isTapToggled)
    val imagesState = rememberUpdatedState(list)
    // A multi-image entry goes to the pager, which receives both the interpolated layout and the
    // fixed pager size.
    if (multiImage) {
        // A frame narrower than 1 px would give a zero pager size, so each side is at least 1.
        val pagerSize = IntSize(
            startFrame.left.toInt().coerceAtLeast(1),
            startFrame.top.toInt().coerceAtLeast(1)
        )
        // Each page tap passes its page index to the shared toggle helper together with the latest
        // list and flags.
        val onToggle = remember(imagesState, shouldRenderBigPicState, isTapToggledState, onBigPicClick, onPageSelected, onTapToggleBigPic) {
            { page: Int ->
                toggleBigPicByTap(
                    imagesState, shouldRenderBigPicState, onBigPicClick, isTapToggledState,
                    onPageSelected, onTapToggleBigPic, page
                )
            }
        }
        GlobalChatAddStoryMultiImagePager(
            scope, list, layout, pagerSize, cornerRadius, containerWidthPx, bigPicSelected, shouldRenderBigPic,
            isToggled, isTapToggled, bigPicProgress, onBigPicClick, onToggle, onPageSelected,
            onTapToggleBigPic, onBaseImageBgColor, uploadStates, selectedImageId, pageIndex, onUploadClick
        )
    } else {
        // The early return guarantees a first image here.
        val data: ImageData? = list.firstOrNull()
        // A tap on the single image toggles as page 0.
        val onTap = remember(imagesState, shouldRenderBigPicState, isTapToggledState, onBigPicClick, onPageSelected, onTapToggleBigPic) {
            {
                // Uses the same helper as the pager, so a single photo and a pager page react to
                // taps in the same way.
                toggleBigPicByTap(
                    imagesState, shouldRenderBigPicState, onBigPicClick, isTapToggledState,
                    onPageSelected, onTapToggleBigPic, 0
                )
            }
        }
        // with(scope) is needed because align is a BoxScope extension and this function is not
        // declared on BoxScope.
        Box(
            modifier = with(scope) {
                // The top offset and the centring come first, then width and height, so the card's
                // size does not change its position.
                Modifier
                    .debugTestTag("story_input_base_image")
                    .padding(top = DensityUtils.getPx2dp(layout.cardTopPaddingPx).dp)
                    .align(Alignment.TopCenter)
            }
                .width(DensityUtils.getPx2dp(layout.cardWidthPx).dp)
                .height(DensityUtils.getPx2dp(layout.cardHeightPx).dp)
                .debounceClick(onClick = onTap),
            contentAlignment = Alignment.TopStart
        ) {
            // The card fills the box; the overlay, which is composed after it, draws on top.
            EnhancedPhotoCard(Modifier.fillMaxSize(), data, cornerRadius)
            // The overlay appears only on upload entries; when a photo has no entry in
            // uploadStates, it receives null.
            if (showUploadState && data != null) {
                GlobalChatBaseImageUploadOverlay(
                    this,
                    uploadStates[data.baseImageUploadKey()],
                    cornerRadius,
                    { onUploadClick(data) }
                )
            }
        }
    }
}

/** Prompt at the top of the image add-story drawer; it fades out as the keyboard comes up. */
@Composable
private fun GlobalChatImageAddStoryTopContent(
    effectiveKeyboardProgress: Float,
    isPhotoMultiUploadEntry: Boolean,
    isFenbeLix: Boolean,
) {
    // Fully visible with the keyboard down; at a progress of 0.5 it is half transparent.
    val promptAlpha = (1f - effectiveKeyboardProgress).coerceIn(0f, 1f)
    // At a progress of 1 the prompt is skipped entirely, so it takes no space in the container.
    if (promptAlpha <= 0f) return
    // At full keyboard progress the 17sp prompt would draw at 0.88235295 x 17 = 15sp.
    val promptScale = androidx.compose.ui.util.lerp(1f, 0.88235295f, effectiveKeyboardProgress)
    // Scale and alpha are applied in the graphics layer, so the text is laid out at 17sp and only
    // shrinks when drawn.
    Text(
        text = stringResource(
            when {
                // The order matters: the isFenbeLix prompt wins even on a multi-image entry.
                isFenbeLix -> R.string.home_interactive_story_input_prompt_text
                // This prompt is chosen only when isPhotoMultiUploadEntry is true. The caller
                // passes true only when more than one image is shown.
                isPhotoMultiUploadEntry -> R.string.home_ai_creator_default_prompt_multi_image
                else -> R.string.home_ai_creator_default_prompt_image
            }
        ),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = lerp(20.dp, 12.dp, effectiveKeyboardProgress))
            .graphicsLayer(scaleX = promptScale, scaleY = promptScale, alpha = promptAlpha),
        color = AppTheme.colors.textPrimary,
        fontSize = 17.sp,
        fontWeight = FontWeight.W600,
        textAlign = TextAlign.Center
    )
}

/** Bottom of the image add-story drawer: inspiration / remix entry above the story input bar. */
@Composable
private fun GlobalChatImageAddStoryBottomContent(
    showCreationInspiration: Boolean,
    onCreationInspirationClick: () -> Unit,
    showRemixBar: Boolean,
    onRemixClick: () -> Unit,
    uiState: GlobalZenroBexUiState,
    asrButtonUiState: AsrButtonUiState,
    isFenbeLix: Boolean,
    onStoryContentChanged: (String) -> Unit,
    onInputTypeChanged: (InputMethod) -> Unit,
    onInputMethodUsed: (String) -> Unit,
    inputBarCallback: InputBarCallback,
    canAddImage: Boolean,
    imagePreviews: List<ChatInputImagePreviewState>,
    onOpenImagePicker: () -> Unit,
    onImageRemove: (ImageData) -> Unit,
    onImageRetry: (ImageData) -> Unit,
    onCreateDraftClick: () -> Unit,
    onAsrStart: () -> Unit,
    onAsrCancel: () -> Unit,
    onAsrStop: ((String) -> Unit) -> Unit,
    isSubmitting: Boolean,
    isEnabled: Boolean,
    isKeyboardVisible: Boolean,
    effectiveKeyboardProgress: Float,
    contentModifier: Modifier,
) {
    // The column takes its placement from contentModifier, which differs between the remix and
    // normal layouts.
    Column(
        modifier = contentModifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The bar receives both visibility flags and decides what to show from them.
        CreationInspirationActionBar(
            showCreationInspiration,
            onCreationInspirationClick,
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            showRemixBar,
            onRemixClick
        )
        // Lines are unlimited only while the keyboard is shown; the height follows the keyboard.
        GlobalChatAddStoryInputBar(
            creatorState = uiState,
            asrButtonState = asrButtonUiState,
            placeholder = when {
                // The remix hint comes first, so in remix mode it wins over the isFenbeLix hint.
                uiState.remix.active -> stringResource(R.string.home_remix_input_hint)
                // Read in composition, as stringResource must be, rather than in a callback.
                isFenbeLix -> stringResource(R.string.home_chat_free_input)
                else -> stringResource(R.string.home_creator_story_input_placeholder)
            },
            onInputChange = onStoryContentChanged,
            onInputMethodChange = onInputTypeChanged,
            onInputMethodUsed = onInputMethodUsed,
            inputBarCallback = inputBarCallback,
            isEnabled = isEnabled,
            canAddImage = canAddImage,
            chatImages = imagePreviews,
            onAddImageClick = onOpenImagePicker,
            onImageRemove = onImageRemove,
            // Only a failed upload reacts to a tap on its preview: it is uploaded again.
            onImagePreviewClick = { image ->
                if (imagePreviews.any { it.image == image && it.status == UploadStatus.FAILED }) {
                    // Previews are matched by image equality, so a tap on an uploading or finished
                    // image does nothing.
                    onImageRetry(image)
                }
            },
            onSubmit = onCreateDraftClick,
            onAsrStart = onAsrStart,
            onAsrCancel = onAsrCancel,
            onAsrStop = onAsrStop,
            isSubmitting = isSubmitting,
            maxLines = if (isKeyboardVisible) Int.MAX_VALUE else 1,
            maxHeight = lerp(InputBarSingleLineHeight, InputBarMaxHeight, effectiveKeyboardProgress),
        )
    }
}

