package app.globalchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import app.zendario.keys.ShareChannel
import abtest.AbConfig
import app.state.model.AlbumPickerInitParam
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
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
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import kert.AppTheme
import chatinput.ChatInputCallbacks
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.isRemixProjectType
import com.callelor.moment.common.bean.wss.QueueDisplayType
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import creatorlayout.InputPanelOffset
import creatorlayout.ScreenLayoutInfo
import creatorpage.AutoShareOptions
import creatorpage.TopVisualPageCards
import zendario.ui.KeyboardShowTrackingEffect
import app.navigation2.LocalAppNavigator
import analytics.rememberPageTracker
import profilestore.MineProfileStore
import app.overlay.queue.QueueDialogs.Companion.QueueDialog
import app.evlevo.EvleVoInitParam
import app.compose2.MonitorScreenHeight
import app.compose2.ScreenOn
import app.compose2.SecureScreen
import app.compose2.debugTestTag
import app.theme.ScreenThemeConfig
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import topvisualpage.TopVisualPage
import mers.PermissionType2 as ShareVisibility
import loxs.CustomStyleAgreementDialog
import analytics.PageRecorder
import android.view.MotionEvent
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import apptheme.AppThemeScope
import zendario.uplift.QuateVikSharedViewModel
import lacp.BuildFlags
import zendario.input.InputBarCallback
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.TopCardLayoutParams
import app.globalchat.ValueMapper
import com.callelor.moment.home.page.zendario.data.RoleItem
import app.zendario.dialog.BackMenuDialog
import app.zendario.dialog.GenderSelectionBottomSheet
import feature.config.FeatureConfigs
import feedback.AiFeedbackOptions
import kotlinx.coroutines.CoroutineScope
import navigation.overlay.LoadingOverlay
import app.navigation2.AppNavigator
import app.chat.ui.DislikeReasonDialog
import quickaction.QuickAction
import app.chat.ui.QuickActionConfirmDialog
import app.chat.ui.RoundDislikeReasonOverlay
import mdis.ModifyRoleDialog
import app.util2.StringResources
import app.deeplink.px2dp
import app.gesture.UpliftPageCardView
import ai.creator.viewpager.ViewPagerCardItem
import androidx.compose.ui.geometry.Rect
import preview.MediaPreviewState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import compose.widget.DialogButton
import compose.widget.StandardDialogButton
import ai.creator.viewpager.ViewPagerCardState
import ai.creator.viewpager.ViewPagerCardType
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.compositeOver
import app.zendario.keys.QueueState
import app.content.type.ContentType
import app.creator.StoryPreviewHelper
import app.globalchat.ui.shouldShowFenbeLixBackgroundGenerateHint
import zendario.input.CharacterReference
import zendario.input.ChatInputImagePreviewState
import zendario.input.ConversationImageSet
import zendario.input.ConversationImages
import zendario.input.GlobalChatInputAttachmentMode
import zendario.input.NoneOption
import zendario.input.WithCharacter
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import app.zendario.keys.RoleItemMappers
import app.zendario.keys.RoleItemType
import app.zendario.form.GenerationStatus
import app.jalrarel.ZendaRioController
import app.jalrarel.FormCardRolesReducer
import app.jalrarel.RoleStateReducer
import app.jalrarel.openRoleLibrary
import app.creator.CreatorMode
import app.navigation2.Route
import app.globalchat.DispatchFunction1
import analytics.AppLogEventBuilder
import app.toast.ToastUtils2
import app.roles.RoleLibraryEvents
import mers.PermissionType2
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType as CommonPermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary
import com.callelor.moment.home.page.zendario.rolelibrary.roleIdentity
import com.callelor.moment.home.page.zendario.rolelibrary.toCharacterItem
import kotlinx.coroutines.launch

private fun onMentionCharacterPicked(
    viewModel: GlobalZenroBexViewModel2,
    uiState: State<GlobalZenroBexUiState>,
    character: CharacterItem
) {
    viewModel.setInputText(
        viewModel.insertCharacterMention(character, viewModel.inputFeature.inputText.value)
    )
}

// Marks the screen as being in the foreground again and resumes the tracked session
// when it still belongs to the content currently shown; otherwise the session is ended.
private fun LifecycleResumePauseEffectScope.onScreenResumed(
    viewModel: GlobalZenroBexViewModel2,
    screenState: MutableState<*>
): LifecyclePauseOrDisposeEffectResult {
    val tracker = viewModel.sessionTracker
    // Only the transition back to the foreground is handled, so a repeated resume while already
    // active leaves the session untouched.
    if (!tracker.isForegroundActive) {
        tracker.isForegroundActive = true
        val session = tracker.activeSession
        if (session != null) {
            val contentId = session.contentId
            // A session for content no longer shown is ended rather than resumed.
            if (tracker.currentContent().id != contentId) {
                tracker.endSession("foreground_active_changed")
            } else {
                // A session that never started gets its start time now; an existing start time is
                // kept.
                if (session.startedAt == null) {
                    tracker.activeSession = session.copy(startedAt = tracker.clock())
                }
                tracker.resumeSession(contentId)
            }
        }
    }
    return onPauseOrDispose {
        // The screen state is read when pause or dispose happens, not when resume happened.
        viewModel.onScreenPaused(screenState.value)
    }
}

private fun onInteractiveComicSaved(
    comic: InteractiveComicItem,
    target: ShareChannel,
    saved: Boolean
) {
    // Intentionally does nothing.
}

private fun onCharacterMentionSelected(
    viewModel: GlobalZenroBexViewModel2,
    textState: MutableState<String>,
    selectionState: MutableState<TextRange>,
    character: CharacterItem
) {
    val currentText = readText(textState)
    val currentSelection = readSelection(selectionState)
    // The current selection range is passed so the mention can replace selected text.
    val mentionValue = viewModel.inputFeature.insertMention(
        currentText,
        character,
        currentSelection.start,
        currentSelection.end
    )
    writeText(textState, mentionValue.text)
    // The caret or selection is set from the returned positions, so it lands after the inserted
    // mention.
    writeSelection(selectionState, TextRange(mentionValue.selectionStart, mentionValue.selectionEnd))
}

private fun createTextState(): MutableState<String> = mutableStateOf("")

private fun readText(state: MutableState<String>): String = state.value

private fun writeText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun <T> createNullableState(): MutableState<T?> = mutableStateOf(null)

private fun readSelection(state: MutableState<TextRange>): TextRange {
    return state.value
}

private fun writeSelection(state: MutableState<TextRange>, value: TextRange) {
    state.value = value
}

private fun readVisibility(state: MutableState<PermissionType2>): PermissionType2 = state.value

private fun readShareChannel(state: MutableState<ShareChannel>): ShareChannel = state.value

