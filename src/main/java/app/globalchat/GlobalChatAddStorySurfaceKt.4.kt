package app.globalchat

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.compose.animation.core.EaseOut
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.home.page.data.ImageData
import app.zendario.keys.BottomCardHeightParams
import app.zendario.keys.TopCardLayoutParams
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.InputMethod
import app.wellevex.ImageInsets
import app.cardanim.TopCardLayoutAnimator
import app.compose2.MonitorScreenHeight
import app.deeplink.DensityUtils
import zendario.input.InputBarCallback
import zendario.input.ChatInputImagePreviewState
import zendario.input.SelectionState
import remix.shouldShowRemixActionBar
import kert.AppTheme

private val ImageAddStoryKeyboardContentAreaHeight = 245.dp

/**
 * 图片添加故事面板：顶部图片区域 + 底部输入区域。
 * - Remix 模式：底部区域交给 GlobalChatImageAddStoryBottomLayout 布局
 * - 其他情况：底部容器高度随键盘进度在底部卡片高度与「键盘内容区高度 + 键盘高度」之间插值
 */
@Composable
internal fun BoxScope.GlobalChatImageAddStoryContent(
    uiState: GlobalZenroBexUiState,
    asrState: app.zendario.keys.AsrButtonUiState,
    onPromptChanged: (String) -> Unit,
    onInputMethodChanged: (InputMethod) -> Unit,
    onTitleChanged: (String) -> Unit,
    onContentChanged: (String) -> Unit,
    onVoiceStart: () -> Unit = {},
    inputBarCallback: InputBarCallback,
    onCharacterSelected: (CharacterItem) -> Unit,
    onReferImageRemoved: (ReferImage) -> Unit,
    onReferImagesChanged: (List<ReferImage>) -> Unit,
    selectionState: SelectionState,
    isSelectionEnabled: Boolean,
    isLoading: Boolean,
    count: Int,
    imageList: List<ImageData>,
    previewStates: List<ChatInputImagePreviewState>,
    isUploading: Boolean,
    onSubmit: () -> Unit,
    onCancel: () -> Unit = {},
    onImagesAdded: (List<ImageData>) -> Unit,
    onImageRemoved: (ImageData) -> Unit,
    onImageClick: (ImageData) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
    onBaseTextChanged: (String) -> Unit,
    onStoryCreate: () -> Unit,
    onStoryDelete: () -> Unit,
    onStoryClear: () -> Unit,
    onPromptRequest: (((String) -> Unit) -> Unit),
    onModeToggle: () -> Unit,
    onPhotoBack: () -> Unit,
    onRemixClick: () -> Unit,
    onAddCharacter: () -> Unit,
    onFocusRequest: (String, Int) -> Unit,
    onFocusClear: (String, Int) -> Unit,
    onKeyboardHide: () -> Unit,
    onCountChanged: (Int) -> Unit,
    onIndexChanged: (Int) -> Unit,
    onColorChanged: (Color) -> Unit,
    onImageDetail: (ImageData) -> Unit,
    onBottomVisibilityChanged: (Boolean) -> Unit,
    isEditing: Boolean,
    isPreviewing: Boolean,
    isActive: Boolean
) {
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current
    var enterCameraLayoutParams by remember { mutableStateOf(ImageInsets()) }
    var topCardLayoutParams by remember { mutableStateOf(TopCardLayoutParams()) }
    var bottomCardHeightParams by remember { mutableStateOf(BottomCardHeightParams()) }

    var heightFraction by remember { mutableFloatStateOf(0f) }
    MonitorScreenHeight { fraction, enterCamera, bottomCard, topCard ->
        heightFraction = fraction
        enterCameraLayoutParams = enterCamera
        bottomCardHeightParams = bottomCard
        topCardLayoutParams = topCard
    }

    /** 键盘可见性以 WindowInsets.ime 的底部高度判断 */
    val imeBottomPx = WindowInsets.ime.getBottom(density)
    val navBottomPx = WindowInsets.navigationBars.getBottom(density)
    // The larger of the keyboard and navigation bar insets is used, so bottom content clears
    // whichever is taller.
    val windowBottomPx = maxOf(imeBottomPx, navBottomPx).toFloat()
    // A zero IME bottom inset counts as the keyboard being hidden.
    val isKeyboardVisibleByImeInsets = imeBottomPx > 0

    // 键盘收起时清除输入焦点
    LaunchedEffect(isKeyboardVisibleByImeInsets) {
        // Clearing focus when the keyboard disappears keeps a field from staying focused after the
        // keyboard is dismissed outside this code.
        if (!isKeyboardVisibleByImeInsets) {
            focusManager.clearFocus()
        }
    }

    /** 记录 IME 首次出现后的最大高度，作为键盘完全展开时的基准 */
    var maxKeyboardHeight by remember { mutableFloatStateOf(0f) }
    var wasKeyboardVisible by remember { mutableStateOf(false) }
    val isKeyboardVisible = isKeyboardVisibleByImeInsets

    // The peak is reset only when the keyboard goes from hidden to shown. Each new keyboard
    // session therefore measures its own full height, and a taller earlier keyboard cannot leave a
    // stale baseline.
    if (isKeyboardVisible && !wasKeyboardVisible) {
        maxKeyboardHeight = 0f
    }
    // This is written during composition, so only the first composition after the IME inset
    // appears sees the hidden-to-shown edge.
    wasKeyboardVisible = isKeyboardVisible

    val currentImeHeightPx = imeBottomPx.toFloat()
    // While the keyboard slides in, the current height equals the peak on every frame. That keeps
    // isImeHeightDecreasing false until the inset starts to shrink.
    if (currentImeHeightPx > maxKeyboardHeight) {
        maxKeyboardHeight = currentImeHeightPx
    }

    /** 键盘弹出动画：IME 高度回落时改用实时高度比驱动 */
    val keyboardProgress by animateFloatAsState(
        targetValue = if (isKeyboardVisible) 1f else 0f,
        animationSpec = tween(durationMillis = 250, easing = EaseOut),
        label = "globalChatImageAddStoryKeyboardProgress"
    )
    // The IME inset is still present but below its peak, so the keyboard is closing.
    val isImeHeightDecreasing = imeBottomPx > 0 && currentImeHeightPx < maxKeyboardHeight
    // When closing, progress follows the live height ratio, e.g. 300px of a 900px peak gives 0.33.
    // Once the inset reaches 0, progress drops straight to 0f instead of waiting for the tween.
    // When opening, the 250ms tween drives it.
    val effectiveKeyboardProgress = when {
        isImeHeightDecreasing && maxKeyboardHeight > 0f ->
            (currentImeHeightPx / maxKeyboardHeight).coerceIn(0f, 1f)
        /** IME 折叠时直接取 0f */
        !isKeyboardVisible && maxKeyboardHeight > 0f -> 0f
        else -> keyboardProgress
    }

    // An empty height list yields 0f, which collapses the bottom container and removes the entry
    // slide offset.
    val bottomCardHeightPx = bottomCardHeightParams.bottomCardHeight.firstOrNull() ?: 0f
    // Both flags survive recreation, so a restored screen keeps its finished entry state and does
    // not replay the entry transition.
    var isEntered by rememberSaveable { mutableStateOf(false) }
    var isEnterFinished by rememberSaveable { mutableStateOf(false) }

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

    // The top image uses entry-camera interpolation only until the entry tween finishes. After
    // that, only keyboard progress moves it.
    val topImageLayoutParams = if (isEnterFinished) {
        TopCardLayoutAnimator.keyboardLayoutParams(topCardLayoutParams, effectiveKeyboardProgress)
    } else {
        TopCardLayoutAnimator.enterLayoutParams(enterCameraLayoutParams, topCardLayoutParams, enterProgress)
    }
    // The corner radius shrinks from 20dp with the keyboard hidden to 12dp when fully shown. For
    // example, progress 0.5 gives 16dp.
    val topImageCornerRadius = (20 - 8 * effectiveKeyboardProgress).dp
    val topVisualImageList = uiState.resolveTopVisualBaseImageList()
    // This needs the multi-upload flag and at least two images. Swiping is further held back until
    // the entry animation has finished.
    val isMultiImageEntry = uiState.isPhotoMultiUploadEntry && topVisualImageList.size > 1
    val canSwipeTopImages = isMultiImageEntry && isEnterFinished

    // This re-runs whenever initialCount changes, and a null count reports nothing.
    LaunchedEffect(false, uiState.initialCount) {
        uiState.initialCount?.let { onCountChanged(it) }
    }
    // Each time the keyboard becomes visible, the count is reported as 0.
    LaunchedEffect(isKeyboardVisible, false) {
        if (isKeyboardVisible) {
            onCountChanged(0)
        }
    }
    // This runs once when the content enters composition.
    LaunchedEffect(false) {
        onBottomVisibilityChanged(false)
    }

    val topCardProgress by animateFloatAsState(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 250, easing = EaseOut),
        label = "globalChatImageAddStoryTopCardProgress"
    )

    GlobalChatAddStoryTopImageArea(
        topVisualImageList,
        isMultiImageEntry,
        uiState.isPhotoMultiUploadEntry,
        isEntered,
        isEnterFinished,
        canSwipeTopImages,
        false,
        false,
        topCardProgress,
        topImageLayoutParams,
        topCardLayoutParams,
        topImageCornerRadius,
        heightFraction,
        { focusManager.clearFocus() },
        onIndexChanged,
        onCountChanged,
        onColorChanged,
        uiState.topImageData,
        uiState.topImageSelection,
        uiState.topImageStyle,
        onImageDetail
    )

    // The top and bottom content share this one counter, which starts at 1.
    val imageCountState = remember { mutableIntStateOf(1) }

    /** 非 Remix 模式且键盘收起时展示创作入口 */
    val showCreationInspiration = uiState.showCreationInspirationOnAddStory && !uiState.remix.active && !isKeyboardVisible

    val showRemixBar = shouldShowRemixActionBar(uiState.remix, isKeyboardVisible, false)

    // The callback fires only when the flag becomes true, including at first composition. It does
    // not fire when the flag turns false.
    LaunchedEffect(showCreationInspiration) {
        if (showCreationInspiration) {
            onModeToggle()
        }
    }
    // This fires on each rise of showRemixBar, not on its fall.
    LaunchedEffect(showRemixBar) {
        if (showRemixBar) {
            onRemixClick()
        }
    }

    val topImageAreaContent: @Composable BoxScope.() -> Unit = {
        GlobalChatImageAddStoryTopContent(
            effectiveKeyboardProgress = effectiveKeyboardProgress,
            showTopImageArea = false,
            isKeyboardVisible = isKeyboardVisible,
            isKeyboardShrinking = isImeHeightDecreasing,
            uiState = uiState,
            imageCountState = imageCountState,
            isEditing = isEditing,
            isPhotoMultiUploadEntry = isMultiImageEntry,
            boxScope = this
        )
    }

    val bottomImageAreaContent: @Composable (Modifier) -> Unit = { contentModifier ->
        GlobalChatImageAddStoryBottomContent(
            showCreationInspiration = showCreationInspiration,
            onPhotoBack = onPhotoBack,
            showRemixBar = showRemixBar,
            onAddCharacter = onAddCharacter,
            uiState = uiState,
            asrState = asrState,
            isEditing = isEditing,
            onPromptChanged = onPromptChanged,
            onInputMethodChanged = onInputMethodChanged,
            onTitleChanged = onTitleChanged,
            onContentChanged = onContentChanged,
            onVoiceStart = onVoiceStart,
            inputBarCallback = inputBarCallback,
            onCharacterSelected = onCharacterSelected,
            onReferImageRemoved = onReferImageRemoved,
            onReferImagesChanged = onReferImagesChanged,
            selectionState = selectionState,
            isSelectionEnabled = isSelectionEnabled,
            isLoading = isLoading,
            count = count,
            imageList = imageList,
            previewStates = previewStates,
            isUploading = isUploading,
            onSubmit = onSubmit,
            onCancel = onCancel,
            onImagesAdded = onImagesAdded,
            onImageRemoved = onImageRemoved,
            onImageClick = onImageClick,
            onFocusChanged = onFocusChanged,
            onBaseTextChanged = onBaseTextChanged,
            onStoryCreate = onStoryCreate,
            onStoryDelete = onStoryDelete,
            onStoryClear = onStoryClear,
            onPromptRequest = onPromptRequest,
            isKeyboardVisible = isKeyboardVisible,
            effectiveKeyboardProgress = effectiveKeyboardProgress,
            isPreviewing = isPreviewing,
            isActive = isActive,
            onFocusRequest = onFocusRequest,
            onFocusClear = onFocusClear,
            onKeyboardHide = onKeyboardHide,
            imageCountState = imageCountState,
            contentModifier = contentModifier
        )
    }

    // This converts 245dp at the current density, e.g. 735px at density 3.
    val keyboardContentAreaHeightWithRemixPx = with(density) { ImageAddStoryKeyboardContentAreaHeight.toPx() }

    if (uiState.remix.active) {
        val backgroundColor = AppTheme.colors.background
        // zIndex 3 draws this layout above the top image area, which is composed earlier in the
        // same box.
        GlobalChatImageAddStoryBottomLayout(
            bottomCardHeightPx,
            Modifier
                .fillMaxSize()
                .align(Alignment.BottomCenter)
                .zIndex(3f)
                .graphicsLayer { translationY = (1f - enterProgress) * bottomCardHeightPx },
            topImageAreaContent
        ) {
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
        // This interpolates linearly between the collapsed and expanded heights. Example: card
        // 600px, content 735px plus keyboard 900px gives 1635px, and progress 0.5 gives 600 + 1035
        // × 0.5 = 1117.5px.
        val finalBottomHeightPx = bottomCardHeightPx + (currentBottomHeightPx - bottomCardHeightPx) * effectiveKeyboardProgress

        // The height is set before imePadding and navigationBarsPadding, so those insets are taken
        // out of this height. That is why the expanded height includes the keyboard peak. Clip and
        // background come before the paddings, so the rounded background also covers the inset
        // area.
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
            topImageAreaContent()
            // This child is declared after the top content, so it draws above it where they
            // overlap.
            bottomImageAreaContent(Modifier.align(Alignment.BottomCenter).fillMaxWidth())
        }
    }
}
