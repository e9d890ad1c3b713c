package app.globalchat

import abtest.AbConfig
import albumpicker.AlbumPickerRequest
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import kert.AppTheme
import chatinput.ChatInputCallbacks
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.isRemixProjectType
import com.callelor.moment.common.bean.wss.QueueDisplayType
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import creatorlayout.InputPanelOffset
import creatorlayout.ScreenLayoutInfo
import creatorlayout.StoryEntrySource
import creatorpage.AutoShareOptions
import creatorpage.TopVisualPageCards
import keyboard.KeyboardShowTrackingEffect
import navigator.LocalAppNavigator
import analytics.rememberPageTracker
import profilestore.MineProfileStore
import queuedialog.QueueDialog
import evlevo.EvleVoRequest
import screenutil.MonitorScreenHeight
import screenutil.ScreenOn
import screenutil.SecureScreen
import app.compose2.debugTestTag
import app.theme.ScreenThemeConfig
import app.screen.AppThemeScreen
import themescreen.darkThemeConfig
import topvisualpage.TopVisualPage
import visibility.ShareVisibility

@Composable
fun GlobalZenroBexScreen(
    initParam: GlobalZenroBexInitParam,
    navigateToAlbumPicker: (AlbumPickerRequest) -> Unit,
    navigateToEvleVo: ((EvleVoRequest) -> Unit)? = null,
    onNavigateBack: () -> Unit,
    onStoryClick: (BaseStory, StoryEntrySource, Boolean) -> Unit = { _, _, _ -> },
    onStoryLongClick: (BaseStory, StoryEntrySource) -> Unit = { _, _ -> },
    onComicClick: (InteractiveComicItem, StoryEntrySource, Boolean) -> Unit = { _, _, _ -> },
    onComicLongClick: (InteractiveComicItem, StoryEntrySource) -> Unit = { _, _ -> },
    viewModel: GlobalZenroBexViewModel = viewModel(),
) {
    val context = LocalContext.current
    val appNavigator = LocalAppNavigator.current
    val mineProfileViewModel = remember { MineProfileStore.obtain() }
    val artStyles = mineProfileViewModel.artStyles().collectAsState()

    val uiState = viewModel.state().collectAsState()
    val artistStylesUiState = viewModel.artistStylesState().collectAsState()
    val defaultQuateVik = viewModel.defaultQuateVikState().collectAsState()
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    val randomSongIconRes = rememberRandomSongIconRes()
    // Captured once and saved across recreation. A later initParam passed to this composable does
    // not reach onResume.
    val currentInitParam = rememberSaveable { mutableStateOf(initParam) }
    val showRetryDialog = rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(defaultQuateVik.value) {
        onDefaultQuateVikChanged(defaultQuateVik)
    }

    // Runs on every resume, not only the first. Nothing needs undoing on pause, hence the empty
    // block.
    LifecycleResumeEffect(viewModel) {
        viewModel.onResume(currentInitParam.value)
        onPauseOrDispose { }
    }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // Keyed on instanceId, so a new instance starts with empty text and prompt. Text survives
    // recreation, but the selection below is not saveable and falls back to offset 0.
    val inputText = rememberSaveable(initParam.instanceId) { mutableStateOf("") }
    val inputSelection = remember(initParam.instanceId) { mutableStateOf(TextRange(0)) }
    val pendingStylePrompt = rememberSaveable(initParam.instanceId) { mutableStateOf("") }
    val isInputFocused = remember { mutableStateOf(false) }
    val isInputPanelOpen = remember { mutableStateOf(false) }
    // The keyboard counts as visible whenever the IME inset has any bottom height.
    val isImeVisible = WindowInsets.ime.getBottom(density) > 0
    val isGenerationHintVisible = remember { mutableStateOf(false) }

    // The input container stays up while the keyboard is open, while text is non-blank, or while
    // the panel is open.
    val shouldShowInputContainer =
        isImeVisible || !inputText.value.isBlank() || isInputPanelOpen.value
    val characterStoryTitle = stringResource(R.string.home_creator_character_story)
    val characterName = remember { mutableStateOf<String?>(null) }
    val characterPersonality = remember { mutableStateOf<String?>(null) }
    val showSubtitleSettingsDialog = remember { mutableStateOf(false) }
    val showSubtitleSettingsPage = remember { mutableStateOf(false) }
    val showTransferProfileDialog = remember { mutableStateOf(false) }
    val autoGenerationTriggerToken = remember { mutableIntStateOf(0) }
    val isRoleAwarenessAutoConfirmToCreatePage = remember { mutableStateOf(false) }
    val showExitConfirmSheet = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }

    KeyboardShowTrackingEffect(isImeVisible) { viewModel.onKeyboardShown() }

    // Restarts on every keystroke as well as on keyboard show and hide.
    LaunchedEffect(isImeVisible, inputText.value) {
        viewModel.onInputStateChanged(isImeVisible, inputText.value)
    }

    DisposableEffect(viewModel) {
        onDispose { viewModel.onScreenDisposed() }
    }

    val pageTracker = rememberPageTracker("global_chat_creator", initParam.source, true) {
        viewModel.buildPageTrackParams(initParam)
    }

    val autoShareOption = remember { mutableStateOf(AutoShareOptions.defaultOption()) }
    // A draft keeps its own visibility; visible type 2 means friends only
    val shareVisibility = remember {
        val visibleType = initParam.draftItem?.visibleType ?: ShareVisibility.PUBLIC.value
        mutableStateOf(if (visibleType == 2) ShareVisibility.FRIENDS_ONLY else ShareVisibility.PUBLIC)
    }
    val shareCoverUrl = remember { mutableStateOf<String?>(null) }
    val exitResumeVisualRequestId = remember(initParam.instanceId) { mutableIntStateOf(0) }
    val pendingEntryAutoOpen = rememberSaveable(initParam.instanceId) { mutableStateOf(false) }
    val didHandleEntry = remember { mutableStateOf(false) }
    val pendingReplaceBgmDialogClose = remember { mutableStateOf(false) }
    val pendingCloseBackSheetToken = remember { mutableStateOf<Long?>(null) }
    val showReplaceBgmDialog = remember { mutableStateOf(false) }
    val localErrorMessage = remember { mutableStateOf<String?>(null) }
    // Read once per composition lifetime and defaulting to 0, so config changes apply only on the
    // next entry.
    val customStyleEntrance = remember { AbConfig.getAbConfig("custom_style_entrance", 0) }

    ScreenOn()
    // Runs once per instanceId; a new id cancels any setup still running for the old one.
    LaunchedEffect(initParam.instanceId) {
        viewModel.runInitialSetup(
            initParam,
            mineProfileViewModel,
            navigateToAlbumPicker,
            navigateToEvleVo,
        )
    }
    LaunchedEffect(viewModel, artStyles.value) {
        viewModel.onArtStylesChanged(artStyles.value)
    }
    // Restarts on every change of the count. Only counts above 0 navigate, so the initial 0 is
    // ignored and each further increment navigates again.
    LaunchedEffect(uiState.value.exitRequestCount) {
        if (uiState.value.exitRequestCount > 0) {
            onNavigateBack()
        }
    }
    // shouldShowInputContainer and the callbacks are read as they were at launch. They are not
    // keys, so changes to them alone do not rerun this.
    LaunchedEffect(uiState.value.openStoryRequest, defaultQuateVik.value) {
        handleOpenStoryRequest(
            shouldShowInputContainer,
            onStoryClick,
            uiState,
            exitResumeVisualRequestId,
            defaultQuateVik,
        )
    }
    // Paired with the composition's lifetime rather than the lifecycle, unlike onResume above.
    DisposableEffect(Unit) {
        viewModel.onScreenEnter()
        onDispose { viewModel.onScreenExit() }
    }

    val contentState = viewModel.contentState().collectAsState()
    val scrollCallbacks = remember { CreatorPageCallbacks(viewModel) }
    val screenLayoutInfo = remember { mutableStateOf(ScreenLayoutInfo()) }
    val inputPanelOffset = remember { mutableStateOf(InputPanelOffset()) }
    val screenHeightPx = remember { mutableIntStateOf(0) }
    val availableHeightPx = remember { mutableIntStateOf(0) }
    val bottomInsetPx = remember { mutableIntStateOf(0) }
    MonitorScreenHeight { top, bottom, width, height ->
        applyScreenMetrics(
            screenHeightPx,
            availableHeightPx,
            bottomInsetPx,
            inputPanelOffset,
            screenLayoutInfo,
            top,
            bottom,
            width,
            height,
        )
    }

    val isInInputMode = uiState.value.mode == CreatorMode.INPUT
    val hasExitRequest = uiState.value.exitRequestCount > 0
    // A null previewState counts as still previewing, because only an explicit finished flag ends
    // it.
    val isPreviewing = uiState.value.mode == CreatorMode.PREVIEW &&
        uiState.value.previewState?.isFinished != true
    val projectType = viewModel.projectType()
    val isFenbeLix = isFenbeLixProjectType(projectType)
    val isRemix = isRemixProjectType(projectType)
    val hasFenbeLix = isFenbeLix || uiState.value.fenbeLix != null
    val lastShownPage = remember { mutableStateOf<TopVisualPage?>(null) }

    LaunchedEffect(isPreviewing) {
        viewModel.onPreviewingChanged(isPreviewing)
    }
    DisposableEffect(Unit) {
        onDispose { viewModel.stopPlayback() }
    }

    // Same rule as the base list: the halo flag and the AI list are only rebuilt on these keys.
    val topVisualAiImages = remember(
        uiState.value.aiGeneratePicDataList,
        uiState.value.fenbeLix,
        uiState.value.isStoryGenerating,
        isFenbeLix,
    ) {
        withFenbeLixGeneratingHalo(
            resolveTopVisualAiGeneratePicDataList(uiState.value),
            hasFenbeLix && uiState.value.isStoryGenerating,
        )
    }
    // Recomputed only when a listed key changes. Any further uiState field read by
    // resolveTopVisualBaseImageList must be added here, or the list goes stale.
    val topVisualBaseImages = remember(
        uiState.value.currentImage,
        uiState.value.photoList,
        uiState.value.isPhotoAlbumMode,
        uiState.value.fenbeLix,
        uiState.value.isTaskMode,
        uiState.value.isStoryGenerating,
        uiState.value.aiGeneratePicDataList,
        uiState.value.storyProgress,
        isFenbeLix,
        isRemix,
    ) {
        resolveTopVisualBaseImageList(uiState.value, isFenbeLix, isRemix)
    }
    val hasNoAiTopVisual = topVisualAiImages.isEmpty()
    val hasAiTopVisual = !hasNoAiTopVisual
    val isTaskMode = uiState.value.isTaskMode
    // Photo slides need at least two photos; a single photo stays a one-page view.
    val isPhotoSlideMode = uiState.value.mode == CreatorMode.CHAT &&
        !isTaskMode &&
        uiState.value.isPhotoAlbumMode &&
        uiState.value.photoList.size > 1
    val isMultiPageMode = isTaskMode || isPhotoSlideMode
    // Outside multi-page mode there is always exactly one page. In multi-page mode taskPageCount
    // may be 0, which isEmptyTaskPage below relies on.
    val pageCount = if (isMultiPageMode) uiState.value.taskPageCount else 1
    val shouldUsePendingTextModeDisplay = shouldUsePendingTextModeDisplay(uiState.value, hasAiTopVisual)
    val isTaskChat = uiState.value.mode == CreatorMode.CHAT && isTaskMode && !shouldUsePendingTextModeDisplay
    val shouldShowTopVisualPlaceholderImage = shouldShowTopVisualPlaceholderImage(
        isTaskChat,
        uiState.value.currentImage,
        topVisualBaseImages,
        topVisualAiImages,
    )
    val hasRenderableTopVisualContent = hasRenderableTopVisualContent(
        topVisualAiImages,
        topVisualBaseImages,
        uiState.value.currentImage,
        shouldShowTopVisualPlaceholderImage,
    )
    val isInputWithoutImage = isInInputMode && uiState.value.currentImage == null
    // There is no visual background only when there is no current image, no base images, no usable
    // AI visual and no placeholder.
    val hasVisualBackground = !(uiState.value.currentImage == null &&
        topVisualBaseImages.isEmpty() &&
        (hasNoAiTopVisual || shouldUsePendingTextModeDisplay) &&
        !shouldShowTopVisualPlaceholderImage)
    val isTextOnlyChat = uiState.value.mode == CreatorMode.CHAT &&
        uiState.value.currentImage == null &&
        (!isTaskChat || shouldUsePendingTextModeDisplay)

    val topVisualPages = remember(
        topVisualAiImages,
        topVisualBaseImages,
        uiState.value.pageCaptions,
        shouldShowTopVisualPlaceholderImage,
    ) {
        TopVisualPageCards.build(
            topVisualAiImages,
            topVisualBaseImages,
            shouldShowTopVisualPlaceholderImage,
            uiState.value.pageCaptions,
        )
    }
    // coerceIn needs a non-empty range, so lastIndex is lifted to at least 0. With no pages,
    // lastIndex is -1, the range becomes 0..0, and getOrNull(0) returns null instead of coerceIn
    // throwing. With 3 pages and index 7, page 2 is shown.
    val visiblePage = topVisualPages.getOrNull(
        uiState.value.currentPageIndex.coerceIn(0, topVisualPages.lastIndex.coerceAtLeast(0))
    )
    LaunchedEffect(
        isPreviewing,
        uiState.value.currentPageIndex,
        topVisualPages.size,
        uiState.value.aiGeneratePicDataList.size,
    ) {
        trackVisibleTopVisualPage(isPreviewing, topVisualPages, viewModel, uiState, lastShownPage)
    }

    val showsGeneratingPage = isTaskMode && !isPreviewing && visiblePage != null &&
        isGeneratingOrPlaceholder(visiblePage)
    val isEmptyTaskPage = isMultiPageMode && !shouldUsePendingTextModeDisplay &&
        !isFenbeLix && pageCount == 0
    // availableHeightPx stays 0 until MonitorScreenHeight reports, so the top visual area is
    // hidden on the first frames.
    val showsTopVisualArea = !isTextOnlyChat && !isInInputMode && !isPreviewing &&
        !isEmptyTaskPage && availableHeightPx.intValue > 0
    val isTopVisualShown = showsTopVisualArea || (isTaskMode && !isTextOnlyChat)

    // Blocks screenshots while previewing or on an empty task page, unless the config allows them
    val isScreenshotEnabled = remember { ConfigHelper.isScreenshotEnabled() }
    // && binds tighter than ||, so this reads as isPreviewing || (isTopVisualShown && pageCount ==
    // 0), then gated by the config flag.
    SecureScreen((isPreviewing || isTopVisualShown && pageCount == 0) && !isScreenshotEnabled)

    LaunchedEffect(isGenerationHintVisible.value, uiState.value.taskPageCount, uiState.value.panel) {
        updateGenerationHint(isGenerationHintVisible, uiState)
    }

    // Photo slides take their color from the current photo, otherwise from the top visual pages
    val resolvedBackgroundColor = remember(
        uiState.value.currentImage,
        uiState.value.photoList,
        uiState.value.isPhotoAlbumMode,
        isPhotoSlideMode,
        topVisualPages,
        uiState.value.currentPageIndex,
    ) {
        // Same clamping as the visible page; an index past the photo list falls back to the last
        // photo.
        val photoColor = if (isPhotoSlideMode) {
            uiState.value.photoList.getOrNull(
                uiState.value.currentPageIndex.coerceIn(0, uiState.value.photoList.lastIndex.coerceAtLeast(0))
            )?.let { toPhotoBackgroundColor(it) }
        } else {
            null
        }
        photoColor ?: resolveBackgroundColor(
            topVisualPages,
            uiState.value.currentPageIndex,
            uiState.value.currentImage,
        )
    }
    // Holds the last color seen while a visual background existed. While hasVisualBackground is
    // false the old color stays, and the first value is taken unconditionally.
    val displayedBackgroundColor = remember { mutableStateOf(resolvedBackgroundColor) }
    LaunchedEffect(resolvedBackgroundColor, hasVisualBackground) {
        if (hasVisualBackground) {
            displayedBackgroundColor.value = resolvedBackgroundColor
        }
    }

    // Transparent means no color was derived, so the page background is used instead.
    val baseBackgroundColor = if (displayedBackgroundColor.value == Color.Transparent) {
        AppTheme.colors.pageBackground
    } else {
        displayedBackgroundColor.value
    }
    val gradientEndColor = AppTheme.colors.inputBackground
    val visualBackgroundBrush = remember(baseBackgroundColor, gradientEndColor) {
        buildVisualBackgroundBrush(baseBackgroundColor, gradientEndColor)
    }
    // The first matching branch wins. Text-only chat takes precedence over input mode, and
    // previewing falls through to no background so the theme's preview color shows.
    val modifier = when {
        isTextOnlyChat -> Modifier.background(AppTheme.colors.pageBackground)
        isInputWithoutImage -> Modifier.background(AppTheme.colors.inputBackground)
        showsGeneratingPage && !isEmptyTaskPage -> Modifier.background(textModeBackgroundBrush)
        !isPreviewing && hasVisualBackground -> Modifier.background(visualBackgroundBrush)
        !isPreviewing -> Modifier.background(textModeBackgroundBrush)
        else -> Modifier
    }

    LaunchedEffect(uiState.value.mode) {
        onCreatorModeChanged(
            viewModel,
            uiState,
            characterName,
            characterPersonality,
            inputText,
            inputSelection,
            isInputFocused,
            isRoleAwarenessAutoConfirmToCreatePage,
            showExitConfirmSheet,
        )
    }

    val isPlaybackActive = uiState.value.isStoryPlaybackPending ||
        uiState.value.isFenbeLixPlaying ||
        uiState.value.isComicPlaying
    LaunchedEffect(
        pendingStylePrompt.value,
        uiState.value.roleAttributes,
        uiState.value.roleProfile,
        isPlaybackActive,
    ) {
        applyPendingStylePrompt(isPlaybackActive, viewModel, pendingStylePrompt, uiState, inputText, inputSelection)
    }

    val inputPanelHandler = remember { InputPanelHandler(viewModel, isInputPanelOpen) }

    LaunchedEffect(pendingEntryAutoOpen.value, defaultQuateVik.value) {
        handleEntryAutoOpen(
            pendingEntryAutoOpen,
            didHandleEntry,
            viewModel,
            defaultQuateVik,
            customStyleEntrance,
            mineProfileViewModel,
            appNavigator,
        )
    }

    BackHandler {
        handleCreatorBack(
            isEmptyTaskPage,
            viewModel,
            onNavigateBack,
            isImeVisible,
            focusManager,
            keyboardController,
            isInputFocused,
            isRoleAwarenessAutoConfirmToCreatePage,
            characterName,
            characterPersonality,
            inputText,
            inputSelection,
            isTaskMode,
            showSubtitleSettingsDialog,
            showSubtitleSettingsPage,
            showTransferProfileDialog,
            showExitConfirmSheet,
            defaultQuateVik,
            characterStoryTitle,
            uiState,
        )
    }

    val inputCallbacks = remember(viewModel) {
        ChatInputCallbacks(
            null,
            { viewModel.openImagePicker(initParam) },
            viewModel::onVoiceInputClick,
            viewModel::onStyleEntryClick,
            viewModel::onMusicEntryClick,
            viewModel::onSendClick,
            viewModel::onStopGenerationClick,
            viewModel::onClearInputClick,
        )
    }
    // These copies are rebuilt on every composition. Input mode updates local text and selection
    // before telling the view model, while chat mode leaves the value entirely to the view model.
    val inputCallbacksForInput = inputCallbacks.copy(onValueChange = { value ->
        inputText.value = value.text
        inputSelection.value = value.selection
        viewModel.onInputTextChange(value.text)
    })
    val inputCallbacksForChat = inputCallbacks.copy(onValueChange = { value ->
        viewModel.onChatInputChange(value, uiState.value.mode)
    })

    val screenModifier = modifier.debugTestTag("ai_creator_screen")
    val themeConfig = when {
        isTextOnlyChat -> ScreenThemeConfig(AppTheme.colors.pageBackground, false)
        isInputWithoutImage -> ScreenThemeConfig(Color.Transparent, false)
        else -> darkThemeConfig(
            if (isPreviewing) AppTheme.colors.previewBackground else Color.Transparent
        )
    }
    AppThemeScreen(screenModifier, themeConfig) {
        GlobalZenroBexScreenContent(
            isPreviewing,
            viewModel,
            pageTracker,
            topVisualPages,
            isRemix,
            isImeVisible,
            focusManager,
            keyboardController,
            isEmptyTaskPage,
            inputText,
            inputSelection,
            isTaskMode,
            onNavigateBack,
            defaultQuateVik,
            uiState,
            characterStoryTitle,
            onStoryLongClick,
            onStoryClick,
            onComicLongClick,
            onComicClick,
            isInInputMode,
            isTextOnlyChat,
            isFenbeLix,
            pendingEntryAutoOpen,
            appNavigator,
            mineProfileViewModel,
            shareVisibility,
            autoShareOption,
            isInputFocused,
            isRoleAwarenessAutoConfirmToCreatePage,
            characterName,
            characterPersonality,
            showSubtitleSettingsDialog,
            showSubtitleSettingsPage,
            showTransferProfileDialog,
            showExitConfirmSheet,
            errorMessage,
            availableHeightPx,
            hasExitRequest,
            initParam,
            inputCallbacksForChat,
            randomSongIconRes,
            scope,
            clipboard,
            showRetryDialog,
            isMultiPageMode,
            isPhotoSlideMode,
            showsTopVisualArea,
            hasFenbeLix,
            isTopVisualShown,
            pageCount,
            contentState,
            currentInitParam,
            isInputPanelOpen,
            displayedBackgroundColor,
            screenHeightPx,
            bottomInsetPx,
            screenLayoutInfo,
            inputCallbacksForInput,
            customStyleEntrance,
            pendingStylePrompt,
            autoGenerationTriggerToken,
            didHandleEntry,
            localErrorMessage,
            showReplaceBgmDialog,
            isGenerationHintVisible,
            shareCoverUrl,
            pendingReplaceBgmDialogClose,
            pendingCloseBackSheetToken,
            inputPanelHandler,
            inputPanelOffset,
            scrollCallbacks,
            hasRenderableTopVisualContent,
            artistStylesUiState,
            navigateToAlbumPicker,
            navigateToEvleVo,
            this,
        )
    }

    if (uiState.value.showQueueDialog) {
        // Only personal and burst generation outside task mode can be collapsed.
        val isQueueCollapsible = !uiState.value.isTaskMode &&
            (uiState.value.queueDisplayType == QueueDisplayType.PERSONAL_GENERATION ||
                uiState.value.queueDisplayType == QueueDisplayType.BURST_GENERATION)
        // Remembered inside the if block, so the value is rebuilt each time the dialog reappears.
        // Personal generation starts collapsed and every other type starts expanded.
        val isQueueDialogExpanded = remember {
            mutableStateOf(uiState.value.queueDisplayType != QueueDisplayType.PERSONAL_GENERATION)
        }
        // Re-applies the same rule when the queue type changes while the dialog stays open,
        // overriding any manual expand or collapse.
        LaunchedEffect(uiState.value.queueDisplayType) {
            isQueueDialogExpanded.value =
                uiState.value.queueDisplayType != QueueDisplayType.PERSONAL_GENERATION
        }
        // onDispose below runs long after the effect started. Reading through this updated state
        // gives it the expanded value from the last composition, not the one captured when the
        // dialog opened.
        val latestQueueDialogExpanded = rememberUpdatedState(isQueueDialogExpanded.value)
        // Keyed on Unit inside the if block, so this disposes when showQueueDialog turns false or
        // the screen leaves composition, not when the queue type changes.
        DisposableEffect(Unit) {
            onDispose { onQueueDialogDisposed(context, latestQueueDialogExpanded) }
        }
        // Skipping is offered only outside personal generation and only when the state allows it.
        QueueDialog(
            uiState.value.queuePosition,
            uiState.value.queueDisplayType,
            uiState.value.isTaskMode &&
                uiState.value.queueDisplayType != QueueDisplayType.PERSONAL_GENERATION,
            uiState.value.queueTotal,
            uiState.value.queueMessage,
            uiState.value.queueDisplayType != QueueDisplayType.PERSONAL_GENERATION &&
                uiState.value.canSkipQueue,
            {
                confirmQueueDialog(
                    viewModel,
                    onStoryClick,
                    defaultQuateVik,
                    characterStoryTitle,
                    uiState,
                    isQueueCollapsible,
                )
            },
            { viewModel.dismissQueueDialog() },
            viewModel::onQueueSkip,
            viewModel::onQueueAction,
        )
    }
}