@Composable
fun GlobalZenroBexScreen(
    initParam: GlobalZenroBexInitParam,
    onAlbumClick: (AlbumPickerInitParam) -> Unit,
    onEvleVoClick: ((EvleVoInitParam) -> Unit)? = null,
    onDismiss: () -> Unit,
    onPublishStorySuccess: (BaseStory?, ShareChannel?, Boolean) -> Unit = { _, _, _ -> },
    onPublishStoryRefreshFriends: (BaseStory?, ShareChannel?) -> Unit = { _, _ -> },
    onPublishComicSlideOutToHome: (InteractiveComicItem, ShareChannel?, Boolean) -> Unit = { _, _, _ -> },
    onPublishComicRefreshFriends: (InteractiveComicItem, ShareChannel?) -> Unit = { _, _ -> },
    viewModel: GlobalZenroBexViewModel2 = viewModel(),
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
        viewModel.tracker.buildCreatorPageParams()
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
            onAlbumClick,
            onEvleVoClick,
        )
    }
    LaunchedEffect(viewModel, artStyles.value) {
        viewModel.updateArtStyles(artStyles.value)
    }
    // Restarts on every change of the count. Only counts above 0 navigate, so the initial 0 is
    // ignored and each further increment navigates again.
    LaunchedEffect(uiState.value.exitRequestCount) {
        if (uiState.value.exitRequestCount > 0) {
            onDismiss()
        }
    }
    // shouldShowInputContainer and the callbacks are read as they were at launch. They are not
    // keys, so changes to them alone do not rerun this.
    LaunchedEffect(uiState.value.openStoryRequest, defaultQuateVik.value) {
        handleOpenStoryRequest(
            shouldShowInputContainer,
            onPublishStorySuccess,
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

    val isInInputMode = uiState.value.curPageType == InputPanelMode.INPUT
    val hasExitRequest = uiState.value.exitRequestCount > 0
    // A null previewState counts as still previewing, because only an explicit finished flag ends
    // it.
    val isPreviewing = uiState.value.curPageType == InputPanelMode.PREVIEW &&
        uiState.value.previewState?.isFinished != true
    val projectType = viewModel.currentProjectType()
    val isFenbeLix = isFenbeLixProjectType(projectType)
    val isRemix = isRemixProjectType(projectType)
    val hasFenbeLix = isFenbeLix || uiState.value.fenbeLixPreview != null
    val lastShownPage = remember { mutableStateOf<TopVisualPage?>(null) }

    LaunchedEffect(isPreviewing) {
        viewModel.onPreviewVisibilityChanged(isPreviewing)
    }
    DisposableEffect(Unit) {
        onDispose { viewModel.stopPlayback() }
    }

    // Same rule as the base list: the halo flag and the AI list are only rebuilt on these keys.
    val topVisualAiImages = remember(
        uiState.value.aiGeneratePicDataList,
        uiState.value.fenbeLixPreview,
        uiState.value.isFenbeLixTopVisualGenerating,
        isFenbeLix,
    ) {
        withFenbeLixGeneratingHalo(
            resolveTopVisualAiGeneratePicDataList(uiState.value),
            hasFenbeLix && uiState.value.isFenbeLixTopVisualGenerating,
        )
    }
    // Recomputed only when a listed key changes. Any further uiState field read by
    // resolveTopVisualBaseImageList must be added here, or the list goes stale.
    val topVisualBaseImages = remember(
        uiState.value.coverImageData,
        uiState.value.baseImageList,
        uiState.value.isPhotoMultiUploadEntry,
        uiState.value.fenbeLixPreview,
        uiState.value.isTaskMode,
        uiState.value.isFenbeLixTopVisualGenerating,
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
    val isPhotoSlideMode = uiState.value.curPageType == InputPanelMode.CHAT &&
        !isTaskMode &&
        uiState.value.isPhotoMultiUploadEntry &&
        uiState.value.baseImageList.size > 1
    val isMultiPageMode = isTaskMode || isPhotoSlideMode
    // Outside multi-page mode there is always exactly one page. In multi-page mode taskPageCount
    // may be 0, which isEmptyTaskPage below relies on.
    val pageCount = if (isMultiPageMode) uiState.value.taskPageCount else 1
    val shouldUsePendingTextModeDisplay = shouldUsePendingTextModeDisplay(uiState.value, hasAiTopVisual)
    val isTaskChat = uiState.value.curPageType == InputPanelMode.CHAT && isTaskMode && !shouldUsePendingTextModeDisplay
    val shouldShowTopVisualPlaceholderImage = shouldShowTopVisualPlaceholderImage(
        isTaskChat,
        uiState.value.coverImageData,
        topVisualBaseImages,
        topVisualAiImages,
    )
    val hasRenderableTopVisualContent = hasRenderableTopVisualContent(
        topVisualAiImages,
        topVisualBaseImages,
        uiState.value.coverImageData,
        shouldShowTopVisualPlaceholderImage,
    )
    val isInputWithoutImage = isInInputMode && uiState.value.coverImageData == null
    // There is no visual background only when there is no current image, no base images, no usable
    // AI visual and no placeholder.
    val hasVisualBackground = !(uiState.value.coverImageData == null &&
        topVisualBaseImages.isEmpty() &&
        (hasNoAiTopVisual || shouldUsePendingTextModeDisplay) &&
        !shouldShowTopVisualPlaceholderImage)
    val isTextOnlyChat = uiState.value.curPageType == InputPanelMode.CHAT &&
        uiState.value.coverImageData == null &&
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
        uiState.value.currentSelectPagerIndex.coerceIn(0, topVisualPages.lastIndex.coerceAtLeast(0))
    )
    LaunchedEffect(
        isPreviewing,
        uiState.value.currentSelectPagerIndex,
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
        uiState.value.coverImageData,
        uiState.value.baseImageList,
        uiState.value.isPhotoMultiUploadEntry,
        isPhotoSlideMode,
        topVisualPages,
        uiState.value.currentSelectPagerIndex,
    ) {
        // Same clamping as the visible page; an index past the photo list falls back to the last
        // photo.
        val photoColor = if (isPhotoSlideMode) {
            uiState.value.baseImageList.getOrNull(
                uiState.value.currentSelectPagerIndex.coerceIn(0, uiState.value.baseImageList.lastIndex.coerceAtLeast(0))
            )?.toPhotoBackgroundColor()
        } else {
            null
        }
        photoColor ?: resolveBackgroundColor(
            topVisualPages,
            uiState.value.currentSelectPagerIndex,
            uiState.value.coverImageData,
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

    LaunchedEffect(uiState.value.curPageType) {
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
            onDismiss,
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
            { viewModel.openAlbum() },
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
        viewModel.updateInputText(value.text)
    })
    val inputCallbacksForChat = inputCallbacks.copy(onValueChange = { value ->
        viewModel.onChatInputChange(value, uiState.value.curPageType)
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
            onDismiss,
            defaultQuateVik,
            uiState,
            characterStoryTitle,
            onPublishStoryRefreshFriends,
            onPublishStorySuccess,
            onPublishComicRefreshFriends,
            onPublishComicSlideOutToHome,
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
            onAlbumClick,
            onEvleVoClick,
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
            uiState.value.queueEstimatedTime,
            uiState.value.queueFallbackContent,
            uiState.value.queueDisplayType != QueueDisplayType.PERSONAL_GENERATION &&
                uiState.value.queueFallbackEnable,
            onConfirm = {
                confirmQueueDialog(
                    viewModel,
                    onPublishStorySuccess,
                    defaultQuateVik,
                    characterStoryTitle,
                    uiState,
                    isQueueCollapsible,
                )
            },
            onSwitch = { viewModel.onQueueSkip() },
            onAction = viewModel::onQueueAction,
            onDismiss = { viewModel.dismissQueueDialog() },
        )
    }
}

/**
 * Content of the global chat creator screen: either the preview surface or the editing layout
 * (add story surface or top bar with top visual, plus the conversation cards), followed by
 * the overlays and dialogs that can show on top of both.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AppThemeScope.GlobalZenroBexScreenContent(
    isPreviewMode: Boolean,
    viewModel: GlobalZenroBexViewModel2,
    pageRecorder: PageRecorder,
    pages: List<*>,
    isPreviewExpanded: Boolean,
    isImeVisible: Boolean,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    isResponding: Boolean,
    inputTextState: MutableState<Any?>,
    inputFocusedState: MutableState<Any?>,
    isChatMode: Boolean,
    onExit: () -> Unit,
    isLoggedInState: State<Any?>,
    uiState: State<GlobalZenroBexUiState>,
    entrySource: String,
    onShare: (BaseStory?, ShareChannel?) -> Unit,
    onNavigate: (BaseStory?, ShareChannel?, Boolean) -> Unit,
    onSave: (InteractiveComicItem, ShareChannel?) -> Unit,
    onSaveWithOptions: (InteractiveComicItem, ShareChannel?, Boolean) -> Unit,
    isAddStoryMode: Boolean,
    isCardExpanded: Boolean,
    isFenbeLix: Boolean,
    styleAgreedState: MutableState<Any?>,
    navigator: AppNavigator,
    quateVikViewModel: QuateVikSharedViewModel,
    permissionTypeState: MutableState<PermissionType2>,
    shareChannelState: MutableState<ShareChannel>,
    modifyStoryExpandedState: MutableState<Boolean>,
    editingRoundState: MutableState<Any?>,
    regenerateRequestState: MutableState<Any?>,
    modifyStoryTextState: MutableState<Any?>,
    quotedRoundState: MutableState<Any?>,
    mentionRoleState: MutableState<Any?>,
    styleChangeState: MutableState<Any?>,
    modifyStoryImagesState: MutableState<Any?>,
    touchConsumedState: MutableState<Any?>,
    screenHeightState: MutableIntState,
    isAddStoryDismissed: Boolean,
    initParam: GlobalZenroBexInitParam,
    inputBarCallback: InputBarCallback,
    statusBarHeight: Int,
    coroutineScope: CoroutineScope,
    clipboard: Clipboard,
    debugFeedbackState: MutableState<String?>,
    isTopVisualEnabled: Boolean,
    keepTopVisualWhileModifying: Boolean,
    isFullHeightCard: Boolean,
    isRoundSelectionMode: Boolean,
    isSingleCardMode: Boolean,
    bottomCardIndex: Int,
    asrButtonState: State<AsrButtonUiState>,
    addStoryRecordingState: MutableState<Boolean>,
    voiceInputState: MutableState<Any?>,
    topVisualCollapsedState: MutableState<Any?>,
    topVisualOffsetState: MutableIntState,
    topVisualTopState: MutableIntState,
    topCardLayoutState: MutableState<TopCardLayoutParams>,
    cardInputBarCallback: InputBarCallback,
    creationSource: Int,
    scrollToRoundState: MutableState<Any?>,
    cardScrollOffsetState: MutableIntState,
    customStyleAgreementState: MutableState<Boolean>,
    continueEditRoundState: MutableState<Any?>,
    continueEditDialogState: MutableState<Boolean>,
    roundMenuState: MutableState<Any?>,
    pendingQuickActionState: MutableState<QuickAction?>,
    dislikeDialogState: MutableState<Boolean>,
    roundDislikeState: MutableState<String?>,
    session: CreatorScreenSession,
    bottomCardHeightsState: MutableState<CardHeightSpec>,
    cardPagerListener: CardPagerListener,
    isCardContentActive: Boolean,
    rechargeState: State<GlobalChatRechargeUiState>,
    onOpenRoleDetail: (Any?) -> Unit,
    onPickRoleAvatar: (Any?) -> Unit
) {
    // Preview mode replaces the whole editing layout. The overlays and dialogs after this
    // if/else still compose in both modes.
    if (isPreviewMode) {
        val trackParams = viewModel.commonTrackingParams()
        val previewState = uiState.value
        val permissionType = permissionTypeState.value
        val shareChannel = shareChannelState.value
        // Leaving the preview, by back or by continuing to edit, hands the screen back to editing.
        val onExitPreview: () -> Unit = remember(viewModel) { { viewModel.onPreviewVisibilityChanged(false) } }
        // Publishing from preview hands over the visibility and share-channel holders, so the
        // values current when the publish succeeds pick the nav host's publish callback.
        val onSharePreview: () -> Unit = remember(viewModel, onShare, onNavigate, onSave, onSaveWithOptions) {
            {
                onPublishClick(
                    viewModel, permissionTypeState, shareChannelState, onShare, onNavigate, onSave, onSaveWithOptions
                )
            }
        }
        // With no keys, the lambda is created once and keeps writing to the shareChannelState
        // from the first composition.
        val onShareChannelChange: (ShareChannel) -> Unit = remember {
            { channel -> shareChannelState.value = channel }
        }
        val onSavePreview = remember(viewModel) { viewModel::savePreview }
        val previewPages = remember(
            previewState.aiGeneratePicDataList, previewState.baseImageList, previewState.imageActionStates
        ) {
            StoryPreviewHelper.genPageCardData(
                previewState.aiGeneratePicDataList, previewState.baseImageList, false, previewState.imageActionStates
            )
        }
        GlobalChatPreviewSurface(
            uiState = previewState,
            pageTracker = pageRecorder,
            pageCardData = previewPages,
            extraParams = trackParams.mapValues { it.value.toString() },
            isPreviewing = isPreviewExpanded,
            visibilityOption = permissionType,
            autoShareOption = shareChannel,
            onBack = onExitPreview,
            onContinueEditing = onExitPreview,
            onDubbingChanged = viewModel::updateDubbing,
            onSavePreviewImage = onSavePreview,
            onPublish = onSharePreview,
            onCurrentPageChanged = viewModel::selectPreviewIndex,
            onVisibilitySelected = { type -> permissionTypeState.value = type },
            onAutoShareOptionChanged = onShareChannelChange,
        )
    } else {
        // A tap outside the input hides the keyboard unless another surface handles it.
        val dismissKeyboardOnTouch = isImeVisible && !isAddStoryMode && !modifyStoryExpandedState.value
        // touchConsumedState and screenHeightState are handed over as holders, so they are not
        // rebuild keys.
        val onScreenTouch: (MotionEvent) -> Boolean = remember(
            dismissKeyboardOnTouch, focusManager, keyboardController, isChatMode, isCardExpanded
        ) {
            { event ->
                handleScreenTouch(
                    event, dismissKeyboardOnTouch, isChatMode, isCardExpanded, touchConsumedState,
                    focusManager, keyboardController, screenHeightState
                )
            }
        }
        // Every touch on the editing layout goes through handleScreenTouch first. Its Boolean
        // result tells pointerInteropFilter whether the event was handled.
        Box(modifier = Modifier.fillMaxSize().pointerInteropFilter(onTouchEvent = onScreenTouch)) {
            // This is a separate remember slot from the preview branch's onSubmit. The two
            // lambdas are never shared.
            val onSubmit: () -> Unit = remember(
                isImeVisible, focusManager, keyboardController, isResponding, viewModel, inputTextState,
                inputFocusedState, isChatMode, onExit, isLoggedInState, uiState, entrySource
            ) {
                {
                    submitGlobalChatInput(
                        isResponding, viewModel, onExit, isImeVisible, focusManager, keyboardController,
                        modifyStoryExpandedState, editingRoundState, regenerateRequestState,
                        modifyStoryTextState, inputTextState, inputFocusedState, isChatMode, quotedRoundState,
                        mentionRoleState, styleChangeState, modifyStoryImagesState, isLoggedInState,
                        entrySource, uiState
                    )
                }
            }
            // The add-story surface shows only while add-story mode is on and not dismissed.
            // When the mode is on but dismissed, the else-if below is also false, so neither
            // this surface nor the top bar is drawn.
            if (isAddStoryMode && !isAddStoryDismissed) {
                val inputImageUris = uiState.value.inputImageUris
                // Image sync reruns whenever the input image URIs change. It reads
                // uiState.value when the effect starts, not the value captured here.
                LaunchedEffect(inputImageUris) {
                    viewModel.syncInputImages(uiState.value)
                }
                val imageInput = viewModel.imageInput
                val imageSource = uiState.value
                // imageInput picks between the story image set and the chat image set. The
                // same choice has to be repeated for the upload list and the uploading check,
                // so that all three describe the same images.
                val inputImages = if (imageInput.isStoryImageInput()) {
                    imageSource.storyInputImages
                } else {
                    imageSource.chatInputImages
                }
                val uploadSource = uiState.value
                val imagePreviewStates = buildChatInputImagePreviewStates(
                    inputImages,
                    if (imageInput.isStoryImageInput()) uploadSource.storyImageUploads else uploadSource.chatImageUploads
                )
                // Image input counts as enabled when either the story input or the chat input
                // accepts images.
                val isImageInputEnabled = imageInput.isStoryImageInput() || imageInput.isChatImageInput()
                val canAddInputImage = viewModel.canAddMoreImages(uiState.value)
                val maxInputImageCount = imageInput.maxInputImageCount()
                val uploadingSource = uiState.value
                val hasUploadingImages = if (imageInput.isStoryImageInput()) {
                    hasUploadingInputImages(uploadingSource.storyInputImages, uploadingSource.storyImageUploads)
                } else {
                    hasUploadingInputImages(uploadingSource.chatInputImages, uploadingSource.chatImageUploads)
                }
                val entryPolicy = resolveGlobalChatInputAttachmentEntryPolicy(
                    uiState.value.sourceType(), initParam.creationMode, isFenbeLix,
                    isImageInputEnabled
                )
                // The image entry shows if either the interactive-story entry or the
                // conversation entry is allowed by the policy.
                val showImageEntry =
                    entryPolicy.canShowFenbeLixImageEntry || entryPolicy.canShowConversationImageEntry
                val addStoryState = uiState.value
                val asrButton = asrButtonState.value
                val onStoryTextChange = remember(viewModel) { viewModel::onStoryTextChange }
                val onStoryTitleChange = remember(viewModel) { viewModel::onStoryTitleChange }
                val attachmentMode = buildGlobalChatInputAttachmentMode(
                    uiState.value, isFenbeLix, inputImages, imagePreviewStates,
                    entryPolicy.canShowFenbeLixImageEntry, entryPolicy.canShowConversationImageEntry,
                    canAddInputImage, maxInputImageCount
                )
                val onPickInputImage = remember(viewModel) { viewModel::pickInputImage }
                val onRemoveInputImage = remember(viewModel) { viewModel::removeImage }
                val onRetryInputImage = remember(viewModel) { viewModel::retryInputImageUpload }
                val onPreviewInputImage = remember(viewModel) { viewModel::previewImage }
                val onSelectStoryStyle = remember(viewModel) { viewModel::selectStoryStyle }
                val onSelectStoryRole = remember(viewModel) { viewModel::selectStoryRole }
                val onOpenStyleLibrary = remember(viewModel) { viewModel::openStyleLibrary }
                val onOpenRoleLibrary = remember(viewModel) { viewModel::openRoleLibrary }
                val onClearStoryInput: () -> Unit = remember(viewModel) { { viewModel.clearStoryInput() } }
                val onOpenStorySettings = remember(viewModel) { viewModel::openStorySettings }
                val onCloseAddStory = remember(viewModel) { viewModel::closeAddStory }
                val onMoveStoryRole = remember(viewModel) { viewModel::moveStoryRole }
                val onRenameStoryRole = remember(viewModel) { viewModel::renameStoryRole }
                val onRandomizeStory = remember(viewModel) { viewModel::randomizeStory }
                val onStoryModeChange = remember(viewModel) { viewModel::onStoryModeChange }
                val onStoryLengthChange = remember(viewModel) { viewModel::onStoryLengthChange }
                val isCreationTabRedesignEnabled = FeatureConfigs.isCreationTabRedesignEnabled()
                val isAddStoryRecording = addStoryRecordingState.value
                val onStoryPromptChange: (String) -> Unit = remember(viewModel) {
                    { text -> viewModel.onStoryPromptChange(text) }
                }
                val onStoryOpeningChange: (String) -> Unit = remember(viewModel) {
                    { text -> viewModel.onStoryOpeningChange(text) }
                }
                val onStorySettingChange: (String) -> Unit = remember(viewModel) {
                    { text -> viewModel.onStorySettingChange(text) }
                }
                val onStoryEndingChange: (String) -> Unit = remember(viewModel) {
                    { text -> viewModel.onStoryEndingChange(text) }
                }
                val onStartAsr: () -> Unit = remember(viewModel) { { viewModel.startAsr() } }
                // Keying on uiState makes the lambda always read the latest uiState.value when
                // the text changes.
                val onAddStoryInputChange: (String) -> Unit = remember(viewModel, uiState) {
                    { text -> viewModel.onAddStoryInputChange(uiState.value, text) }
                }
                val onOpenImagePicker = remember(viewModel) { viewModel::openAlbum }
                val onStartVoiceInput: () -> Unit = remember(viewModel) {
                    { viewModel.startVoiceInput(voiceInputState) }
                }
                val onStopVoiceInput: () -> Unit = remember(viewModel) {
                    { viewModel.stopVoiceInput(voiceInputState) }
                }
                val onFinishVoiceInput: (Boolean) -> Unit = remember(viewModel) {
                    { cancelled -> viewModel.finishVoiceInput(voiceInputState, cancelled) }
                }
                val onAttachmentEntryClick: (Int) -> Unit = remember(
                    isFenbeLix, isImeVisible, focusManager, keyboardController, viewModel
                ) {
                    { index ->
                        viewModel.onAttachmentEntryClick(
                            index, isFenbeLix, isImeVisible, focusManager, keyboardController
                        )
                    }
                }
                // With no keys, this writes to the topVisualCollapsedState captured at first
                // composition.
                val onTopVisualCollapsedChange: (Any?) -> Unit = remember {
                    { collapsed -> topVisualCollapsedState.value = collapsed }
                }
                // Submitting the story gets the keyboard and focus handles so the keyboard can
                // be hidden first.
                val onSubmitStory: () -> Unit = remember(isImeVisible, focusManager, keyboardController, viewModel) {
                    { viewModel.submitStory(isImeVisible, focusManager, keyboardController) }
                }
                GlobalChatAddStorySurface(
                    addStoryState, asrButton, onSubmit, onStoryPromptChange, onStoryOpeningChange,
                    onStorySettingChange, onStoryEndingChange, onStartAsr, inputBarCallback,
                    onAddStoryInputChange, onStoryTextChange, onStoryTitleChange, attachmentMode, showImageEntry,
                    canAddInputImage, maxInputImageCount, inputImages, imagePreviewStates, hasUploadingImages,
                    onPickInputImage, onOpenImagePicker, onRemoveInputImage, onRetryInputImage,
                    onPreviewInputImage, onSelectStoryStyle, onSelectStoryRole, onOpenStyleLibrary,
                    onStartVoiceInput, onStopVoiceInput, onFinishVoiceInput, onOpenRoleLibrary,
                    onClearStoryInput, onOpenStorySettings, onCloseAddStory, onMoveStoryRole, onRenameStoryRole,
                    onRandomizeStory, onAttachmentEntryClick, onStoryModeChange, onTopVisualCollapsedChange,
                    onStoryLengthChange, onSubmitStory, isFenbeLix, isCreationTabRedesignEnabled,
                    isAddStoryRecording
                )
            } else if (!isAddStoryMode) {
                // The page indicator appears in chat mode or for a chat source, only when the
                // card is collapsed and at least one page exists. The same flag also decides
                // whether page swipes are enabled.
                val showPageIndicator = (isChatMode || uiState.value.sourceType() == InputPanelMode.CHAT) &&
                    !isCardExpanded && pages.isNotEmpty()
                val hasRoundImage = uiState.value.aiGeneratePicDataList.any { !it.url.isNullOrBlank() }
                val hasSavedRoundImage = uiState.value.rounds().any {
                    !it.imageUrl().isNullOrBlank() && it.isSaved
                }
                val storyCover = uiState.value.storyCover()
                val isCoverReady = storyCover != null && storyCover.isReady()
                val paidTask = uiState.value.paidTask()
                val isPaidTaskFinished = paidTask != null && paidTask.isFinished()
                // Only a saved round image or a finished paid task counts as a saved result. A
                // ready cover alone never does.
                val hasSavedResult = hasSavedRoundImage || isPaidTaskFinished
                // Saving needs something to save: a round with a non-blank image, a ready
                // cover, or a finished paid task. It is also blocked while generating, while
                // saving, or while anything is queued.
                val canSave = (hasRoundImage || isCoverReady || isPaidTaskFinished) &&
                    !uiState.value.isGenerating &&
                    !uiState.value.isSaving &&
                    uiState.value.queueStatus == QueueState.NONE
                // This flag is separate from uiState.isGenerating, which gates canSave above.
                // Here, generating means the generation status is STATUS_START or the queue is
                // QUEUING.
                val isGenerating = uiState.value.generationStatus() == ValueMapper.STATUS_START ||
                    uiState.value.queueStatus == QueueState.QUEUING
                val currentIndex = uiState.value.currentSelectPagerIndex
                val pageCount = pages.size
                // The save button is highlighted only when saving is possible and a saved
                // result already exists.
                val isSaveHighlighted = canSave && hasSavedResult
                val onSaveClick: () -> Unit = remember(hasSavedResult, viewModel) {
                    { viewModel.onSaveClick(hasSavedResult) }
                }
                // While a generation runs, the primary action submits through the generating path.
                val onPrimaryAction: () -> Unit = if (isGenerating && !isResponding) {
                    // This remember sits inside the branch. Leaving the generating state drops
                    // this lambda, and entering it again builds a new one.
                    remember(
                        isImeVisible, focusManager, keyboardController, viewModel, inputTextState,
                        inputFocusedState, isChatMode, onExit, isLoggedInState, uiState, entrySource, onNavigate
                    ) {
                        {
                            submitInputWhileGenerating(
                                viewModel, onExit, isImeVisible, focusManager, keyboardController,
                                modifyStoryExpandedState, editingRoundState, regenerateRequestState,
                                modifyStoryTextState, inputTextState, inputFocusedState, isChatMode,
                                quotedRoundState, mentionRoleState, styleChangeState, modifyStoryImagesState,
                                onNavigate, isLoggedInState, entrySource, uiState
                            )
                        }
                    }
                } else {
                    onSubmit
                }
                val onBackClick: () -> Unit = remember(isImeVisible, focusManager, keyboardController, viewModel) {
                    { viewModel.onTopBarBack(isImeVisible, focusManager, keyboardController) }
                }
                // Only debug builds get a debug handler. Other builds pass null.
                val onDebugClick: (() -> Unit)? = if (BuildFlags.isDebug()) {
                    remember(isLoggedInState, uiState, coroutineScope, clipboard, debugFeedbackState) {
                        {
                            copyGlobalChatDebugInfo(
                                coroutineScope, isLoggedInState, uiState, clipboard, debugFeedbackState
                            )
                        }
                    }
                } else {
                    null
                }
                // Actions are hidden and the expanded state is forwarded together, both driven
                // by isCardExpanded.
                // The bar's done button ("next step") saves; it shows only while saving is possible.
                // The exit button is hidden while the card is expanded.
                GlobalChatTopBar(
                    topPadding = with(LocalDensity.current) { statusBarHeight.toDp() },
                    currentPage = currentIndex,
                    pageCount = pageCount,
                    showPageCounter = showPageIndicator,
                    showGeneratedLabel = hasRoundImage,
                    showCreatorExitButton = !isCardExpanded,
                    showDone = canSave,
                    onNext = onSaveClick,
                    onBack = onBackClick,
                    onPageCounterClick = onDebugClick,
                )
                // The top visual is composed only while the card is collapsed.
                if (!isCardExpanded) {
                    // The top visual needs the feature enabled. While the modify-story panel
                    // is open, it stays only if keepTopVisualWhileModifying is set.
                    val showTopVisual = isTopVisualEnabled &&
                        (!modifyStoryExpandedState.value || keepTopVisualWhileModifying)
                    val topVisualState = uiState.value
                    val topVisualOffset = topVisualOffsetState.intValue
                    val screenHeight = screenHeightState.intValue
                    val topVisualTop = topVisualTopState.intValue
                    val topCardLayout = topCardLayoutState.value
                    // The top visual cannot be interacted with during round selection, even
                    // while it is shown.
                    val isTopVisualInteractive = showTopVisual && !isRoundSelectionMode
                    // Editing the top visual requires an interactive story and the
                    // canEditTopVisual flag in uiState.
                    val canEditTopVisual = isFenbeLix && uiState.value.canEditTopVisual
                    val onTopVisualClick = remember(viewModel) { viewModel::onTopVisualClick }
                    val onTopVisualImageClick: (Int) -> Unit = remember(
                        isFenbeLix, isImeVisible, focusManager, keyboardController, viewModel
                    ) {
                        { index ->
                            viewModel.onTopVisualImageClick(
                                index, isFenbeLix, isImeVisible, focusManager, keyboardController
                            )
                        }
                    }
                    // The round toggle exists only in selection mode. Otherwise null is
                    // passed.
                    val onToggleRoundSelection: ((Int) -> Unit)? = if (isRoundSelectionMode) {
                        remember(viewModel, pages, uiState) {
                            { index -> viewModel.toggleRoundSelection(index, pages, uiState.value) }
                        }
                    } else {
                        null
                    }
                    val onCloseTopVisual: () -> Unit = remember(viewModel) { { viewModel.closeTopVisual() } }
                    val onTopVisualDrag = remember(viewModel) { viewModel::onTopVisualDrag }
                    val onTopVisualDragEnd = remember(viewModel) { viewModel::onTopVisualDragEnd }
                    val onTopVisualScale = remember(viewModel) { viewModel::onTopVisualScale }
                    // This is the same no-key pattern as the add-story branch. Each branch
                    // keeps its own remembered lambda.
                    val onTopVisualCollapsedChange: (Any?) -> Unit = remember {
                        { collapsed -> topVisualCollapsedState.value = collapsed }
                    }
                    GlobalChatTopVisual(
                        topVisualState, pages, topVisualOffset, screenHeight, topVisualTop, topCardLayout,
                        isFullHeightCard, isTopVisualInteractive, showTopVisual, canEditTopVisual,
                        onTopVisualClick, onTopVisualImageClick, onToggleRoundSelection, onCloseTopVisual,
                        onTopVisualDrag, onTopVisualDragEnd, onTopVisualScale, onTopVisualCollapsedChange
                    )
                }
            }
            // The expanded card fills the screen below a 106 dp top offset. The modify-story
            // view is drawn over it on the page background while the panel is open.
            if (isCardExpanded) {
                Box(modifier = Modifier.fillMaxSize().padding(top = 106.dp)) {
                    ConversationCardContent(
                        uiState, inputTextState, inputFocusedState, viewModel, initParam, isFenbeLix,
                        creationSource, isChatMode, focusManager, pages, isImeVisible, scrollToRoundState,
                        quateVikViewModel, navigator, isLoggedInState, styleAgreedState, isTopVisualEnabled,
                        cardInputBarCallback, asrButtonState, regenerateRequestState, modifyStoryTextState,
                        modifyStoryImagesState, quotedRoundState, mentionRoleState, styleChangeState,
                        cardScrollOffsetState, editingRoundState, modifyStoryExpandedState,
                        customStyleAgreementState, continueEditRoundState, continueEditDialogState,
                        roundMenuState, voiceInputState, pendingQuickActionState, dislikeDialogState,
                        roundDislikeState, touchConsumedState,
                        Modifier.fillMaxSize(), true, cardInputBarCallback,
                        PaddingValues(top = 32.dp, bottom = 12.dp)
                    )
                    // The modify-story view is declared after the card content in the same
                    // Box, so it draws on top of the card.
                    if (modifyStoryExpandedState.value) {
                        ExpandedModifyStoryView(
                            viewModel, modifyStoryTextState, modifyStoryImagesState, uiState, session,
                            inputTextState, focusManager, inputFocusedState, isChatMode, scrollToRoundState,
                            cardScrollOffsetState, asrButtonState, editingRoundState, quotedRoundState,
                            mentionRoleState, styleChangeState, regenerateRequestState, modifyStoryExpandedState,
                            Modifier.fillMaxSize().background(AppTheme.colors.pageBackground)
                        )
                    }
                }
            } else if (!isAddStoryMode && bottomCardHeightsState.value.heights().isNotEmpty()) {
                // Pick the container's target height. By default this is the second entry in
                // the height list, or the last entry when there is only one. A full-height
                // card overrides it with 70% of the screen height, for example 2400 px gives
                // 1680 px. Outside single-card mode the last entry always wins, so the second
                // entry is only used in single-card mode without a full-height card.
                var targetHeight = bottomCardHeightsState.value.heights().getOrNull(1)
                    ?: bottomCardHeightsState.value.heights().last()
                if (isFullHeightCard) {
                    targetHeight = screenHeightState.intValue * 0.7f
                } else if (!isSingleCardMode) {
                    targetHeight = bottomCardHeightsState.value.heights().last()
                }
                // Any change of target height animates over 250 ms with EaseOut instead of
                // jumping. The outer Box takes its height from this animated value, converting
                // px to dp.
                val animatedHeightState = animateFloatAsState(
                    targetHeight,
                    tween(durationMillis = 250, easing = EaseOut),
                    label = "globalChatBottomCardContainerHeight"
                )
                // In single-card mode the pager gets a one-entry list holding the animated
                // height, so its height follows the animation. Otherwise it gets the full list
                // of heights.
                val cardHeights = if (isSingleCardMode) {
                    listOf(animatedHeightState.value)
                } else {
                    bottomCardHeightsState.value.heights()
                }
                val cardHeight = if (isSingleCardMode) {
                    animatedHeightState.value
                } else {
                    val heights = bottomCardHeightsState.value.heights()
                    // If bottomCardIndex is outside the height list, the last height is used
                    // instead. For example, index 3 with two heights uses heights[1].
                    if (bottomCardIndex >= 0 && bottomCardIndex < heights.size) {
                        heights[bottomCardIndex]
                    } else {
                        bottomCardHeightsState.value.heights().last()
                    }
                }
                // Single-card mode always shows page 0, whatever bottomCardIndex says.
                val cardIndex = if (isSingleCardMode) 0 else bottomCardIndex
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .height(animatedHeightState.value.px2dp.dp)
                        .align(Alignment.BottomCenter)
                        .zIndex(if (isSingleCardMode) -1.0f else 0.0f)
                ) {
                    UpliftPageCardView(
                        Modifier.fillMaxSize(),
                        false,
                        45.dp,
                        cardHeights,
                        cardHeight,
                        cardIndex,
                        if (isSingleCardMode) null else cardPagerListener
                    ) {
                        BottomCardPageContent(
                            isCardContentActive, bottomCardIndex, cardInputBarCallback, uiState,
                            inputTextState, inputFocusedState, viewModel, initParam, isFenbeLix,
                            creationSource, isChatMode, focusManager, pages, isImeVisible, scrollToRoundState,
                            quateVikViewModel, navigator, isLoggedInState, styleAgreedState, isTopVisualEnabled,
                            asrButtonState, regenerateRequestState, modifyStoryTextState, modifyStoryImagesState,
                            quotedRoundState, mentionRoleState, styleChangeState, cardScrollOffsetState,
                            editingRoundState, modifyStoryExpandedState, customStyleAgreementState,
                            continueEditRoundState, continueEditDialogState, roundMenuState, voiceInputState,
                            pendingQuickActionState, dislikeDialogState, roundDislikeState, touchConsumedState,
                            session
                        )
                    }
                }
            }
        }
    }
    // An unlock overlay carried in uiState takes priority over rechargeState, which is used only
    // when uiState has none.
    val rechargeOverlayState = uiState.value.fenbeLixUnlockUiState ?: rechargeState.value
    GlobalChatRechargeOverlays(
        rechargeUiState = rechargeOverlayState,
        isEdit = uiState.value.editingMessage != null,
        creatorParams = viewModel.commonTrackingParams().mapValues { it.value.toString() },
        onCloseStoryUnlockOverlay = viewModel::closeStoryUnlockOverlay,
        onUnlockStory = viewModel::unlockStory,
        onCloseRechargeOverlay = viewModel::dismissRechargeOverlay,
        onRechargeFinish = viewModel::onRechargeFinish,
        onPointsDetailClick = viewModel::openPointsDetail,
        onClosePointsDetailOverlay = viewModel::closePointsDetail,
        onCloseLoadingDialog = viewModel::closeRechargeLoading,
    )
    val pendingQuickAction = pendingQuickActionState.value
    if (pendingQuickAction != null) {
        val roundIndex = uiState.value.currentRoundIndex()
        // The dialog needs the round at the current index. getOrNull returns null when the
        // index is out of range, which leads to the reset below. The callbacks are keyed on
        // roundIndex so that they act on the round that was shown.
        uiState.value.rounds().getOrNull(roundIndex)?.let { round ->
            val onDismissQuickAction: () -> Unit = remember(pendingQuickAction, viewModel, roundIndex) {
                { viewModel.dismissQuickAction(pendingQuickAction, roundIndex, pendingQuickActionState) }
            }
            val onConfirmQuickAction: () -> Unit = remember(pendingQuickAction, viewModel, roundIndex) {
                { viewModel.confirmQuickAction(pendingQuickAction, roundIndex, pendingQuickActionState) }
            }
            QuickActionConfirmDialog(pendingQuickAction, round, onDismissQuickAction, onConfirmQuickAction)
        } ?: run {
            // The current round is gone, so the pending action no longer applies.
            pendingQuickActionState.value = null
        }
    }
    // For a non-interactive story, the dislike image is the current round's image if it is
    // non-blank. Otherwise it falls back to the first round with a non-blank image. For an
    // interactive story it is the story cover URL when non-blank. In every other case it is
    // null.
    val dislikeImageUrl: String? = if (!isFenbeLix) {
        uiState.value.aiGeneratePicDataList.getOrNull(uiState.value.currentSelectPagerIndex)?.url
            ?.takeIf { !it.isBlank() }
            ?: uiState.value.aiGeneratePicDataList.firstOrNull { !it.url.isNullOrBlank() }?.url
    } else {
        uiState.value.coverImageData?.cdnPath?.takeIf { !it.isBlank() }
    }
    if (dislikeDialogState.value) {
        val defaultFeedbackOptions = AiFeedbackOptions.getDefaultFeedbackOptions()
        // The dialog closes only after the dislike has been submitted. uiState.value is read
        // when the user submits, not when the dialog opens.
        // The whole project is disliked at the message that ended the latest round.
        val onSubmitDislike: (String, String?) -> Unit = remember(viewModel, uiState) {
            { reason, comment ->
                uiState.value.latestRoundEndMessageId?.let { anchorId ->
                    viewModel.dislikeProject(anchorId, comment, listOf(reason))
                }
                dislikeDialogState.value = false
            }
        }
        val onDismissDislike: () -> Unit = remember { { dislikeDialogState.value = false } }
        DislikeReasonDialog(defaultFeedbackOptions, onSubmitDislike, onDismissDislike)
    }
    val dislikedRoundId = roundDislikeState.value
    if (dislikedRoundId != null) {
        // Keying on the round id makes a newly disliked round get a callback that submits for
        // that id. After submitting, the overlay is cleared.
        val onSubmitRoundDislike: (List<String>, String) -> Unit = remember(viewModel, dislikedRoundId) {
            { reasons, comment ->
                viewModel.dislikeProject(dislikedRoundId, comment, reasons)
                roundDislikeState.value = null
            }
        }
        val onDismissRoundDislike: () -> Unit = remember { { roundDislikeState.value = null } }
        RoundDislikeReasonOverlay(dislikeImageUrl, onSubmitRoundDislike, onDismissRoundDislike)
    }
    val debugFeedback = debugFeedbackState.value
    if (debugFeedback != null) {
        val onDismissDebugFeedback: () -> Unit = remember(debugFeedbackState) {
            { debugFeedbackState.value = null }
        }
        GlobalChatDebugFeedbackDialog(debugFeedback, onDismissDebugFeedback)
    }
    // The continue/discard handlers get both holders, so either one can clear the round and
    // close the dialog.
    if (continueEditDialogState.value) {
        val onContinueEdit: () -> Unit = remember(viewModel) {
            { viewModel.continueStoryEdit(continueEditRoundState, continueEditDialogState) }
        }
        val onDiscardEdit: () -> Unit = remember(viewModel) {
            { viewModel.discardStoryEdit(continueEditRoundState, continueEditDialogState) }
        }
        GlobalChatContinueEditStoryDialog(onContinueEdit, onDiscardEdit)
    }
    if (customStyleAgreementState.value) {
        val customStyleParams = viewModel.customStyleParams()
        // The shown event is reported once each time the agreement dialog enters composition.
        // It uses the params from that first composition.
        LaunchedEffect(Unit) {
            reportCustomStyleAgreementShown(customStyleParams)
        }
        val onAgree: () -> Unit = remember(
            customStyleParams, styleAgreedState, navigator, viewModel, isLoggedInState, quateVikViewModel
        ) {
            {
                onCustomStyleAgreementAccepted(
                    customStyleParams, customStyleAgreementState, styleAgreedState, viewModel,
                    isLoggedInState, creationSource, quateVikViewModel, navigator
                )
            }
        }
        CustomStyleAgreementDialog(onAgree)
    }
    // The loading overlay has a no-op dismiss, so it stays until the draft deletion on exit ends.
    if (uiState.value.isDeletingDraftOnExit) {
        LoadingOverlay(StringResources.getString(R.string.home_ai_loading), false) { }
    }
    if (uiState.value.showExitDialog) {
        val onDismissBackMenu = remember(viewModel) { viewModel::dismissBackMenu }
        val onExitWithoutSaving: () -> Unit = remember(viewModel, onExit) {
            { viewModel.exitWithoutSaving(onExit) }
        }
        val onSaveAndExit: () -> Unit = remember(viewModel, onExit) {
            { viewModel.saveDraftAndExit(onExit) }
        }
        // The save button label is "background generate" when
        // shouldUseFenbeLixBackgroundGenerateExitLabel returns true. Otherwise it is
        // "save draft".
        BackMenuDialog(
            onDismissBackMenu,
            onExitWithoutSaving,
            onSaveAndExit,
            saveText = stringResource(
                if (shouldUseFenbeLixBackgroundGenerateExitLabel(
                        isFenbeLix,
                        uiState.value.generationMode(),
                        uiState.value.hasBackgroundTask
                    )
                ) {
                    R.string.home_ai_background_generate
                } else {
                    R.string.home_ai_save_draft
                }
            )
        )
    }
    // Role creation shows the same loading overlay with a no-op dismiss, independent of the
    // isLoading overlay above.
    if (uiState.value.isCreatingRole()) {
        LoadingOverlay(StringResources.getString(R.string.home_ai_loading), false) { }
    }
    val roleLibraryRequest = uiState.value.roleLibraryRequest
    // This reruns on every change of the request, including when it turns null. It reads
    // uiState.value when the effect starts.
    LaunchedEffect(roleLibraryRequest) {
        viewModel.onRoleLibraryRequestChanged(uiState.value)
    }
    val currentRoleLibraryRequest = uiState.value.roleLibraryRequest
    if (currentRoleLibraryRequest != null) {
        // Preselected roles are reduced to trimmed character ids. Blank or missing ids are
        // dropped, and duplicates collapse in the set.
        val selectedRoleIds = currentRoleLibraryRequest.page().roles().mapNotNull { role: RoleItem ->
            role.characterId?.trim()?.takeIf { it.isNotEmpty() }
        }.toSet()
        // The selection is rebuilt whenever the request or its preselected roles change.
        val selectionKey = currentRoleLibraryRequest.requestId().toString() + ":" +
            selectedRoleIds.sorted().joinToString(",") + ":" + currentRoleLibraryRequest.version()
        // The selection lives across recompositions and is rebuilt only when selectionKey
        // changes. Because the ids are sorted, role order does not matter. For example,
        // request 7 with roles "b" and "a" at version 2 gives "7:a,b:2" either way.
        val roleSelection = remember(viewModel, selectionKey) {
            viewModel.roleLibrarySelection(selectionKey, selectedRoleIds)
        }
        val onRoleLibraryTabChange = remember(viewModel) { viewModel::onRoleLibraryTabChange }
        val onToggleRole: (RoleItem) -> Unit = remember(viewModel, roleSelection) {
            { role -> viewModel.toggleRoleSelection(roleSelection, role) }
        }
        val onCloseRoleLibrary: () -> Unit = remember(viewModel) { { viewModel.closeRoleLibrary() } }
        val onViewRole: (RoleItem) -> Unit = remember(viewModel, navigator) {
            { role -> viewModel.viewRole(role, navigator) }
        }
        val onEditRole: (RoleItem) -> Unit = remember(viewModel, navigator) {
            { role -> viewModel.editRole(role, navigator) }
        }
        val onConfirmRoles: () -> Unit = remember(viewModel) { { viewModel.confirmRoleSelection() } }
        GlobalChatRoleLibraryOverlay(
            currentRoleLibraryRequest, roleSelection, onOpenRoleDetail, onRoleLibraryTabChange, onToggleRole,
            onCloseRoleLibrary, onViewRole, onEditRole, onConfirmRoles
        )
    }
    val modifyingRole = uiState.value.modifyingRole()
    if (modifyingRole != null) {
        val modifyRoleTitle = uiState.value.modifyRoleTitle()
        val onModifyRoleNameChange = remember(viewModel) { viewModel::onModifyRoleNameChange }
        val onDismissModifyRole = remember(viewModel) { viewModel::dismissModifyRole }
        // Focus changes in the modify-role dialog are ignored.
        val onModifyRoleFocusChange: (Any?) -> Unit = remember { { } }
        // Keying on modifyingRole ties each update to the role currently being edited.
        val onUpdateModifyingRole: (Any?) -> Unit = remember(viewModel, modifyingRole) {
            { value -> viewModel.updateModifyingRole(modifyingRole, value) }
        }
        val onModifyRoleGenderChange: (Any?) -> Unit = remember(viewModel) {
            { gender -> viewModel.onModifyRoleGenderChange(gender) }
        }
        val onModifyRoleImageChange: (Any?, Any?) -> Unit = remember(viewModel) {
            { image, index -> viewModel.onModifyRoleImageChange(image, index) }
        }
        val onSaveModifiedRole = remember(viewModel) { viewModel::saveModifiedRole }
        ModifyRoleDialog(
            modifyRoleTitle, modifyingRole, onModifyRoleNameChange, onDismissModifyRole,
            onModifyRoleFocusChange, onUpdateModifyingRole, onModifyRoleGenderChange, onPickRoleAvatar,
            onOpenRoleDetail, onModifyRoleImageChange, onSaveModifiedRole
        )
    }
    if (uiState.value.genderDialogState.visible) {
        val genderRoleIndex = uiState.value.genderDialogState.roleIndex
        val genderRole = uiState.value.genderDialogState.roleItem
        val genderRoleName = genderRole?.name
        // onGenderPickerShown fires when the picker first shows, and again if the role index
        // or role name changes while it stays visible.
        LaunchedEffect(genderRoleIndex, genderRoleName) {
            viewModel.onGenderPickerShown()
        }
        val onGenderSelected = remember(viewModel) { viewModel::onGenderSelected }
        val onDismissGenderPicker = remember(viewModel) { viewModel::dismissGenderPicker }
        val onGenderConfirmed = remember(viewModel) { viewModel::onGenderConfirmed }
        GenderSelectionBottomSheet(onGenderSelected, onDismissGenderPicker, onGenderConfirmed)
    }
}

// Builds the conversation card: derives the input and attachment state, then wires every
// card callback to the view model and the screen's UI states.
@Composable
private fun ConversationCardContent(
    uiState: State<GlobalZenroBexUiState>,
    inputText: MutableState<String>,
    inputSelection: MutableState<TextRange>,
    viewModel: GlobalZenroBexViewModel2,
    param: GlobalZenroBexInitParam,
    isLocked: Boolean,
    kind: Int,
    isInputBlocked: Boolean,
    focusManager: FocusManager,
    cardItems: List<ViewPagerCardItem>,
    isFocusable: Boolean,
    draftText: MutableState<String>,
    navigator: AppNavigator,
    quateVikViewModel: QuateVikSharedViewModel,
    quateVikId: State<String>,
    isQuateVikSheetVisible: MutableState<Boolean>,
    requiresLogin: Boolean,
    inputBarCallback: InputBarCallback,
    asrButtonState: State<AsrButtonUiState>,
    firstDraftText: MutableState<String>,
    secondDraftText: MutableState<String>,
    isDraftPending: MutableState<Boolean>,
    showMentionSheet: MutableState<Boolean>,
    showStylePicker: MutableState<Boolean>,
    showImagePicker: MutableState<Boolean>,
    selectedInputMode: MutableIntState,
    showModeMenu: MutableState<Boolean>,
    isSendPending: MutableState<Boolean>,
    showStyleGuide: MutableState<Boolean>,
    renameText: MutableState<String>,
    showRenameDialog: MutableState<Boolean>,
    showLoginDialog: MutableState<Boolean>,
    showVoiceRecorder: MutableState<Boolean>,
    mediaPreview: MutableState<MediaPreviewState>,
    showDeleteConfirm: MutableState<Boolean>,
    pendingDeleteId: MutableState<String>,
    inputCardBounds: MutableState<Rect>,
    modifier: Modifier = Modifier,
    showImageActions: Boolean,
    cardInputBarCallback: InputBarCallback,
    contentPadding: PaddingValues = PaddingValues(vertical = 12.dp),
) {
    // The effect is keyed only on the selected character ids, so typing does not restart it. It
    // reads uiState.value when it runs, not when it was launched.
    LaunchedEffect(uiState.value.selectedCharacterIds) {
        // Keep the typed text and caret in step with the selected character mentions.
        viewModel.syncCharacterMentions(uiState.value, inputText, inputSelection)
    }
    // The raw showImageActions is passed to the card alongside this resolved value, and the card
    // receives both.
    val showImageAction = resolveGlobalChatImageActionBarVisible(showImageActions)
    val inputFeature = viewModel.inputFeature
    // Image-input projects keep their images in the chat-input lists, and other projects use the
    // conversation lists. Failed images are always taken from the same source, so both stay
    // paired.
    val pendingImages = if (inputFeature.isImageInputProject()) uiState.value.pendingChatInputImages else uiState.value.pendingConversationImages
    val failedImages = if (inputFeature.isImageInputProject()) uiState.value.failedChatInputImages else uiState.value.failedConversationImages
    val previewImageStates = buildChatInputImagePreviewStates(pendingImages, failedImages)
    // An image-input project can always edit. Any other project can edit only once the input
    // feature reports it is ready to start.
    val canEditInput = inputFeature.isImageInputProject() || inputFeature.isReadyToStart()
    val canAddMoreRoles = viewModel.canAddMoreRoles(uiState.value)
    val maxImageCount = inputFeature.getMaxImageCount()
    // This must pick the same pending and failed lists as pendingImages and failedImages above.
    // Otherwise the upload indicator would track a different list from the one being previewed.
    val hasUploadingImages = if (inputFeature.isImageInputProject()) {
        hasUploadingInputImages(uiState.value.pendingChatInputImages, uiState.value.failedChatInputImages)
    } else {
        hasUploadingInputImages(uiState.value.pendingConversationImages, uiState.value.failedConversationImages)
    }
    // The policy combines the creation mode from the state with the one from the launch param,
    // plus the lock and editability flags. Both image entries below come from it.
    val attachmentEntryPolicy = resolveGlobalChatInputAttachmentEntryPolicy(
        uiState.value.creationMode,
        param.creationMode,
        isLocked,
        canEditInput,
    )
    // The editing entry exists if either the interactive-story or the conversation image entry is
    // allowed.
    val hasEditingEntry = attachmentEntryPolicy.canShowFenbeLixImageEntry ||
        attachmentEntryPolicy.canShowConversationImageEntry
    val editingMessage = uiState.value.editingMessage
    // A null editingMessage means nothing is being edited, so the editing image entry stays off.
    val shouldEnableEditingImageEntry = editingMessage != null && editingMessage.hasStartInputAssets
    // The redesign flag is read here and again below. Both reads happen in the same composition,
    // so they agree unless the config changes between them.
    val editingImageAddEntryVisible = resolveGlobalChatEditingImageAddEntryVisible(
        hasEditingEntry,
        shouldEnableEditingImageEntry,
        FeatureConfigs.isCreationTabRedesignEnabled(),
    )
    // cardState is the state at the time of this composition. The callbacks below read
    // uiState.value themselves, so they see the state at the moment of the tap rather than this
    // snapshot.
    val cardState = uiState.value
    val asrButton = asrButtonState.value
    val isCreationTabRedesignEnabled = FeatureConfigs.isCreationTabRedesignEnabled()
    // The attachment mode reuses the image lists and the entry flags computed above, so it always
    // agrees with the preview states passed alongside it.
    val attachmentMode = buildGlobalChatInputAttachmentMode(
        uiState.value,
        isLocked,
        pendingImages,
        previewImageStates,
        attachmentEntryPolicy.canShowFenbeLixImageEntry,
        attachmentEntryPolicy.canShowConversationImageEntry,
        canAddMoreRoles,
        maxImageCount,
    )
    // This is the id of the message that ended the latest round, handed to the card as is.
    val endMessageId = uiState.value.latestRoundEndMessageId
    val textValue = inputText.value
    val selection = inputSelection.value
    // Only kind 1 counts as one-to-one. Every other value, including 0, does not.
    val isOneToOne = kind == 1
    // Inline review follows the storyboard review setting in the current state.
    val isInlineActive = uiState.value.isStoryboardReviewEnabled()
    // Input stays editable only while nothing blocks it and no reference image is being prepared.
    val imageRefPrepareInputEnabled =
        !(isInputBlocked || uiState.value.isBaseImageUploading || uiState.value.isWsReconnecting)

    // Arguments are positional, so their order must match the parameter list of
    // GlobalChatConversationCard exactly. Many neighbouring lambdas share a shape, so a swap would
    // still compile and only misroute taps.
    GlobalChatConversationCard(
        cardState,
        asrButton,
        cardItems,
        showImageActions,
        showImageAction,
        isCreationTabRedesignEnabled,
        { viewModel.exitCreator(param) },
        attachmentMode,
        hasEditingEntry,
        editingImageAddEntryVisible,
        canAddMoreRoles,
        maxImageCount,
        pendingImages,
        previewImageStates,
        hasUploadingImages,
        modifier,
        isFocusable,
        endMessageId,
        textValue,
        selection,
        { value -> viewModel.onInputValueChange(value, inputText, inputSelection) },
        { value -> viewModel.insertInputText(value, inputText, inputSelection) },
        { input, value, count ->
            viewModel.sendInput(
                input, value, count, uiState.value, draftText, inputText, inputSelection, isSendPending,
                isInputBlocked, showMentionSheet, showStylePicker, showImagePicker, showModeMenu, isDraftPending,
            )
        },
        { viewModel.onAttachmentClick(it) },
        viewModel::stopGeneration,
        viewModel::openRoleLibrary,
        viewModel::selectInputType,
        viewModel::openAlbum,
        viewModel::retryInputImageUpload,
        viewModel::removeImage,
        viewModel::previewImage,
        { first, second -> viewModel.moveInputImage(first, second) },
        viewModel::selectCharacterImage,
        viewModel::searchCharacters,
        viewModel::selectQuateVik,
        { first, second -> viewModel.openCharacterCreator(first, second, kind) },
        { first, second, third -> viewModel.selectCharacterStyle(first, second, third) },
        viewModel::updateScriptTurn,
        { viewModel.openCharacterMention(it) },
        { value -> viewModel.openQuateVikEditor(value, quateVikViewModel, navigator, kind, quateVikId.value) },
        isOneToOne,
        isInlineActive,
        { viewModel.removeCharacterMention(it) },
        { value ->
            viewModel.createQuateVik(
                value, quateVikViewModel, quateVikId.value, kind, navigator, isQuateVikSheetVisible, showStyleGuide,
            )
        },
        viewModel::toggleTtsPlayback,
        viewModel::updateVolume,
        viewModel::updateCircleImage,
        { value -> quateVikViewModel.selectStyle(value, viewModel, uiState.value) },
        { value ->
            viewModel.applyFirstDraft(
                value, uiState.value, isInputBlocked, focusManager, inputText, inputSelection, firstDraftText,
                secondDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        { first, second ->
            viewModel.applyDraftAt(
                1, first, second, uiState.value, isInputBlocked, focusManager, inputText, inputSelection,
                firstDraftText, secondDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        { value ->
            viewModel.applyDraft(
                1, value, uiState.value, isInputBlocked, focusManager, inputText, inputSelection,
                firstDraftText, secondDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        imageRefPrepareInputEnabled,
        { value -> viewModel.startRename(value, renameText, showRenameDialog) },
        { first, second, third -> viewModel.editScriptContent(first, second, third) },
        { first, second, third -> viewModel.insertScriptContent(first, second, third) },
        { first, second, third -> viewModel.replaceScriptContent(first, second, third) },
        viewModel::deleteScriptTurn,
        viewModel::modifyScriptTurn,
        { first, second -> viewModel.expandScriptTurn(first, second) },
        { first, second -> viewModel.collapseScriptTurn(first, second) },
        viewModel::reorderScriptTurn,
        viewModel::retryMessage,
        { value ->
            viewModel.applySecondDraft(
                value, uiState.value, isInputBlocked, focusManager, inputText, inputSelection, secondDraftText,
                firstDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        { first, second ->
            viewModel.applyDraftAt(
                0, first, second, uiState.value, isInputBlocked, focusManager, inputText, inputSelection,
                firstDraftText, secondDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        { value ->
            viewModel.applyDraft(
                0, value, uiState.value, isInputBlocked, focusManager, inputText, inputSelection,
                secondDraftText, firstDraftText, isDraftPending, showMentionSheet, showStylePicker, showImagePicker,
                selectedInputMode, showModeMenu, isSendPending,
            )
        },
        { value -> viewModel.confirmRename(value, renameText, showRenameDialog) },
        viewModel::deleteMessage,
        viewModel::editMessage,
        viewModel::cancelEditing,
        viewModel::copyMessage,
        viewModel::regenerateMessage,
        { first, second -> viewModel.rateMessage(first, second) },
        { first, second -> viewModel.reportMessage(first, second) },
        viewModel::loadMoreMessages,
        { viewModel.openVideo(it) },
        viewModel::openImagePreview,
        viewModel::openVideoPreview,
        viewModel::dismissMediaPreview,
        { value ->
            if (requiresLogin) {
                // Same login gate as the suggestion and auto-continue handlers. The choice is not
                // forwarded to the view model while login is required.
                showLoginDialog.value = true
            } else {
                // uiState.value is read when the choice arrives, so the latest messages are used.
                viewModel.continueWithChoice(value, uiState.value)
            }
        },
        viewModel::downloadImages,
        { value ->
            if (requiresLogin) {
                showLoginDialog.value = true
            } else {
                viewModel.applySuggestion(value, uiState.value)
            }
        },
        {
            if (requiresLogin) {
                // With login required, the action is dropped rather than queued. After logging in,
                // the user has to trigger it again. requiresLogin is read from this composition.
                showLoginDialog.value = true
            } else {
                viewModel.autoContinue(uiState.value)
            }
        },
        { viewModel.openVoiceRecorder(showVoiceRecorder) },
        { viewModel.cancelVoiceRecorder(showVoiceRecorder) },
        { value -> viewModel.sendVoiceRecording(value, showVoiceRecorder) },
        { mediaPreview.value = it },
        { mediaPreview.value = it },
        viewModel::submitForm,
        viewModel::fillForm,
        { first, second -> viewModel.fillFormField(first, second) },
        { first, second -> viewModel.requestDelete(first, second, showDeleteConfirm) },
        viewModel::selectFormOption,
        viewModel::updateFormField,
        viewModel::toggleFormSection,
        { viewModel.openRole(it) },
        { viewModel.submitAllForms() },
        viewModel::openFormAttachment,
        { first, second -> viewModel.requestDeleteById(first, second, pendingDeleteId) },
        { viewModel.openRolePrivateList() },
        { viewModel.openRolePublicList() },
        null,
        viewModel::continueStory,
        viewModel::retryConnection,
        { viewModel.dismissFloating() },
        viewModel::dismissTooltip,
        inputBarCallback,
        { inputCardBounds.value = it },
        contentPadding,
    )
}

private const val GLOBAL_CHAT_ART_STYLE_VISIBLE_COUNT = 7

private const val GLOBAL_CHAT_ART_STYLE_VISIBLE_COUNT_WITH_ADD = 6

private const val GLOBAL_CHAT_CONTINUE_EDIT_STORY_DESCRIPTION_TEXT = "编辑故事描述"

private const val VISUAL_BACKGROUND_GRADIENT_END: Float = 1f

private const val VISUAL_BACKGROUND_GRADIENT_FULL: Float = 0.3f

private const val VISUAL_BACKGROUND_GRADIENT_MID: Float = 0.15f

private const val VISUAL_BACKGROUND_GRADIENT_START: Float = 0f

private const val VISUAL_BACKGROUND_WHITE_OVERLAY_FULL_PROGRESS: Float = 0.3f

private const val VISUAL_BACKGROUND_WHITE_OVERLAY_MIN_ALPHA: Float = 0.1f

@Composable
private fun GlobalChatContinueEditStoryDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Back press and outside taps are both turned off, so onDismissRequest never fires from them.
    // The dialog stays up until the caller reacts to Cancel or Confirm and stops showing it.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        // The width is fixed at 280dp while the height follows the content, so a long title wraps
        // and makes the card taller rather than wider.
        Card(
            modifier = Modifier
                .width(280.dp)
                .wrapContentHeight(),
            shape = RoundedCornerShape(36.dp),
            colors = CardDefaults.cardColors(
                containerColor = AppTheme.colors.containerColor
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // Only bottom padding is set here because the title's own 24dp vertical padding
            // provides the gap at the top.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(HomeStringResIds.home_global_chat_continue_edit_story_title),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 24.dp),
                    color = AppTheme.colors.textColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Start,
                    lineHeight = 24.sp
                )
                // The row is a fixed 48dp and the buttons use fillMaxHeight, so both are exactly
                // 48dp tall. Their 26dp corner radius is more than half that height.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .height(48.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both buttons take weight(1f), so they share the row width equally after the
                    // 12dp gap. On the 280dp card with 16dp side padding, each is (280 - 32 - 12)
                    // / 2 = 118dp wide.
                    DialogButton(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f),
                        button = StandardDialogButton.cancel(
                            text = stringResource(StringResIds.common_cancel),
                            onClick = onDismiss,
                        ),
                        shape = RoundedCornerShape(26.dp),
                    )
                    DialogButton(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f),
                        button = StandardDialogButton.confirm(
                            text = stringResource(HomeStringResIds.home_edit_desc),
                            onClick = onConfirm,
                        ),
                        shape = RoundedCornerShape(26.dp),
                    )
                }
            }
        }
    }
}

internal fun GlobalZenroBexUiState.shouldUsePendingTextModeDisplay(
    isConversationContentVisible: Boolean,
): Boolean {
    return curPageType == InputPanelMode.CHAT &&
        (queueState == QueueState.QUEUING || isSubmitting) &&
        pendingReply == null &&
        !isConversationContentVisible
}

internal fun shouldEnterFenbeLixPreviewFromTopCard(
    card: ViewPagerCardState?,
    showCharacterSystemTab: Boolean,
): Boolean {
    return !showCharacterSystemTab && card != null && isGeneratingOrPlaceholder(card).not()
}

internal fun shouldBlockEmptyChatInputSend(
    trimmedText: String,
    hasAttachedImage: Boolean,
    hasCharacter: Boolean,
    hasSelectedConversation: Boolean,
    hasModifyingCharacterFields: Boolean,
    isProcessingImages: Boolean,
): Boolean {
    // Send is blocked only when there is nothing to send: no text, image, character, conversation
    // or pending edit.
    return trimmedText.isBlank() &&
        hasAttachedImage.not() &&
        hasCharacter.not() &&
        hasSelectedConversation.not() &&
        hasModifyingCharacterFields.not() &&
        isProcessingImages.not()
}

internal fun resolveGlobalChatEditingImageAddEntryVisible(
    hasCharacter: Boolean,
    hasSelectedConversation: Boolean,
    shouldShowFenbeLixGeneratingDesign: Boolean = false,
): Boolean {
    // Without a character the entry is hidden; with one, a selected conversation hides it unless
    // the generating design is showing.
    return hasCharacter &&
        (shouldShowFenbeLixGeneratingDesign ||
            hasSelectedConversation.not())
}

internal fun resolveGlobalChatInputAttachmentEntryPolicy(
    curPageType: InputPanelMode,
    globalChatPageType: ContentType,
    hasTextInput: Boolean,
    hasCharacter: Boolean,
): InputAttachmentEntryPolicy {
    val isChatImagePage = curPageType == InputPanelMode.INPUT && globalChatPageType == ContentType.IMAGE
    val showLocalAlbumEntry = hasCharacter && hasTextInput
    // The local album and character entries are mutually exclusive, and depend on whether text has
    // been typed.
    val showCharacterEntry = hasCharacter &&
        hasTextInput.not() &&
        isChatImagePage.not()

    return InputAttachmentEntryPolicy(
        showLocalAlbumEntry,
        showCharacterEntry,
    )
}

private fun isGeneratingOrPlaceholder(card: ViewPagerCardState): Boolean {
    // An AI-generate card with no picture url yet, or still showing its halo, counts as
    // generating.
    return card.isGenerating ||
        (card.cardType == ViewPagerCardType.TYPE_AI_GENERATE &&
            (card.aiGeneratePicData?.url.isNullOrEmpty() || card.showHalo)
        )
}

internal fun shouldUseFenbeLixBackgroundGenerateExitLabel(
    isFenbeLixDownGeneratingMode: Boolean,
    showSkipEntry: Boolean,
    isBackgroundImageGenerating: Boolean,
): Boolean {
    return isFenbeLixDownGeneratingMode &&
        shouldShowFenbeLixBackgroundGenerateHint(
            showSkipEntry,
            isBackgroundImageGenerating
        )
}

private fun buildVisualBackgroundBrush(
    backgroundColor: Color,
    overlayColor: Color,
): Brush {
    // The 0.30 and 1.00 stops share one alpha, so the overlay is full from 30% of the height down,
    // and the top starts at a 10% overlay.
    return Brush.verticalGradient(
        0.00f to backgroundColor.withWhiteOverlay(alpha = 0.00f, overlayColor = overlayColor),
        0.15f to backgroundColor.withWhiteOverlay(alpha = 0.15f, overlayColor = overlayColor),
        0.30f to backgroundColor.withWhiteOverlay(alpha = 0.30f, overlayColor = overlayColor),
        1.00f to backgroundColor.withWhiteOverlay(alpha = 0.30f, overlayColor = overlayColor),
    )
}

internal fun ImageData.toPhotoBackgroundColor(): Color? {
    // A blank theme color falls back to the render info color, which may also be null.
    return themeColor?.takeIf { it.isNotBlank() }?.let { hex ->
        Color(android.graphics.Color.parseColor(hex))
    } ?: renderInfo?.toComposeColor()
}

// Maps the gradient stop onto an overlay alpha between 0.1 and 1, reaching full overlay at 0.3.
private fun Color.withWhiteOverlay(alpha: Float, overlayColor: Color): Color {
    val clampedAlpha = when {
        alpha <= 0f -> 0.1f
        // Linear ramp between the end points, e.g. a stop of 0.15 gives 0.1 + 0.9 * (0.15 / 0.3) =
        // 0.55.
        alpha < 0.3f -> 0.1f + 0.9f * (alpha / 0.3f)
        else -> 1f
    }.coerceIn(0.1f, 1f)
    return overlayColor.copy(alpha = clampedAlpha).compositeOver(this)
}

private fun buildGlobalChatInputAttachmentMode(
    uiState: GlobalZenroBexUiState,
    isConversationImageMode: Boolean,
    pendingConversationImages: List<ImageData>,
    pendingLocalChatInputImages: List<ChatInputImagePreviewState>,
    allowConversationImages: Boolean,
    allowCharacterImages: Boolean,
    canAddImage: Boolean,
    imageLimit: Int,
): GlobalChatInputAttachmentMode {
    val reservedImageSlots = FeatureConfigs.getUserCharacterCreateReferImageLimit()
    val characterCreationInitialData = uiState.characterCreationInitialData
    val characterItems = uiState.characterItems
    // Order sets priority: character-creation data beats character items, which beat conversation
    // images, then character images.
    if (characterCreationInitialData != null) {
        // Falls back to the character's existing refer images when nothing is pending.
        val currentImageData = uiState.pendingModifyCharacterReferImages.ifEmpty {
            uiState.referImages.orEmpty().mapNotNull { image ->
                val imageUrl = image.url?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                ImageData(
                    type = ImageType.TYPE_NETWORK,
                    path = imageUrl,
                    themeColor = image.themeColor,
                    cdnPath = imageUrl,
                    photoSource = image.photoSource,
                )
            }
        }
        val failedItems = buildChatInputImagePreviewStates(
            currentImageData,
            uiState.failedModifyCharacterReferImages,
        )
        val existingItems = uiState.referImages.orEmpty()
        val sources = (pendingLocalChatInputImages + failedItems)
            .distinctBy { it.image.path to it.image.cdnPath }
        return CharacterReference(
            existingItems,
            sources,
            reservedImageSlots,
            currentImageData.size < reservedImageSlots
        )
    }
    if (characterItems != null) {
        return WithCharacter(
            characterItems,
            reservedImageSlots,
            characterItems.size < reservedImageSlots
        )
    }
    if (allowConversationImages && isConversationImageMode) {
        return ConversationImages(pendingConversationImages, pendingLocalChatInputImages, imageLimit, canAddImage)
    }
    if (allowCharacterImages) {
        return ConversationImageSet(pendingConversationImages, pendingLocalChatInputImages, imageLimit, canAddImage)
    }
    return NoneOption
}

/**
 * Both popups are hidden before the init param is built and the custom style screen opened, and
 * the click is reported before any of this.
 */
internal fun onCustomStyleConfirmClick(
    extras: Map<String, Any?>,
    showCustomStylePopup: MutableState<Boolean>,
    showSecondaryPopup: MutableState<Boolean>,
    mainViewModel: GlobalZenroBexViewModel2,
    isArtMode: State<Boolean>,
    selectedCardIndex: Int,
    quateVikSharedVm: QuateVikSharedViewModel,
    navigator: AppNavigator,
) {
    val event = AppLogEventBuilder.create("custom_style_popup_click")
    event.putString("click_name", "confirm")
    event.putAll(extras)
    event.report()
    setCustomStylePopupVisible(showCustomStylePopup, false)
    setSecondaryPopupVisible(showSecondaryPopup, false)
    val initParam = buildCustomStyleInitParam(mainViewModel, isArtMode, selectedCardIndex, quateVikSharedVm)
    navigateToCustomStyle(navigator, initParam)
}

private fun emptyActionOne() {}

/**
 * While the preview state says it is already exiting, this does nothing, so repeated taps start no
 * second draft check; onLeave is left to runDraftCheck.
 */
internal fun onLeaveWithDraftCheck(
    mainViewModel: GlobalZenroBexViewModel2,
    onLeave: () -> Unit,
) {
    val previewFeature = mainViewModel.previewFeature
    if (!previewFeature.stateStore.currentState().isExiting) {
        previewFeature.stateStore.update(DispatchFunction1(1))
        previewFeature.scope.launch {
            previewFeature.runDraftCheck(onLeave)
        }
    }
}

/**
 * Unlike onLeaveWithDraftCheck there is no isExiting guard, and onLeave runs at once, right after
 * the state update.
 */
internal fun onLeaveWithoutSave(
    mainViewModel: GlobalZenroBexViewModel2,
    onLeave: () -> Unit,
) {
    val previewFeature = mainViewModel.previewFeature
    previewFeature.stateStore.update(DispatchFunction1(3))
    onLeave()
}

private fun emptyActionTwo() {}

/**
 * The branch order sets priority: blank project id, then publishing in progress, then locked
 * billing, then an interactive preview. Image checks only apply when no interactive preview
 * exists.
 */
internal fun onPublishClick(
    mainViewModel: GlobalZenroBexViewModel2,
    visibility: MutableState<PermissionType2>,
    shareChannel: MutableState<ShareChannel>,
    doPublishStory: (BaseStory, ShareChannel) -> Unit,
    doPublishStoryToChannel: (BaseStory, ShareChannel, Boolean) -> Unit,
    doPublishFenbeLix: (InteractiveComicItem, ShareChannel) -> Unit,
    doPublishFenbeLixToChannel: (InteractiveComicItem, ShareChannel, Boolean) -> Unit,
) {
    val currentVisibility = readVisibility(visibility)
    val currentShareChannel = readShareChannel(shareChannel)
    // These callbacks read visibility and share channel again when a publish succeeds, so they use
    // the values current at that moment, not those at click time.
    val onStoryPreviewConfirm = { story: BaseStory ->
        onStoryConfirmed(
            doPublishStory = doPublishStory,
            doPublishStoryToChannel = doPublishStoryToChannel,
            visibility = visibility,
            shareChannel = shareChannel,
            story = story,
        )
    }
    val onFenbeLixPreviewConfirm = { interactiveComic: InteractiveComicItem ->
        onInteractiveComicConfirmed(
            doPublishFenbeLix = doPublishFenbeLix,
            doPublishFenbeLixToChannel = doPublishFenbeLixToChannel,
            visibility = visibility,
            shareChannel = shareChannel,
            interactiveComic = interactiveComic,
        )
    }

    val previewFeature = mainViewModel.previewFeature
    val hasWriteStoragePermission = previewFeature.writeStorageCheckedFlag
    val previewState = previewFeature.stateStore.currentState()
    val projectId = previewState.projectId
    val imageResults = previewState.aiGeneratePicDataList
    when {
        projectId.isBlank() -> {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_ai_project_id_empty_toast))
        }

        previewState.isPublishing -> { /* 发布中 */ }

        previewState.fenbeLixBilling?.locked == true -> {
            previewFeature.checkPointsForUnlock()
        }

        previewState.fenbeLixPreview != null -> {
            when {
                previewState.fenbeLixPreview?.isValid() != true -> {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_interactive_story_preview_unavailable),
                    )
                }

                previewState.fenbeLixGeneration.status == GenerationStatus.AUDIT_FAILED -> {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_interactive_story_audit_failed),
                    )
                }

                previewState.fenbeLixGeneration.status == GenerationStatus.FAILED -> {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_interactive_story_publish_blocked),
                    )
                }

                else -> {
                    previewFeature.scope.launch {
                        previewFeature.runFenbeLixPublish(
                            state = previewState,
                            visibility = currentVisibility.value,
                            onPublishSuccess = onFenbeLixPreviewConfirm,
                        )
                    }
                }
            }
        }

        // 图片列表未完成
        imageResults.none { !it.imageUrl.isNullOrBlank() } -> {
            // An empty imageResults list also ends here, since none() is true for it.
            ToastUtils2.shortToast(StringResources.getString(R.string.home_ai_image_list_required))
        }

        // 有需要解锁的图片
        imageResults.any { !it.imageUrl.isNullOrBlank() && it.isLocked } -> {
            // Only images that already have a URL count; a locked entry without a URL never
            // triggers an unlock.
            previewFeature.checkPointsForUnlock()
        }

        else -> {
            // The flag is set before the request, so storage permission is asked for at most once.
            // Later clicks publish without asking, even if it was denied.
            val hasPermissions = PermissionProxy.hasPermissions(CommonPermissionType.WRITE_STORAGE)
            val storageRequested = hasWriteStoragePermission.getValue()
            if (!storageRequested) {
                hasWriteStoragePermission.setValue(true)
            }
            if (!hasPermissions && !storageRequested) {
                // Both the grant and the deny callbacks publish, so a denial never blocks
                // publishing.
                PermissionUtil.requestStorage(
                    {
                        previewFeature.publishStory(
                            state = previewState,
                            visibility = currentVisibility.value,
                            shareChannel = currentShareChannel,
                            onPublishSuccess = onStoryPreviewConfirm,
                        )
                    },
                    {
                        previewFeature.publishStory(
                            state = previewState,
                            visibility = currentVisibility.value,
                            shareChannel = currentShareChannel,
                            onPublishSuccess = onStoryPreviewConfirm,
                        )
                    },
                )
            } else {
                // 发布故事
                previewFeature.publishStory(
                    state = previewState,
                    visibility = currentVisibility.value,
                    shareChannel = currentShareChannel,
                    onPublishSuccess = onStoryPreviewConfirm,
                )
            }
        }
    }
}

/**
 * FRIENDS_ONLY uses the plain publish call; every other visibility goes through the channel
 * variant with false.
 */
private fun onStoryConfirmed(
    doPublishStory: (BaseStory, ShareChannel) -> Unit,
    doPublishStoryToChannel: (BaseStory, ShareChannel, Boolean) -> Unit,
    visibility: MutableState<PermissionType2>,
    shareChannel: MutableState<ShareChannel>,
    story: BaseStory,
) {
    val currentVisibility = readVisibility(visibility)
    val currentShareChannel = readShareChannel(shareChannel)
    if (currentVisibility == PermissionType2.FRIENDS_ONLY) {
        doPublishStory(story, currentShareChannel)
    } else {
        doPublishStoryToChannel(story, currentShareChannel, false)
    }
}

private fun onInteractiveComicConfirmed(
    doPublishFenbeLix: (InteractiveComicItem, ShareChannel) -> Unit,
    doPublishFenbeLixToChannel: (InteractiveComicItem, ShareChannel, Boolean) -> Unit,
    visibility: MutableState<PermissionType2>,
    shareChannel: MutableState<ShareChannel>,
    interactiveComic: InteractiveComicItem,
) {
    val currentVisibility = readVisibility(visibility)
    val currentShareChannel = readShareChannel(shareChannel)
    if (currentVisibility == PermissionType2.FRIENDS_ONLY) {
        doPublishFenbeLix(interactiveComic, currentShareChannel)
    } else {
        doPublishFenbeLixToChannel(interactiveComic, currentShareChannel, false)
    }
}

/**
 * acceptedRoles holds only characters this confirmation newly added. A null target accepts
 * nothing, but the selection is still cleared.
 */
internal fun onRoleLibraryConfirmed(
    mainViewModel: GlobalZenroBexViewModel2,
    roleLibraryViewModel: RoleLibraryViewModel2?,
    characters: List<CharacterItem>,
) {
    val zendaRioController = mainViewModel.creatorController
    val target = zendaRioController.stateStore.currentState().roleSelectionTarget
    val acceptedRoles: List<CharacterItem> = if (target == null) {
        emptyList()
    } else {
        val cardKey = target.cardKey
        if (cardKey == "with_character_input") {
            val characterInput = zendaRioController.stateStore.currentState().characterInput
            val previousCharacters = characterInput?.characters
                ?: zendaRioController.stateStore.currentState().selectedCharacters
                ?: emptyList()
            val previousIdentities = previousCharacters.mapTo(LinkedHashSet()) { it.roleIdentity() }
            // Every pick is tagged addType 10. Duplicates by roleIdentity keep the first
            // occurrence.
            val pickedCharacters = characters
                .map { it.copy(addType = 10) }
                .distinctBy { it.roleIdentity() }
            // activeInputKey is cleared and the state updated before the selection is applied, and
            // the result is read back only afterwards.
            zendaRioController.activeInputKey = null
            zendaRioController.stateStore.update(RoleStateReducer(19))
            zendaRioController.onCharactersSelected(pickedCharacters)
            // Only the input that was being edited when the library opened counts
            val currentCharacters = if (characterInput != null) {
                zendaRioController.stateStore.currentState().characterInput
                    ?.takeIf { it.id == characterInput.id }
                    ?.characters
                    ?: emptyList()
            } else {
                zendaRioController.stateStore.currentState().selectedCharacters ?: emptyList()
            }
            RoleLibraryEvents.onRolesConfirmed()
            val pickedIdentities = pickedCharacters.mapTo(LinkedHashSet()) { it.roleIdentity() }
            // For example, previous {A}, picked {A, B}, result {A, B} gives accepted {B}. A
            // already existed, and roles the controller did not keep are left out.
            currentCharacters.filter {
                !previousIdentities.contains(it.roleIdentity()) && pickedIdentities.contains(it.roleIdentity())
            }
        } else {
            // Only TYPE_ROLE items with a non-blank name survive. If none remain, or the card has
            // no roles (null), the card state is cleared and nothing is accepted.
            val pickedRoles = characters
                .map { RoleItemMappers.toRoleItem(it.copy(addType = 10)) }
                .filter { it.type == RoleItemType.TYPE_ROLE && !it.name.isBlank() }
                .distinctBy { RoleItemMappers.selectionIdentity(it) }
            if (pickedRoles.isEmpty()) {
                zendaRioController.clearCardState()
                emptyList()
            } else {
                val previousRoles = zendaRioController.formCardRoles(cardKey)
                if (previousRoles == null) {
                    zendaRioController.clearCardState()
                    emptyList()
                } else {
                    val insertIndex = target.anchor.index
                    // Picked roles go into the add slot at the anchor index, or at the end
                    val mergedRoles = buildList {
                        var inserted = false
                        ZendaRioController.roleSlots(previousRoles).forEachIndexed { index, item ->
                            when (item.type) {
                                RoleItemType.TYPE_ADD -> if (!inserted && index == insertIndex) {
                                    addAll(pickedRoles)
                                    inserted = true
                                }
                                RoleItemType.TYPE_ROLE -> add(item)
                            }
                        }
                        if (!inserted) {
                            addAll(pickedRoles)
                        }
                    }.distinctBy { RoleItemMappers.selectionIdentity(it) }
                    zendaRioController.activeInputKey = null
                    zendaRioController.stateStore.update(
                        FormCardRolesReducer(zendaRioController, cardKey, mergedRoles, 0),
                    )
                    val previousIdentities = previousRoles.mapTo(LinkedHashSet()) { RoleItemMappers.selectionIdentity(it) }
                    // Identities are read after the reducer has run, so only roles that actually
                    // landed in the card count as added.
                    val addedIdentities = (zendaRioController.formCardRoles(cardKey) ?: emptyList())
                        .map { RoleItemMappers.selectionIdentity(it) }
                        .filter { !previousIdentities.contains(it) }
                        .toSet()
                    zendaRioController.submitFormCardRoleUpdate(cardKey)
                    // Added roles are mapped back to the original characters by matching the
                    // identity of their role item.
                    characters
                        .filter { addedIdentities.contains(RoleItemMappers.selectionIdentity(RoleItemMappers.toRoleItem(it))) }
                        .distinctBy { it.roleIdentity() }
                }
            }
        }
    }
    // Accepted characters without a characterId are not passed on.
    roleLibraryViewModel?.confirmAcceptedRoles(acceptedRoles.mapNotNull { it.characterId })
    mainViewModel.clearRoleSelection()
}

internal fun onAddRoleClick(mainViewModel: GlobalZenroBexViewModel2) {
    mainViewModel.clearRoleSelection()
    val zendaRioController = mainViewModel.creatorController
    val target = zendaRioController.stateStore.currentState().roleSelectionTarget
    // With no selection target nothing opens. The character input path sets activeInputKey before
    // its reducer runs, while form cards are cleared before the library opens.
    if (target != null) {
        val anchor = target.anchor
        if (target.cardKey == "with_character_input") {
            zendaRioController.activeInputKey = "with_character_input"
            zendaRioController.stateStore.update(CharacterInputReducer(anchor, 7))
        } else {
            zendaRioController.clearCardState()
            zendaRioController.openRoleLibrary(target.cardKey, anchor.index, anchor.role, anchor.source)
        }
    }
}

private fun onRoleCardClick(
    mainViewModel: GlobalZenroBexViewModel2,
    navigator: AppNavigator,
    role: RoleSummary,
) {
    // If the role cannot become a CharacterItem, nothing happens and the selection stays as it is.
    val characterItem = role.toCharacterItem() ?: return
    mainViewModel.clearRoleSelection()
    mainViewModel.creatorController.clearCardState()

    // A tap opens a text creator seeded with this one character and no related characters.
    val param = GlobalZenroBexInitParam(
        from = "global_chat_creator",
        projectType = ProjectType.TEXT.value,
        creatorMode = CreatorMode.TEXT,
        fromRoleTab = true,
        characterInitialData = CharacterInitialData("create", "role_tab_create"),
        character = characterItem,
        relatedCharacters = emptyList(),
    )
    navigator.navigate(Route.GlobalZenroBex(param))
}

private fun onRoleCardLongClick(
    mainViewModel: GlobalZenroBexViewModel2,
    navigator: AppNavigator,
    role: RoleSummary,
) {
    val characterItem = role.toCharacterItem() ?: return
    mainViewModel.clearRoleSelection()
    mainViewModel.creatorController.clearCardState()

    // A long press passes the character in characterList, tagged addType 10 like library picks,
    // without characterInitialData.
    navigator.navigate(
        Route.GlobalZenroBex(
            GlobalZenroBexInitParam(
                from = "global_chat_creator",
                projectType = ProjectType.TEXT.value,
                creatorMode = CreatorMode.TEXT,
                fromRoleTab = true,
                characterList = listOf(characterItem.copy(addType = 10)),
            ),
        ),
    )
}

private fun onRoleDismiss(mainViewModel: GlobalZenroBexViewModel2) {
    mainViewModel.clearRoleSelection()
    mainViewModel.creatorController.clearCardState()
}

internal fun onUnusedStringInput(content: String) {}
