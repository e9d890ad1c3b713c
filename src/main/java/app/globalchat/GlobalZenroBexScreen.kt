/*
 * Builds the global chat creator screen in Jetpack Compose, along with the plain functions its
 * callbacks run. GlobalZenroBexScreen collects the view model's state and keeps screen-local
 * MutableState holders for input text, selection, drafts, panel flags and measured sizes. From
 * these it works out the display mode (input, chat, task, photo slides, preview) and the
 * background for each frame, then passes everything to GlobalZenroBexScreenContent by position.
 * The content draws either the preview surface or the editing layout (top bar, top visual, bottom
 * card pager), then the overlays and dialogs that state flags turn on. User actions flow back as
 * view-model calls and as writes to the shared holders, so helpers that send input, collapse
 * panels or handle back must get the same holders the composables read. Publishing, the
 * custom-style entry, storyboard saving and debug feedback live in helpers further down that read
 * the current state when they run.
 */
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
import app.config.ConfigManager
import app.config.getConfigInt
import androidx.compose.runtime.derivedStateOf
import app.zendario.keys.BottomCardHeightParams
import app.creator.ZendaRioUtil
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
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.isRemixProjectType
import com.callelor.moment.common.bean.wss.QueueDisplayType
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import mers.RoundRectContainer
import com.callelor.moment.common.R as CommonR
import android.content.ClipData
import androidx.compose.ui.platform.ClipEntry
import app.toast.ToastUtils
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import zendario.ui.KeyboardShowTrackingEffect
import app.navigation2.LocalAppNavigator
import analytics.rememberPageTracker
import app.overlay.queue.QueueDialogs.Companion.QueueDialog
import app.evlevo.EvleVoInitParam
import app.compose2.MonitorScreenHeight
import app.compose2.ScreenOn
import app.compose2.SecureScreen
import app.compose2.debugTestTag
import app.theme.ScreenThemeConfig
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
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
import zendario.uplift.QuateVikSharedViewModel
import lacp.BuildFlags
import zendario.input.InputBarCallback
import app.zendario.keys.AsrButtonUiState
import app.zendario.keys.TopCardLayoutParams
import com.callelor.moment.home.page.zendario.data.RoleItem
import app.zendario.dialog.BackMenuDialog
import app.zendario.dialog.GenderSelectionBottomSheet
import feature.config.FeatureConfigs
import feedback.AiFeedbackOptions
import kotlinx.coroutines.CoroutineScope
import navigation.overlay.LoadingOverlay
import app.navigation2.AppNavigator
import app.chat.ui.DislikeReasonDialog
import app.chat.ui.RoundDislikeReasonOverlay
import mdis.ModifyRoleDialog
import app.util2.StringResources
import app.deeplink.px2dp
import app.gesture.UpliftPageCardView
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Offset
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
import compose.widget.BottomButton
import compose.widget.DialogButton
import compose.widget.StandardDialogButton
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.compositeOver
import app.zendario.keys.QueueState
import app.content.type.ContentType
import app.creator.StoryPreviewHelper
import app.globalchat.ui.shouldShowFenbeLixBackgroundGenerateHint
import zendario.input.CharacterReference
import zendario.input.ChatInputImagePreviewState
import zendario.input.FenbeLixImages
import zendario.input.ConversationImages
import zendario.input.SelectionState
import zendario.input.UploadStatus
import zendario.input.NoneOption
import ai.creator.viewpager.PageCardData
import ai.creator.viewpager.ContentType as PageContentType
import app.wellevex.PicGenStatus
import zendario.input.WithCharacter
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import app.zendario.keys.RoleItemMappers
import app.zendario.keys.RoleItemType
import app.zendario.form.GenerationStatus
import app.jalrarel.ZendaRioController
import analytics.AppLogEventBuilder
import app.toast.ToastUtils2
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
import androidx.lifecycle.viewModelScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import app.account.AccountHelper
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import app.state.model.LoginInitParam
import kqus.MmkvHelper
import com.callelor.moment.home.page.feedback.FeedbackApiHolder
import com.callelor.moment.common.bean.feedback.ProjectReportRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import drawable.CommonStrings
import androidx.compose.runtime.key
import app.zendario.keys.InputMethod
import app.zendario.keys.Rating
import app.chat.ui.ImageAction
import app.content.type.QuateVikPanelInitParam
import app.content.type.CustomStyleInitParam
import app.zendario.form.OCCharacterCard
import app.zendario.form.QuateVikCard
import com.callelor.moment.common.bean.wss.globalchat.SaveOCCharacterRequest
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.common.bean.wss.zenrobex.QuestionSessionSubmitRequest
import app.zendario.customstyle.AckWebSocketListener
import app.zendario.form.StoryboardCard
import app.zendario.form.StoryboardPage
import app.zendario.form.toPageKey
import app.content.type.StoryboardEditInitParam
import app.globalchat2.syncSavedStoryboardToHistory
import app.content.type.DelayedQuateVikPanelInitParamProvider
import zendario.ui.NotificationGuideState
import zendario.uplift.ModifyStoryView
import app.asr.RecordGestureCallback
import app.asr.RecordState
import app.asr.onAsrState
import app.gesture.BottomScrollSnapshot
import app.screen.StabilityMarker
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import java.lang.ref.WeakReference
import lacp.LogUtils

/**
 * Builds the mention from the view model's own current input text, not from a screen-side holder,
 * and stores the result with setInputText; unlike onCharacterMentionSelected, no caret position is
 * involved.
 */
private fun onMentionCharacterPicked(
    viewModel: GlobalZenroBexViewModel2,
    uiState: State<GlobalZenroBexUiState>,
    character: CharacterItem
) {
    viewModel.setInputText(
        viewModel.insertCharacterMention(character, viewModel.inputFeature.inputText.value)
    )
}

private fun onInteractiveComicSaved(
    comic: InteractiveComicItem,
    target: ShareChannel,
    saved: Boolean
) {
    // Intentionally does nothing.
}

/**
 * Mention insertion for callers that own the text and selection holders. The current selection's
 * start and end go to insertMention, and both holders are then overwritten with what it returns.
 * Both writes happen in the same call, so a recomposition sees the new text and its new range
 * together.
 */
private fun onCharacterMentionSelected(
    viewModel: GlobalZenroBexViewModel2,
    textState: MutableState<String>,
    selectionState: MutableState<TextRange>,
    character: CharacterItem
) {
    val currentText = readText(textState)
    val currentSelection = readSelection(selectionState)
    val mentionValue = viewModel.inputFeature.insertMention(
        currentText,
        character,
        currentSelection.start,
        currentSelection.end
    )
    writeText(textState, mentionValue.text)
    writeSelection(selectionState, TextRange(mentionValue.selectionStart, mentionValue.selectionEnd))
}

/**
 * Thin wrappers over MutableState.value. A write through them is seen by every composable reading
 * the same holder, which is how the helpers below change what the screen shows.
 */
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

/**
 * Read at call time, so a publish callback that runs after the user changed the visibility or
 * share channel uses the newer choice.
 */
private fun readVisibility(state: MutableState<PermissionType2>): PermissionType2 = state.value

private fun readShareChannel(state: MutableState<ShareChannel>): ShareChannel = state.value

/**
 * Back handling of the creator. With text input enabled, back only moves the bottom card to level
 * 1. An expanded story-description input is closed without saving. Otherwise the view model decides
 * between the exit dialog and leaving; leaving from the background shows the generation indicator
 * first.
 */
private fun handleBackAction(
    isTextInputEnabled: Boolean,
    viewModel: GlobalZenroBexViewModel2,
    onBack: () -> Unit,
    isKeyboardVisible: Boolean,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    isModifyStoryInputExpanded: MutableState<Boolean>,
    isStoryEditingActive: MutableState<Boolean>,
    referStoryDraft: MutableState<String?>,
    fenbeLixDraft: MutableState<String?>,
    storyTitleDraft: MutableState<String>,
    storyTitleSelection: MutableState<TextRange>,
    isInputFocused: Boolean,
    showPublishPanel: MutableState<Boolean>,
    showVersionList: MutableState<Boolean>,
    showToolPanel: MutableState<Boolean>,
    showMenuSheet: MutableState<Boolean>,
    projectIdState: State<String>,
    source: String,
    state: State<GlobalZenroBexUiState>,
) {
    // Collapsing the keyboard does not end this back press; the steps below still run in the same
    // call. handleBackgroundExitAction, by contrast, stops after a collapse.
    keyboardController?.let { collapseKeyboardIfVisible(isKeyboardVisible, focusManager, it) }
    // With text input enabled, back only moves the card to level 1 and goes no further.
    if (isTextInputEnabled) {
        // Level 1 matches index 1 of the bottom card's snap heights, the taller of the two
        // computed in updateCardLayout.
        viewModel.setBottomCardLevel(1)
        return
    }
    // An open expanded input takes precedence over leaving. This press only discards it, and a
    // further back press is needed to reach the exit handling.
    if (isModifyStoryInputExpanded.value) {
        discardExpandedModifyStoryInput(
            focusManager,
            viewModel,
            isStoryEditingActive,
            referStoryDraft,
            fenbeLixDraft,
            storyTitleDraft,
            storyTitleSelection,
            isInputFocused,
            isModifyStoryInputExpanded,
            showPublishPanel,
            showVersionList,
            showToolPanel,
            showMenuSheet,
        )
        return
    }
    // handleBack gets two exits: onBack for a plain one, and the lambda for leaving while work
    // goes on. In that lambda the indicator is set on the home view model before onBack closes the
    // screen.
    viewModel.handleBack(onBack) {
        showGenerationIndicatorOnBackgroundLeave(projectIdState, source, state)
        onBack()
    }
}

/**
 * Stores the measured sizes, then derives the bottom card's snap heights and the top card layout
 * from them. The two snap heights split the height left between the system bars into thirds,
 * measured from the bottom.
 */
private fun updateCardLayout(
    screenWidthState: MutableIntState,
    screenHeightState: MutableIntState,
    statusBarHeightState: MutableIntState,
    bottomCardHeightsState: MutableState<List<Float>>,
    topCardLayoutState: MutableState<TopCardLayoutParams>,
    screenWidth: Int,
    screenHeight: Int,
    statusBarHeight: Int,
    navBarHeight: Int,
) {
    // The raw sizes are stored first. screenHeightPx stays 0 until the first report, which keeps
    // the top visual area hidden, and the bottom card container is only laid out once
    // bottomCardHeights is non-empty.
    screenWidthState.intValue = screenWidth
    screenHeightState.intValue = screenHeight
    statusBarHeightState.intValue = statusBarHeight
    // Worked example: a 2400 px screen with a 100 px status bar and a 140 px navigation bar gives
    // step (2400 - 100 - 140) / 3 = 720. The heights then become [860, 1580], each raised by the
    // 140 px navigation bar. The list always has two entries: index 0 is the lower snap and index
    // 1 the higher.
    val step = (screenHeight - statusBarHeight - navBarHeight) / 3.0f
    val offset = navBarHeight.toFloat()
    val heights = listOf(step + offset, step * 2.0f + offset)
    bottomCardHeightsState.value = heights
    // The top card layout gets both snap heights and their spread, last minus first, which is one
    // step (720 in the example above). It is recomputed on every size report.
    topCardLayoutState.value = ZendaRioUtil.calculateTopCardLayoutParams(
        screenWidth,
        screenHeight,
        statusBarHeight,
        navBarHeight,
        BottomCardHeightParams(heights, heights.last() - heights.first()),
    )
}

/**
 * Follows the bottom card: the snap height it sits at becomes the state's bottom card level, also
 * when a drag settles on a snap height.
 */
private class BottomCardLevelSnapshot(
    private val viewModel: GlobalZenroBexViewModel2,
    private val bottomCardHeights: State<List<Float>>,
) : BottomScrollSnapshot {
    /**
     * The pager's selected index is taken as the level without a range check. Indices line up with
     * bottomCardHeights, so 0 is the lower snap and 1 the higher.
     */
    override fun updateSelectedIndex(index: Int) {
        viewModel.setBottomCardLevel(index)
    }

    override fun updateCurrentHeight(visibleHeight: Float, targetHeight: Float) {
        // indexOf compares floats exactly, so only a target that is one of the stored snap heights
        // yields a level. With heights [860, 1580], target 1580 reached at visible height 1580
        // sets level 1. While the card is still moving (visible 1200), or for any other target,
        // nothing changes.
        val level = bottomCardHeights.value.indexOf(targetHeight)
        if (level >= 0 && visibleHeight == targetHeight) {
            viewModel.setBottomCardLevel(level)
        }
    }
}

/**
 * The record gestures of the input panel drive the view model's voice input, which keeps the
 * panel's open flag. State changes keep the default handling; a message the recognizer stops with
 * is shown to the user.
 */
private class InputPanelHandler(
    private val viewModel: GlobalZenroBexViewModel2,
    private val isInputPanelOpen: MutableState<Boolean>,
) : RecordGestureCallback {
    override fun onStartRecording() {
        viewModel.handleAsrStart(isInputPanelOpen)
    }

    override fun onStopRecording() {
        // doStopAsr receives appendVoiceText as its finish handler, so the view model's own input
        // takes what recognition ends with. The panel flag is cleared before that.
        viewModel.handleAsrStop(isInputPanelOpen, viewModel::appendVoiceText)
    }

    override fun onCancelRecording() {
        // Cancel passes no text handler: resetAsr runs instead, so nothing recognized reaches the
        // input.
        viewModel.handleAsrCancel(isInputPanelOpen)
    }

    override fun onStateChanged(state: RecordState) {
        // Delegates to the shared onAsrState handling, with this callback as its receiver.
        onAsrState(this, state)
    }

    override fun onMessage(message: String) {
        // Blank or empty recognizer messages are dropped without a toast.
        if (message.isNotBlank()) ToastUtils2.shortToast(message)
    }
}

/**
 * These three extensions keep one rule: the Boolean holder is true only between a start and the
 * matching stop or cancel. In each of them, the holder is changed before the input feature is
 * told.
 */
fun GlobalZenroBexViewModel2.handleAsrStart(isAsrActive: MutableState<Boolean>) {
    isAsrActive.value = true
    inputFeature.onAsrStart()
}

fun GlobalZenroBexViewModel2.handleAsrStop(
    isAsrActive: MutableState<Boolean>,
    finishHandler: (String) -> Unit,
) {
    isAsrActive.value = false
    inputFeature.doStopAsr(finishHandler)
}
fun GlobalZenroBexViewModel2.handleAsrCancel(isAsrActive: MutableState<Boolean>) {
    isAsrActive.value = false
    inputFeature.resetAsr()
}

/**
 * Only a move to level 0 is special. It is refused when isCollapseBlocked is set, and otherwise
 * hides a visible keyboard first. Example: idx 1 with the keyboard up sets level 1 and leaves the
 * keyboard open; idx 0 with isCollapseBlocked does nothing at all.
 */
internal fun handleTopVisualBottomCardLevelChanged(
    isCollapseBlocked: Boolean,
    isKeyboardVisible: Boolean,
    viewModel: GlobalZenroBexViewModel2,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    idx: Int,
) {
    if (idx == 0 && isCollapseBlocked) {
        return
    }
    if (idx == 0 && isKeyboardVisible) {
        hideConversationKeyboard(focusManager, keyboardController)
    }
    viewModel.setBottomCardLevel(idx)
}

/**
 * Focus is cleared with force set, so even a component that has captured focus gives it up, and
 * then the soft keyboard is asked to hide. A null controller only skips the hide.
 */
private fun hideConversationKeyboard(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
) {
    focusManager.clearFocus(true)
    keyboardController?.hide()
}

/**
 * Only records the click under "image". Opening the album is the separate onPickImage path, which
 * calls openAlbum.
 */
internal fun GlobalZenroBexViewModel2.handleImagePickerEntryClick() {
    recordInputClick("image", "image")
}

/**
 * Order: the keyboard goes away if visible, the click is tracked, then handleError receives
 * BalanceWarning.Default. No other points handling happens in this function.
 */
internal fun GlobalZenroBexViewModel2.handlePointsClick(
    isKeyboardVisible: Boolean,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
) {
    keyboardController?.let { collapseKeyboardIfVisible(isKeyboardVisible, focusManager, it) }
    tracker.trackServicePointsIconClick()
    this.handleError(BalanceWarning.Default)
}

/**
 * Gives the deep-link helper a WeakReference to the view model, so the helper can reach the
 * creator without keeping it alive; a null view model clears the reference. Dispose sets it back
 * to null, so it is only set while this screen's effect is active.
 */
private fun registerCurrentViewModel(
    viewModel: GlobalZenroBexViewModel2?,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    val deepLinkHelper = MainViewModelProvider.getDeepLinkHelper()
    val projectId = viewModel?.sessionStore?.projectId
    LogUtils.debug("DeepLinkHelper", "setCurGlobalZenroBexViewModel: projectId=$projectId")
    deepLinkHelper.globalZenroBexViewModelRef = if (viewModel != null) WeakReference(viewModel) else null
    return scope.onDispose {
        MainViewModelProvider.getDeepLinkHelper().globalZenroBexViewModelRef = null
    }
}

// Text held back by sendChatInputText while an upload or a reply was pending goes out once nothing
// is uploading and no reply is awaited. It is consumed first, so it is sent only once.
private fun sendHeldInput(
    viewModel: GlobalZenroBexViewModel2,
    state: GlobalZenroBexUiState,
    heldInput: MutableState<String>,
) {
    val text = heldInput.value.trim()
    if (text.isEmpty()) return
    // Any of the three flags leaves the held text untouched. The LaunchedEffect in
    // GlobalZenroBexScreen is keyed on these same flags and on the text, so it calls this again as
    // each one changes.
    if (state.isWaitingAiText || state.isChatInputImageUploading || state.isConversationImageUploading) return
    heldInput.value = ""
    // Sent with forceSend and silent both false, the same as a normal send from the input bar.
    viewModel.sendText(text, false, false)
}

// The album picker of the chat input: it allows as many images as the input still takes, and the
// picked images go to the input, which uploads them.
private fun buildChatInputAlbumPickerInitParam(
    viewModel: GlobalZenroBexViewModel2,
    state: GlobalZenroBexUiState,
): AlbumPickerInitParam {
    val inputFeature = viewModel.inputFeature
    // Image-input projects count the chat-input images and other projects the conversation images.
    // This is the same split the add-story surface and the conversation card use, so the picker's
    // remaining count matches what those show.
    val currentImages = if (inputFeature.isImageInputProject()) {
        state.pendingChatInputImages
    } else {
        state.pendingConversationImages
    }
    val config = buildChatInputAlbumPickerConfig(inputFeature.getMaxImageCount(), currentImages)
    return AlbumPickerInitParam(
        source = "global_chat_creator",
        useMultiSelectMode = config.useMultiSelectMode,
        imageSelectedAction = { images, _ ->
            viewModel.addSelectedImages(images)
            true
        },
        maxSelectCount = config.maxSelectCount,
    )
}

/**
 * Screen root. It collects the view model and shared style state, keeps the screen-local holders
 * and runs the effects that react to state signals. It then works out the display mode and
 * background for this frame and hands everything to GlobalZenroBexScreenContent inside
 * AppThemeScreen. The queue dialog is drawn after the content.
 */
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
    val appNavigator = LocalAppNavigator.current
    // Taken from the provider once and remembered, so the same shared style view model is used
    // across recompositions. Its style flow feeds updateArtStyles below.
    val mineProfileViewModel = remember { MainViewModelProvider.getQuateVikSharedViewModel() }
    val artStyles = mineProfileViewModel.stylesFlow.collectAsState()

    // Most values below read uiState.value directly, so they are recomputed on every recomposition
    // the state flow triggers.
    val uiState = viewModel.state().collectAsState()
    val rechargeUiState = viewModel.rechargeState.collectAsState()
    // The project id the content tree works with; it follows the state once the session has one.
    val currentProjectId = remember { derivedStateOf { uiState.value.projectId } }
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    // Captured once (the init param cannot be saved in a Bundle). A later initParam passed to this
    // composable does not reach onResume.
    val currentInitParam = remember { mutableStateOf(initParam) }
    // Holds the project id copied by the debug action on the page counter. A non-null value opens
    // GlobalChatDebugFeedbackDialog and null closes it. It is saveable, so an open dialog survives
    // recreation.
    val debugFeedbackText = rememberSaveable { mutableStateOf<String?>(null) }

    // Runs on every resume, not only the first, each time with the init param captured at first
    // composition. Nothing is undone on pause.
    LifecycleResumeEffect(viewModel) {
        viewModel.onResume(currentInitParam.value)
        onPauseOrDispose { }
    }
    // Keyed on the view model: a new view model is registered and the old registration is
    // disposed.
    DisposableEffect(viewModel) {
        registerCurrentViewModel(viewModel, this)
    }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // The text and the held text are saveable per instance id, but the selection is not. After
    // recreation the text comes back with the caret at 0, and a new instance id starts both empty.
    val inputText = rememberSaveable(initParam.instanceId) { mutableStateOf("") }
    val inputSelection = remember(initParam.instanceId) { mutableStateOf(TextRange(0)) }
    // Text sendChatInputText held back while an upload or a reply was pending.
    val heldInputText = rememberSaveable(initParam.instanceId) { mutableStateOf("") }
    val isInputFocused = remember { mutableStateOf(false) }
    val isInputPanelOpen = remember { mutableStateOf(false) }
    // True while the IME inset has any height in pixels. It is recomputed on each recomposition
    // and used as a key by several effects below.
    val isImeVisible = WindowInsets.ime.getBottom(density) > 0
    val isGenerationHintVisible = remember { mutableStateOf(false) }

    val characterStoryTitle = stringResource(R.string.home_creator_character_story)
    val characterName = remember { mutableStateOf<String?>(null) }
    val characterPersonality = remember { mutableStateOf<String?>(null) }
    val showSubtitleSettingsDialog = remember { mutableStateOf(false) }
    val showSubtitleSettingsPage = remember { mutableStateOf(false) }
    val showTransferProfileDialog = remember { mutableStateOf(false) }
    val autoGenerationTriggerToken = remember { mutableIntStateOf(0) }
    val isRoleAwarenessAutoConfirmToCreatePage = remember { mutableStateOf(false) }
    val showExitConfirmSheet = remember { mutableStateOf(false) }
    // Bounds of the input area, for telling taps outside it apart.
    val inputBounds = remember { mutableStateOf<Rect?>(null) }

    KeyboardShowTrackingEffect(isImeVisible) { viewModel.onKeyboardShown() }

    // Relaunched on every keystroke and on every IME show or hide, so the view model hears each
    // combination once.
    LaunchedEffect(isImeVisible, inputText.value) {
        viewModel.onInputStateChanged(isImeVisible, inputText.value)
    }

    val pageTracker = rememberPageTracker("global_chat_creator", initParam.source, true) {
        viewModel.tracker.buildCreatorPageParams()
    }

    val autoShareOption = remember { mutableStateOf(ShareChannel.NO_SHARE) }
    // A draft keeps its own visibility; visible type 2 means friends only
    val shareVisibility = remember {
        // Any other visible type, and a missing draft, ends as PUBLIC; a missing draft resolves
        // through PUBLIC.value first.
        val visibleType = initParam.draftItem?.visibleType ?: ShareVisibility.PUBLIC.value
        mutableStateOf(if (visibleType == 2) ShareVisibility.FRIENDS_ONLY else ShareVisibility.PUBLIC)
    }
    val shareCoverUrl = remember { mutableStateOf<String?>(null) }
    // Saveable, so the pending custom-style entry survives the trip through login even if the
    // activity is recreated. The resume effect below reads it.
    val pendingEntryAutoOpen = rememberSaveable(initParam.instanceId) { mutableStateOf(false) }
    val didHandleEntry = remember { mutableStateOf(false) }
    val pendingReplaceBgmDialogClose = remember { mutableStateOf(false) }
    val pendingCloseBackSheetToken = remember { mutableStateOf<String?>(null) }
    val showReplaceBgmDialog = remember { mutableStateOf(false) }
    val localErrorMessage = remember { mutableStateOf<String?>(null) }
    // Read from config once for the life of this composition, with 0 as the default. It is passed
    // on to startCreateCustomStyle and the content.
    val customStyleEntrance = remember {
        ConfigManager.getConfigInt("creation_config", "custom_style_entrance", 0)
    }

    ScreenOn()
    // Runs once per instance id: recomposition does not repeat it, but a new instance id does.
    LaunchedEffect(initParam.instanceId) {
        viewModel.runInitialSetup(initParam, mineProfileViewModel)
    }
    // Each album request of the input opens the picker once; the picked images go back to the
    // input. The handled count is saved, so coming back to the screen does not reopen it.
    val handledAlbumSignal = rememberSaveable { mutableIntStateOf(0) }
    LaunchedEffect(viewModel) {
        // Example: with 2 already handled, a repeated 2 is ignored, while 3 opens the picker once
        // and stores 3. A value at or below the saved count, as after recreation, is ignored as
        // well.
        viewModel.inputFeature.albumSignal.collect { signal ->
            if (signal > handledAlbumSignal.intValue) {
                handledAlbumSignal.intValue = signal
                // uiState.value is read at the moment of the signal, so the picker's remaining
                // count reflects the images current then.
                onAlbumClick(buildChatInputAlbumPickerInitParam(viewModel, uiState.value))
            }
        }
    }
    // Sent again whenever the shared style list changes.
    LaunchedEffect(viewModel, artStyles.value) {
        viewModel.updateArtStyles(artStyles.value)
    }
    // Keyed on the counter value, so each new value above 0 closes the screen once; the initial 0
    // does nothing.
    LaunchedEffect(uiState.value.baseImageUploadFailedExitSignal) {
        if (uiState.value.baseImageUploadFailedExitSignal > 0) {
            onDismiss()
        }
    }
    // Each start-generate signal leaves the creator for home, where the generation indicator
    // keeps the running project visible. The callbacks are read as they were at launch.
    LaunchedEffect(uiState.value.startGenerateHomeSignal) {
        // A value of 0 means no request yet; every new value above 0 leaves again.
        if (uiState.value.startGenerateHomeSignal > 0) {
            collapseQueuedGenerationToHome(viewModel, onPublishStorySuccess, currentProjectId, characterStoryTitle, uiState)
        }
    }

    val asrButtonState = viewModel.inputFeature.voiceState.collectAsState()
    val addStoryRecording = remember { mutableStateOf(false) }
    val topCardLayoutParams = remember { mutableStateOf(TopCardLayoutParams()) }
    val bottomCardHeights = remember { mutableStateOf<List<Float>>(emptyList()) }
    // Remembered once. It reads bottomCardHeights when the pager calls it, so heights set later by
    // updateCardLayout are still used.
    val scrollCallbacks = remember { BottomCardLevelSnapshot(viewModel, bottomCardHeights) }
    val screenWidthPx = remember { mutableIntStateOf(0) }
    val screenHeightPx = remember { mutableIntStateOf(0) }
    val statusBarHeightPx = remember { mutableIntStateOf(0) }
    // Every size report recomputes the snap heights and the top card layout from scratch.
    MonitorScreenHeight { screenWidth, screenHeight, statusBarHeight, navBarHeight ->
        updateCardLayout(
            screenWidthPx,
            screenHeightPx,
            statusBarHeightPx,
            bottomCardHeights,
            topCardLayoutParams,
            screenWidth,
            screenHeight,
            statusBarHeight,
            navBarHeight,
        )
    }

    // curPageType selects among INPUT, PREVIEW and CHAT, and these flags feed nearly every
    // decision below.
    val isInInputMode = uiState.value.curPageType == InputPanelMode.INPUT
    val hasExitRequest = uiState.value.baseImageUploadFailedExitSignal > 0
    val isPreviewing = uiState.value.curPageType == InputPanelMode.PREVIEW
    val projectType = viewModel.currentProjectType()
    val isFenbeLix = isFenbeLixProjectType(projectType)
    val isRemix = isRemixProjectType(projectType)
    // An interactive story counts as present when the project type says so, or when a preview of
    // one already exists.
    val hasFenbeLix = isFenbeLix || uiState.value.fenbeLixPreview != null

    LaunchedEffect(isPreviewing) {
        viewModel.onPreviewVisibilityChanged(isPreviewing)
    }

    // Rebuilt only when a key changes. The generating halo is requested only while an interactive
    // story is present and its top visual is generating.
    val topVisualAiImages = remember(
        uiState.value.aiGeneratePicDataList,
        uiState.value.fenbeLixPreview,
        uiState.value.isFenbeLixTopVisualGenerating,
        isFenbeLix,
    ) {
        uiState.value.resolveTopVisualAiGeneratePicDataList().withFenbeLixGeneratingHalo(
            hasFenbeLix && uiState.value.isFenbeLixTopVisualGenerating,
        )
    }
    // Any state field read inside resolveTopVisualBaseImageList but not listed among these keys
    // will not trigger a rebuild. A new input to that function needs a matching key here.
    val topVisualBaseImages = remember(
        uiState.value.coverImageData,
        uiState.value.baseImageList,
        uiState.value.isPhotoMultiUploadEntry,
        uiState.value.fenbeLixPreview,
        uiState.value.hasEnteredGenerateStage,
        uiState.value.isFenbeLixTopVisualGenerating,
        uiState.value.aiGeneratePicDataList,
        uiState.value.fenbeLixGenerationState,
        uiState.value.remix.active,
        isFenbeLix,
        isRemix,
    ) {
        uiState.value.resolveTopVisualBaseImageList(isFenbeLix, isRemix)
    }
    val hasNoAiTopVisual = topVisualAiImages.isEmpty()
    val hasAiTopVisual = !hasNoAiTopVisual
    // Once generation has started the top visual pages through the generated images.
    val isTaskMode = uiState.value.hasEnteredGenerateStage
    // Example: a multi-photo upload entry with 3 base images, in chat, before generation, gives
    // slide mode with 3 pages. A single base image never does.
    val isPhotoSlideMode = uiState.value.curPageType == InputPanelMode.CHAT &&
        !isTaskMode &&
        uiState.value.isPhotoMultiUploadEntry &&
        uiState.value.baseImageList.size > 1
    val isMultiPageMode = isTaskMode || isPhotoSlideMode
    // Outside multi-page mode there is always exactly one page. In multi-page mode the count of
    // generated images may be 0, which isEmptyTaskPage below relies on.
    val pageCount = when {
        // Example: task mode with 3 generated images gives 3 pages; before any image arrives it
        // gives 0.
        isTaskMode -> uiState.value.aiGeneratePicDataList.size
        isPhotoSlideMode -> uiState.value.baseImageList.size
        else -> 1
    }
    // The pending text display applies in chat while queued or sending, while waiting for AI text,
    // and with no AI image yet.
    val shouldUsePendingTextModeDisplay = uiState.value.shouldUsePendingTextModeDisplay(hasAiTopVisual)
    // Task chat means chat after generation has started, unless the pending text display is still
    // in use.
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
    // The background is plain only when all four hold: no cover, no base images, no AI image (or
    // the pending text display hides it), and no placeholder. Any single visual source turns it
    // on.
    val hasVisualBackground = !(uiState.value.coverImageData == null &&
        topVisualBaseImages.isEmpty() &&
        (hasNoAiTopVisual || shouldUsePendingTextModeDisplay) &&
        !shouldShowTopVisualPlaceholderImage)
    // Text-only chat means a chat page with no cover that is either not a task chat or still on
    // the pending text display.
    val isTextOnlyChat = uiState.value.curPageType == InputPanelMode.CHAT &&
        uiState.value.coverImageData == null &&
        (!isTaskChat || shouldUsePendingTextModeDisplay)

    val topVisualPages = remember(
        topVisualAiImages,
        topVisualBaseImages,
        uiState.value.imageActionStates,
        shouldShowTopVisualPlaceholderImage,
    ) {
        StoryPreviewHelper.genPageCardData(
            topVisualAiImages,
            topVisualBaseImages,
            shouldShowTopVisualPlaceholderImage,
            uiState.value.imageActionStates,
        )
    }
    // The index is clamped into range before the lookup. With 3 pages, an index of 5 gives page 2.
    // With no pages, lastIndex -1 is raised to 0 and getOrNull returns null.
    val visiblePage = topVisualPages.getOrNull(
        uiState.value.currentSelectPagerIndex.coerceIn(0, topVisualPages.lastIndex.coerceAtLeast(0))
    )

    // A generating page needs task mode outside preview, and a visible page that is waiting, or an
    // AI card with no url or with a halo.
    val showsGeneratingPage = isTaskMode && !isPreviewing && visiblePage != null &&
        isGeneratingOrPlaceholder(visiblePage)
    // An empty task page is multi-page mode with zero pages, outside the pending text display and
    // outside interactive stories. It also hides the top visual area below.
    val isEmptyTaskPage = isMultiPageMode && !shouldUsePendingTextModeDisplay &&
        !isFenbeLix && pageCount == 0
    // screenHeightPx stays 0 until MonitorScreenHeight reports, so the top visual area is
    // hidden on the first frames.
    val showsTopVisualArea = !isTextOnlyChat && !isInInputMode && !isPreviewing &&
        !isEmptyTaskPage && screenHeightPx.intValue > 0
    // Task mode counts as showing the top visual even when the area itself is hidden, for example
    // while previewing, unless the chat is text-only.
    val isTopVisualShown = showsTopVisualArea || (isTaskMode && !isTextOnlyChat)

    // Blocks screenshots while previewing or on an empty task page, unless the config allows them
    val isScreenshotEnabled = remember { ConfigHelper.isScreenshotEnabled() }
    // Example: previewing with screenshots disabled in config gives a secure window, and so does a
    // shown top visual with zero pages.
    SecureScreen((isPreviewing || isTopVisualShown && pageCount == 0) && !isScreenshotEnabled)

    // The generating hint shows in chat while the state asks for it.
    LaunchedEffect(uiState.value.isFenbeLixGeneratingHintVisible, pageCount, uiState.value.curPageType) {
        isGenerationHintVisible.value = uiState.value.isFenbeLixGeneratingHintVisible &&
            uiState.value.curPageType == InputPanelMode.CHAT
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
        // The photo index uses the same clamping as the page lookup. A photo with no usable color
        // falls through to the page-based color.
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
    // Starts at the first resolved color. After that it changes only while there is a visual
    // background, so the last color is kept once the background goes plain.
    val displayedBackgroundColor = remember { mutableStateOf(resolvedBackgroundColor) }
    LaunchedEffect(resolvedBackgroundColor, hasVisualBackground) {
        if (hasVisualBackground) {
            displayedBackgroundColor.value = resolvedBackgroundColor
        }
    }

    // Transparent means no color was found, so the theme's page background is used instead.
    val baseBackgroundColor = if (displayedBackgroundColor.value == Color.Transparent) {
        AppTheme.colors.pageBackground
    } else {
        displayedBackgroundColor.value
    }
    val gradientEndColor = AppTheme.colors.inputBackground
    val visualBackgroundBrush = remember(baseBackgroundColor, gradientEndColor) {
        buildVisualBackgroundBrush(baseBackgroundColor, gradientEndColor)
    }
    // First match wins. Text-only chat and image-less input get flat theme colors, and a
    // generating page gets the text-mode brush. Otherwise the photo gradient is used when there is
    // a visual background and the text-mode brush when there is not. Previewing falls to the last
    // branch and adds no background.
    val modifier = when {
        isTextOnlyChat -> Modifier.background(AppTheme.colors.pageBackground)
        isInputWithoutImage -> Modifier.background(AppTheme.colors.inputBackground)
        showsGeneratingPage && !isEmptyTaskPage -> Modifier.background(TextModeBackgroundBrush)
        !isPreviewing && hasVisualBackground -> Modifier.background(visualBackgroundBrush)
        !isPreviewing -> Modifier.background(TextModeBackgroundBrush)
        else -> Modifier
    }

    LaunchedEffect(
        heldInputText.value,
        uiState.value.isWaitingAiText,
        uiState.value.isChatInputImageUploading,
        uiState.value.isConversationImageUploading,
    ) {
        sendHeldInput(viewModel, uiState.value, heldInputText)
    }

    // Remembered once with the panel's open flag, so every record gesture updates the same holder
    // the content reads.
    val inputPanelHandler = remember { InputPanelHandler(viewModel, isInputPanelOpen) }

    // Coming back from the login the custom style entry sent the user to, the entry runs again
    // once the user is logged in. The flag is read on each resume, not when the effect starts.
    LifecycleResumeEffect(Unit) {
        // Both conditions must hold. A pending entry alone waits for a later resume, after the
        // user has logged in.
        if (pendingEntryAutoOpen.value && AccountHelper.isLoggedIn()) {
            startCreateCustomStyle(
                viewModel,
                appNavigator,
                currentProjectId,
                customStyleEntrance,
                mineProfileViewModel,
                pendingEntryAutoOpen,
                didHandleEntry,
            )
        }
        onPauseOrDispose { }
    }

    // Registered while this composable is in composition, so every system back reaches
    // handleBackAction. The arguments are positional and must follow its parameter order.
    BackHandler {
        handleBackAction(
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
            currentProjectId,
            characterStoryTitle,
            uiState,
        )
    }

    // The input bar's character and reference-image events go to the view model; the other
    // events keep InputBarCallback's no-op defaults.
    val inputBarCallback = remember(viewModel) {
        InputBarCallback(
            onCharacterRemoveClick = viewModel::removeWithCharacter,
            onAddCharacterClick = viewModel::openAddCharacter,
            onModifyReferImageRemoveClick = viewModel::removeReferImage,
            onModifyReferImagesAdd = viewModel::addReferImages,
            onModifyCharacterExit = viewModel::dismissModifyRole,
        )
    }

    val screenModifier = modifier.debugTestTag("ai_creator_screen")
    // Same order of checks as the background: text-only chat, then image-less input, then a dark
    // theme. The dark theme's color is the preview background while previewing and transparent
    // otherwise.
    val themeConfig = when {
        isTextOnlyChat -> ScreenThemeConfig(AppTheme.colors.pageBackground, false)
        isInputWithoutImage -> ScreenThemeConfig(Color.Transparent, false)
        else -> darkThemeConfig(
            if (isPreviewing) AppTheme.colors.previewBackground else Color.Transparent
        )
    }
    AppThemeScreen(screenModifier, themeConfig) {
        // All arguments are positional and several share a type, so their order must match
        // GlobalZenroBexScreenContent's parameter list exactly. The last argument is the marker
        // AppThemeScreen passes in.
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
            currentProjectId,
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
            inputBounds,
            screenHeightPx,
            hasExitRequest,
            initParam,
            inputBarCallback,
            statusBarHeightPx.intValue,
            scope,
            clipboard,
            debugFeedbackText,
            isMultiPageMode,
            isPhotoSlideMode,
            showsTopVisualArea,
            hasFenbeLix,
            isTopVisualShown,
            pageCount,
            asrButtonState,
            addStoryRecording,
            isInputPanelOpen,
            displayedBackgroundColor,
            screenWidthPx,
            statusBarHeightPx,
            topCardLayoutParams,
            inputBarCallback,
            customStyleEntrance,
            heldInputText,
            autoGenerationTriggerToken,
            didHandleEntry,
            localErrorMessage,
            showReplaceBgmDialog,
            isGenerationHintVisible,
            shareCoverUrl,
            pendingReplaceBgmDialogClose,
            pendingCloseBackSheetToken,
            inputPanelHandler,
            bottomCardHeights,
            scrollCallbacks,
            hasRenderableTopVisualContent,
            rechargeUiState,
            onAlbumClick,
            onEvleVoClick,
            it,
        )
    }

    // Drawn after the content, so it sits on top of it.
    if (uiState.value.showQueueDialog) {
        // Example: before generation, a personal or burst queue is collapsible, so confirming
        // leaves for home. In task mode, or for any other display type, confirm only closes the
        // dialog.
        val isQueueCollapsible = !isTaskMode &&
            (uiState.value.queueDisplayType == QueueDisplayType.PERSONAL_GENERATION ||
                uiState.value.queueDisplayType == QueueDisplayType.BURST_GENERATION)
        // The third argument is true only in task mode for a non-personal queue. The fallback is
        // offered only for non-personal queues that have the fallback enabled.
        QueueDialog(
            uiState.value.queuePosition,
            uiState.value.queueDisplayType,
            isTaskMode &&
                uiState.value.queueDisplayType != QueueDisplayType.PERSONAL_GENERATION,
            uiState.value.queueEstimatedTime,
            uiState.value.queueFallbackContent,
            uiState.value.queueDisplayType != QueueDisplayType.PERSONAL_GENERATION &&
                uiState.value.queueFallbackEnable,
            // A collapsible queue leaves for home with the generation indicator; any other queue
            // only closes the dialog.
            onConfirm = {
                if (isQueueCollapsible) {
                    collapseQueuedGenerationToHome(
                        viewModel,
                        onPublishStorySuccess,
                        currentProjectId,
                        characterStoryTitle,
                        uiState,
                    )
                } else {
                    viewModel.dismissQueueDialog()
                }
            },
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
fun GlobalZenroBexScreenContent(
    isPreviewMode: Boolean,
    viewModel: GlobalZenroBexViewModel2,
    pageRecorder: PageRecorder,
    pages: List<PageCardData>,
    isPreviewExpanded: Boolean,
    isImeVisible: Boolean,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    isResponding: Boolean,
    inputTextState: MutableState<String>,
    inputFocusedState: MutableState<TextRange>,
    isChatMode: Boolean,
    onExit: () -> Unit,
    isLoggedInState: State<String>,
    uiState: State<GlobalZenroBexUiState>,
    entrySource: String,
    onShare: (BaseStory?, ShareChannel?) -> Unit,
    onNavigate: (BaseStory?, ShareChannel?, Boolean) -> Unit,
    onSave: (InteractiveComicItem, ShareChannel?) -> Unit,
    onSaveWithOptions: (InteractiveComicItem, ShareChannel?, Boolean) -> Unit,
    isAddStoryMode: Boolean,
    isCardExpanded: Boolean,
    isFenbeLix: Boolean,
    styleAgreedState: MutableState<Boolean>,
    navigator: AppNavigator,
    quateVikViewModel: QuateVikSharedViewModel,
    permissionTypeState: MutableState<PermissionType2>,
    shareChannelState: MutableState<ShareChannel>,
    modifyStoryExpandedState: MutableState<Boolean>,
    editingRoundState: MutableState<Boolean>,
    regenerateRequestState: MutableState<String?>,
    modifyStoryTextState: MutableState<String?>,
    quotedRoundState: MutableState<Boolean>,
    mentionRoleState: MutableState<Boolean>,
    styleChangeState: MutableState<Boolean>,
    modifyStoryImagesState: MutableState<Boolean>,
    touchConsumedState: MutableState<Rect?>,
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
    voiceInputState: MutableState<Boolean>,
    backgroundColorState: MutableState<Color>,
    screenWidthState: MutableIntState,
    topVisualTopState: MutableIntState,
    topCardLayoutState: MutableState<TopCardLayoutParams>,
    cardInputBarCallback: InputBarCallback,
    creationSource: Int,
    scrollToRoundState: MutableState<String>,
    cardScrollOffsetState: MutableIntState,
    customStyleAgreementState: MutableState<Boolean>,
    continueEditRoundState: MutableState<String?>,
    continueEditDialogState: MutableState<Boolean>,
    roundMenuState: MutableState<Boolean>,
    pendingQuickActionState: MutableState<String?>,
    dislikeDialogState: MutableState<Boolean>,
    roundDislikeState: MutableState<String?>,
    session: RecordGestureCallback,
    bottomCardHeightsState: MutableState<List<Float>>,
    cardPagerListener: BottomScrollSnapshot,
    isCardContentActive: Boolean,
    rechargeState: State<GlobalChatRechargeUiState>,
    onOpenRoleDetail: (AlbumPickerInitParam) -> Unit,
    onPickRoleAvatar: ((EvleVoInitParam) -> Unit)?,
    themeMarker: StabilityMarker,
) {
    // Preview and editing are exclusive. The recharge overlays and the dialogs after this if-else
    // show in both.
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
        // Remembered with no keys, so it always writes to the holder captured at first
        // composition.
        val onShareChannelChange: (ShareChannel) -> Unit = remember {
            { channel -> shareChannelState.value = channel }
        }
        val onSavePreview = remember(viewModel) { viewModel::savePreview }
        // Built from the raw AI and base lists with the placeholder off, so the preview does not
        // depend on the editing layout's resolved top-visual lists.
        val previewPages = remember(
            previewState.aiGeneratePicDataList, previewState.baseImageList, previewState.imageActionStates
        ) {
            StoryPreviewHelper.genPageCardData(
                previewState.aiGeneratePicDataList, previewState.baseImageList, false, previewState.imageActionStates
            )
        }
        // Tracking values are turned into strings for the surface, and picking a visibility writes
        // straight into the holder that onPublishClick reads.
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
        // Rebuilt when a key changes. touchConsumedState and screenHeightState are holders, so
        // they are read at touch time rather than captured.
        val onScreenTouch: (MotionEvent) -> Boolean = remember(
            dismissKeyboardOnTouch, focusManager, keyboardController, isChatMode, isCardExpanded
        ) {
            { event ->
                onOutsideTouch(
                    dismissKeyboardOnTouch, isChatMode, isCardExpanded, touchConsumedState,
                    focusManager, keyboardController, screenHeightState, event
                )
            }
        }
        // Returning true from onScreenTouch consumes the touch; false leaves it for the content.
        Box(modifier = Modifier.fillMaxSize().pointerInteropFilter(onTouchEvent = onScreenTouch)) {
            // Back from the editing layout (the add-story surface and the top bar share it).
            val onBackAction: () -> Unit = remember(
                isImeVisible, focusManager, keyboardController, isResponding, viewModel, inputTextState,
                inputFocusedState, isChatMode, onExit, isLoggedInState, uiState, entrySource
            ) {
                {
                    // The same routine system back uses, with the arguments passed by position in
                    // its parameter order.
                    handleBackAction(
                        isResponding, viewModel, onExit, isImeVisible, focusManager, keyboardController,
                        modifyStoryExpandedState, editingRoundState, regenerateRequestState,
                        modifyStoryTextState, inputTextState, inputFocusedState, isChatMode, quotedRoundState,
                        mentionRoleState, styleChangeState, modifyStoryImagesState, isLoggedInState,
                        entrySource, uiState
                    )
                }
            }
            // When the add-story surface was dismissed, neither it nor the top bar is drawn,
            // because the next branch requires isAddStoryMode to be false.
            if (isAddStoryMode && !isAddStoryDismissed) {
                val inputFeature = viewModel.inputFeature
                val imageSource = uiState.value
                // Image-input projects keep their images in the chat-input lists, other projects in
                // the conversation lists. The upload list and the uploading check repeat the same
                // choice, so that all three describe the same images.
                val isImageInputProject = inputFeature.isImageInputProject()
                val inputImages = if (isImageInputProject) {
                    imageSource.pendingChatInputImages
                } else {
                    imageSource.pendingConversationImages
                }
                val failedInputImages = if (isImageInputProject) {
                    imageSource.failedChatInputImages
                } else {
                    imageSource.failedConversationImages
                }
                // Each image gets FAILED, UPLOADING or SUCCEEDED from
                // buildChatInputImagePreviewStates.
                val imagePreviewStates = buildChatInputImagePreviewStates(inputImages, failedInputImages)
                // Image input counts as enabled for an image-input project, or once the input is
                // ready to start.
                val isImageInputEnabled = isImageInputProject || inputFeature.isReadyToStart()
                val canAddInputImage = viewModel.canAddMoreImages(uiState.value)
                val maxInputImageCount = inputFeature.getMaxImageCount()
                val hasUploadingImages = hasUploadingInputImages(inputImages, failedInputImages)
                // The content type falls back to TEXT when the init param has none.
                val entryPolicy = resolveGlobalChatInputAttachmentEntryPolicy(
                    uiState.value.curPageType, initParam.creationMode ?: ContentType.TEXT, isFenbeLix,
                    isImageInputEnabled
                )
                // One allowed entry is enough to show the image button.
                val showImageEntry =
                    entryPolicy.canShowFenbeLixImageEntry || entryPolicy.canShowConversationImageEntry
                val addStoryState = uiState.value
                val asrButton = asrButtonState.value
                // Character editing and attached characters take precedence over the image lists
                // when the mode is chosen; see buildGlobalChatInputAttachmentMode.
                val attachmentMode = buildGlobalChatInputAttachmentMode(
                    uiState.value, isFenbeLix, inputImages, imagePreviewStates,
                    entryPolicy.canShowFenbeLixImageEntry, entryPolicy.canShowConversationImageEntry,
                    canAddInputImage, maxInputImageCount
                )
                val isCreationTabRedesignEnabled = FeatureConfigs.isCreationTabRedesignEnabled()
                val isAddStoryRecording = addStoryRecordingState.value
                val onInputTypeChanged: (InputMethod) -> Unit = remember(viewModel) {
                    { type -> viewModel.switchChatButtonType(type, false) }
                }
                val onCharacterSelected: (CharacterItem) -> Unit = remember(viewModel) {
                    { character -> viewModel.creatorController.onCharactersSelected(listOf(character)) }
                }
                // The voice button runs the view model's voice input with the shared voice state;
                // a stop hands the recognized text to the surface's handler.
                val onAsrStart: () -> Unit = remember(viewModel) { AsrStartRef(viewModel, voiceInputState) }
                val onAsrCancel: () -> Unit = remember(viewModel) { AsrCancelRef(viewModel, voiceInputState) }
                val onAsrStop: ((String) -> Unit) -> Unit = remember(viewModel) { AsrStopRef(viewModel, voiceInputState) }
                // The story text is sent like a chat input, from the same holders the expanded
                // input uses.
                val onCreateDraftClick: () -> Unit = remember(viewModel, uiState, isChatMode) {
                    {
                        sendChatInputText(
                            viewModel, uiState, scrollToRoundState, inputTextState, inputFocusedState,
                            modifyStoryExpandedState, isChatMode, quotedRoundState, mentionRoleState,
                            styleChangeState, modifyStoryImagesState, editingRoundState, inputTextState.value
                        )
                    }
                }
                // The creation-inspiration entry is the explicit trigger of inspiration.
                val onCreationInspirationClick: () -> Unit = remember(viewModel) {
                    { viewModel.sendCreationInspiration() }
                }
                // Same level handling as the top visual: level 0 is refused for an interactive
                // story, and only a move to 0 hides a visible keyboard.
                val onBottomCardLevelChanged: (Int) -> Unit = remember(
                    isFenbeLix, isImeVisible, focusManager, keyboardController, viewModel
                ) {
                    TopVisualBottomCardLevelAction(isFenbeLix, isImeVisible, viewModel, focusManager, keyboardController)
                }
                // With no keys, this writes to the backgroundColorState captured at first
                // composition.
                val onBackgroundColorChange: (Color) -> Unit = remember {
                    { color -> backgroundColorState.value = color }
                }
                // Both onPickImage and onOpenImagePicker open the album, and
                // onCharacterCountChanged receives the bottom-card level action built above.
                GlobalChatAddStorySurface(
                    uiState = addStoryState,
                    asrButtonUiState = asrButton,
                    onBack = onBackAction,
                    onStoryContentChanged = viewModel::updateInputText,
                    onInputTypeChanged = onInputTypeChanged,
                    onInputMethodUsed = viewModel::addInputMethod,
                    onInputClick = viewModel::onAddStoryInputClick,
                    inputBarCallback = inputBarCallback,
                    onCharacterSelected = onCharacterSelected,
                    onReferImagesChanged = viewModel::addReferImages,
                    selectionState = attachmentMode,
                    showImageEntry = showImageEntry,
                    canAddImage = canAddInputImage,
                    maxImageCount = maxInputImageCount,
                    baseImages = inputImages,
                    imagePreviews = imagePreviewStates,
                    isImageUploading = hasUploadingImages,
                    onPickImage = viewModel::openAlbum,
                    onOpenImagePicker = viewModel::openAlbum,
                    onImagesAdded = viewModel::addSelectedImages,
                    onImageRemove = viewModel::removeImage,
                    onAddStoryFinished = viewModel::onAddStoryFinished,
                    onAsrBaseImageUploadRequired = viewModel::onAsrBaseImageUploadRequired,
                    onCreateDraftClick = onCreateDraftClick,
                    onAsrStart = onAsrStart,
                    onAsrCancel = onAsrCancel,
                    onAsrStop = onAsrStop,
                    onCreationInspirationClick = onCreationInspirationClick,
                    onCharacterCountChanged = onBottomCardLevelChanged,
                    onColorChanged = onBackgroundColorChange,
                    onPreviewImageClick = viewModel::previewImage,
                    isFenbeLix = isFenbeLix,
                    isAddStorySubmitting = isCreationTabRedesignEnabled,
                    isAddStoryPreviewActive = isAddStoryRecording,
                )
            } else if (!isAddStoryMode) {
                // The page counter shows in chat (by flag or by page type), with the card
                // collapsed and at least one page.
                val showPageIndicator = (isChatMode || uiState.value.curPageType == InputPanelMode.CHAT) &&
                    !isCardExpanded && pages.isNotEmpty()
                // A round image is any generated entry with a non-blank url.
                val hasRoundImage = uiState.value.aiGeneratePicDataList.any { !it.url.isNullOrBlank() }
                // Going on needs a generated image, and is blocked while generating or while
                // anything is queued.
                val canSave = hasRoundImage &&
                    !uiState.value.isGenerating &&
                    uiState.value.queueStatus == QueueState.NONE
                val currentIndex = uiState.value.currentSelectPagerIndex
                val pageCount = pages.size
                // The done button ("next step") opens the preview.
                val onSaveClick: () -> Unit = remember(viewModel) {
                    { viewModel.onPreviewVisibilityChanged(true) }
                }
                // While a generation runs, back leaves through the background exit; otherwise it is
                // the plain back action.
                val isGenerating = uiState.value.isGenerating || uiState.value.queueStatus == QueueState.QUEUING
                // Example: queuing with isResponding false uses handleBackgroundExitAction. The
                // same queue with isResponding true, or no generation at all, uses the shared back
                // action.
                val onBackClick: () -> Unit = if (isGenerating && !isResponding) {
                    remember(
                        isImeVisible, focusManager, keyboardController, viewModel, inputTextState,
                        inputFocusedState, isChatMode, onExit, isLoggedInState, uiState, entrySource, onNavigate
                    ) {
                        {
                            handleBackgroundExitAction(
                                viewModel, onExit, isImeVisible, focusManager, keyboardController,
                                modifyStoryExpandedState, editingRoundState, regenerateRequestState,
                                modifyStoryTextState, inputTextState, inputFocusedState, isChatMode,
                                quotedRoundState, mentionRoleState, styleChangeState, modifyStoryImagesState,
                                onNavigate, isLoggedInState, entrySource, uiState
                            )
                        }
                    }
                } else {
                    onBackAction
                }
                // Only debug builds get the page-counter action; release builds pass null.
                val onDebugClick: (() -> Unit)? = if (BuildFlags.isDebug()) {
                    remember(isLoggedInState, uiState, coroutineScope, clipboard, debugFeedbackState) {
                        {
                            handleDebugFeedbackLongClick(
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
                    onRechargeClick = PointsClickAction(viewModel, isImeVisible, focusManager, keyboardController),
                    onPageCounterClick = onDebugClick,
                )
                // The top visual exists only with the card collapsed; an expanded card takes its
                // place below.
                if (!isCardExpanded) {
                    // An open story input hides the top visual unless keepTopVisualWhileModifying
                    // is set.
                    val showTopVisual = isTopVisualEnabled &&
                        (!modifyStoryExpandedState.value || keepTopVisualWhileModifying)
                    val topVisualState = uiState.value
                    val screenWidth = screenWidthState.intValue
                    val screenHeight = screenHeightState.intValue
                    val topVisualTop = topVisualTopState.intValue
                    val topCardLayout = topCardLayoutState.value
                    // Round selection keeps the top visual visible but turns off its big-picture
                    // mode.
                    val isTopVisualInteractive = showTopVisual && !isRoundSelectionMode
                    // Moving the bottom card to level 0 is refused for an interactive story, and
                    // only a move to 0 hides a visible keyboard.
                    val onBottomCardLevelChanged: (Int) -> Unit = remember(
                        isFenbeLix, isImeVisible, focusManager, keyboardController, viewModel
                    ) {
                        TopVisualBottomCardLevelAction(isFenbeLix, isImeVisible, viewModel, focusManager, keyboardController)
                    }
                    val onCurrentPageChanged = remember(viewModel) { viewModel::selectPreviewIndex }
                    val onBackgroundColorChange: (Color) -> Unit = remember {
                        { color -> backgroundColorState.value = color }
                    }
                    GlobalChatTopVisual(
                        uiState = topVisualState,
                        pageCardData = pages,
                        containerWidth = screenWidth,
                        containerHeight = screenHeight,
                        topInset = topVisualTop,
                        topCardLayoutParams = topCardLayout,
                        isCompact = isFullHeightCard,
                        isBigPicMode = isTopVisualInteractive,
                        isBigPicEnter = showTopVisual,
                        isAiBackground = isFenbeLix,
                        onCurrentPageChanged = onCurrentPageChanged,
                        onBottomCardLevelChanged = onBottomCardLevelChanged,
                        onBottomPagerColorChanged = onBackgroundColorChange,
                    )
                }
            }
            // The expanded card fills the screen below a fixed 106 dp top inset, with the story
            // input drawn over it while open.
            if (isCardExpanded) {
                Box(modifier = Modifier.fillMaxSize().padding(top = 106.dp)) {
                    ConversationCardContent(
                        uiState, inputTextState, inputFocusedState, viewModel, initParam, isFenbeLix,
                        creationSource, isChatMode, focusManager, pages, isImeVisible, scrollToRoundState,
                        navigator, quateVikViewModel, isLoggedInState, styleAgreedState, isTopVisualEnabled,
                        cardInputBarCallback, asrButtonState, regenerateRequestState, modifyStoryTextState,
                        modifyStoryImagesState, quotedRoundState, mentionRoleState, styleChangeState,
                        cardScrollOffsetState, editingRoundState, modifyStoryExpandedState,
                        customStyleAgreementState, continueEditRoundState, continueEditDialogState,
                        roundMenuState, voiceInputState, pendingQuickActionState, dislikeDialogState,
                        roundDislikeState, touchConsumedState,
                        Modifier.fillMaxSize(), true, cardInputBarCallback,
                        PaddingValues(top = 32.dp, bottom = 12.dp)
                    )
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
            } else if (!isAddStoryMode && bottomCardHeightsState.value.isNotEmpty()) {
                // Example with heights [860, 1580] and a 2400 px screen: full-height mode targets
                // 0.7 × 2400 = 1680. Outside single-card mode the target is the last height, 1580.
                // In single-card mode it is index 1, 1580, or the last height if only one existed.
                var targetHeight = bottomCardHeightsState.value.getOrNull(1)
                    ?: bottomCardHeightsState.value.last()
                if (isFullHeightCard) {
                    targetHeight = screenHeightState.intValue * 0.7f
                } else if (!isSingleCardMode) {
                    targetHeight = bottomCardHeightsState.value.last()
                }
                // Target changes slide over 250 ms with ease-out, and the box height follows the
                // animated value.
                val animatedHeightState = animateFloatAsState(
                    targetHeight,
                    tween(durationMillis = 250, easing = EaseOut),
                    label = "globalChatBottomCardContainerHeight"
                )
                // Single-card mode gives the pager a single snap height, the animated one.
                val cardHeights = if (isSingleCardMode) {
                    listOf(animatedHeightState.value)
                } else {
                    bottomCardHeightsState.value
                }
                // Out-of-range levels fall back to the last height: with two heights, level 2 or
                // -1 gives 1580.
                val cardHeight = if (isSingleCardMode) {
                    animatedHeightState.value
                } else {
                    val heights = bottomCardHeightsState.value
                    if (bottomCardIndex >= 0 && bottomCardIndex < heights.size) {
                        heights[bottomCardIndex]
                    } else {
                        bottomCardHeightsState.value.last()
                    }
                }
                val cardIndex = if (isSingleCardMode) 0 else bottomCardIndex
                // Heights are in pixels and px2dp converts them before use as dp. In single-card
                // mode the box is drawn under its siblings with zIndex -1.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .height(animatedHeightState.value.px2dp.dp)
                        .align(Alignment.BottomCenter)
                        .zIndex(if (isSingleCardMode) -1.0f else 0.0f)
                ) {
                    // There is no scroll listener in single-card mode, so level changes are not
                    // reported from the pager there.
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
    // Tracking parameters are turned into strings, the same as for the preview surface.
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
    // Outside interactive stories, the image is the selected page's url if not blank, else the
    // first non-blank generated url. For interactive stories it is the cover's CDN path. Any of
    // these may be null.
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
        // Keyed on the round id, so a different round gets a fresh submit lambda. Submitting and
        // dismissing both clear the id, which closes the overlay.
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
    // Shown while the holder has a value; handleDebugFeedbackLongClick is what sets it.
    if (debugFeedback != null) {
        val onDismissDebugFeedback: () -> Unit = remember(debugFeedbackState) {
            { debugFeedbackState.value = null }
        }
        GlobalChatDebugFeedbackDialog(debugFeedback, onDismissDebugFeedback)
    }
    if (continueEditDialogState.value) {
        // Cancel drops the pending story id and closes the dialog; the click is still reported
        // for the story that was pending.
        val onCancelContinueEdit: () -> Unit = remember(viewModel) {
            {
                val storyId = continueEditRoundState.value
                continueEditRoundState.value = null
                continueEditDialogState.value = false
                viewModel.trackContinueEditPopupClick(storyId, "cancel")
            }
        }
        // Continuing shares the clearing step with cancel; see sendContinueEditStoryDescription.
        val onContinueEdit: () -> Unit = remember(viewModel) {
            { sendContinueEditStoryDescription(viewModel, continueEditRoundState, continueEditDialogState) }
        }
        GlobalChatContinueEditStoryDialog(onDismiss = onCancelContinueEdit, onConfirm = onContinueEdit)
    }
    if (customStyleAgreementState.value) {
        val customStyleParams = viewModel.commonTrackingParams()
        // Keyed on Unit, so the show event is reported once each time the dialog enters
        // composition.
        LaunchedEffect(Unit) {
            AppLogEventBuilder.create("custom_style_popup_show").putAll(customStyleParams).report()
        }
        // Agreeing closes the dialog, clears the pending login flag that startCreateCustomStyle
        // set, and goes on to the custom style page.
        val onAgree: () -> Unit = remember(
            customStyleParams, styleAgreedState, navigator, viewModel, isLoggedInState, quateVikViewModel
        ) {
            {
                AppLogEventBuilder.create("custom_style_popup_click")
                    .put("click_name", "confirm")
                    .putAll(customStyleParams)
                    .report()
                customStyleAgreementState.value = false
                styleAgreedState.value = false
                navigator.dispatch(
                    NavigationEvent.NavigateToCustomStyle(
                        buildCustomStyleInitParam(viewModel, isLoggedInState, creationSource, quateVikViewModel)
                    )
                )
            }
        }
        CustomStyleAgreementDialog(onAgree)
    }
    // The loading overlay has a no-op dismiss, so it stays until the draft deletion on exit ends.
    if (uiState.value.isDeletingDraftOnExit) {
        LoadingOverlay(StringResources.getString(R.string.home_ai_loading), false) { }
    }
    // Both exit choices hand onExit to the view model, and the dismiss only closes the menu.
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
            saveDraftText = stringResource(
                if (shouldUseFenbeLixBackgroundGenerateExitLabel(
                        isFenbeLix,
                        uiState.value.isFenbeLixGeneratingHintVisible,
                        uiState.value.isFenbeLixTopVisualGenerating
                    )
                ) {
                    R.string.home_ai_background_generate
                } else {
                    R.string.home_ai_save_draft
                }
            )
        )
    }
    // Same no-op dismiss as the deletion overlay, so it stays while the saved role images load.
    if (uiState.value.isRoleSavedImagesLoading) {
        LoadingOverlay(StringResources.getString(R.string.home_ai_loading), false) { }
    }
    val selectCharacterData = uiState.value.selectCharacterData
    if (selectCharacterData != null) {
        // Ids are trimmed, blanks are dropped and duplicates are merged by the set.
        val selectedRoleIds = selectCharacterData.addModifyRoleData.roleItemList.mapNotNull { role: RoleItem ->
            role.characterId?.trim()?.takeIf { it.isNotEmpty() }
        }.toSet()
        // The library is opened again only when the message or its preselected roles change.
        // Because the ids are sorted, role order does not matter.
        val selectionKey = selectCharacterData.activeMessageId + ":" + selectedRoleIds.sorted().joinToString(",")
        // openRoleLibrary runs inside remember, so it is called during composition the first time
        // a key appears and again only for a new key.
        val roleLibrary = remember(viewModel, selectionKey) {
            viewModel.openRoleLibrary(selectionKey, selectedRoleIds)
        }
        val onConfirmRoles: (List<CharacterItem>) -> Unit = remember(viewModel) {
            { characters -> viewModel.confirmRoleLibrarySelection(characters) }
        }
        // Starting a story with a role picks that role for the current creation.
        val onCreateStoryWithRole: (RoleSummary) -> Unit = remember(viewModel) {
            { role -> role.toCharacterItem()?.let { viewModel.confirmRoleLibrarySelection(listOf(it)) } }
        }
        // Editing a role and creating a story with it share the same handler.
        GlobalChatRoleLibraryOverlay(
            data = selectCharacterData,
            viewModel = roleLibrary,
            navigateToAlbumPicker = onOpenRoleDetail,
            uploadImage = viewModel::uploadRoleImage,
            onConfirmSelection = onConfirmRoles,
            onLegacyCreateRole = viewModel::openAddCharacter,
            onEditRole = onCreateStoryWithRole,
            onCreateStory = onCreateStoryWithRole,
            onDismiss = viewModel::dismissRoleLibrary,
        )
    }
    val modifyRoleData = uiState.value.modifyRoleData
    if (modifyRoleData != null) {
        // Crop and album navigation both go back to the host through the screen's callbacks.
        ModifyRoleDialog(
            projectId = uiState.value.projectId,
            modifyRoleData = modifyRoleData,
            onModifyRoleSuccess = viewModel::onModifyRoleSuccess,
            onAvatarImageUploaded = viewModel::trackUploadAvatarImg,
            onUploadPhotoClicked = viewModel::onRolePhotoUploadClicked,
            onNavigateToCrop = onPickRoleAvatar,
            onNavigateToAlbum = onOpenRoleDetail,
            onTrackEvent = { event, params -> AppLogEventBuilder.create(event).putAll(params).report() },
            onDismiss = viewModel::dismissModifyRole,
        )
    }
    if (uiState.value.genderDialogState.visible) {
        val genderRoleIndex = uiState.value.genderDialogState.roleIndex
        val genderRole = uiState.value.genderDialogState.roleItem
        val genderRoleName = genderRole?.name
        // Reported again when the sheet switches to another role index or name.
        LaunchedEffect(genderRoleIndex, genderRoleName) {
            viewModel.onGenderPickerShown()
        }
        val onGenderSelected = remember(viewModel) { viewModel::onGenderSelected }
        val onDismissGenderPicker = remember(viewModel) { viewModel::dismissGenderPicker }
        val onGenderConfirmed = remember(viewModel) { viewModel::onGenderConfirmed }
        GenderSelectionBottomSheet(onGenderSelected, onDismissGenderPicker, onGenderConfirmed)
    }
}

/**
 * One page of the bottom card pager: the conversation card in a rounded container, with the
 * modify-story view drawn over it while that panel is open.
 */
@Composable
private fun BottomCardPageContent(
    isPhotoToVideoEntry: Boolean,
    currentPageIndex: Int,
    cardInputBarCallback: InputBarCallback,
    uiState: State<GlobalZenroBexUiState>,
    inputTextState: MutableState<String>,
    inputFocusedState: MutableState<TextRange>,
    viewModel: GlobalZenroBexViewModel2,
    initParam: GlobalZenroBexInitParam,
    isFenbeLix: Boolean,
    creationSource: Int,
    isChatMode: Boolean,
    focusManager: FocusManager,
    pages: List<PageCardData>,
    isImeVisible: Boolean,
    scrollToRoundState: MutableState<String>,
    quateVikViewModel: QuateVikSharedViewModel,
    navigator: AppNavigator,
    isLoggedInState: State<String>,
    styleAgreedState: MutableState<Boolean>,
    isTopVisualEnabled: Boolean,
    asrButtonState: State<AsrButtonUiState>,
    regenerateRequestState: MutableState<String?>,
    modifyStoryTextState: MutableState<String?>,
    modifyStoryImagesState: MutableState<Boolean>,
    quotedRoundState: MutableState<Boolean>,
    mentionRoleState: MutableState<Boolean>,
    styleChangeState: MutableState<Boolean>,
    cardScrollOffsetState: MutableIntState,
    editingRoundState: MutableState<Boolean>,
    modifyStoryExpandedState: MutableState<Boolean>,
    customStyleAgreementState: MutableState<Boolean>,
    continueEditRoundState: MutableState<String?>,
    continueEditDialogState: MutableState<Boolean>,
    roundMenuState: MutableState<Boolean>,
    voiceInputState: MutableState<Boolean>,
    pendingQuickActionState: MutableState<String?>,
    dislikeDialogState: MutableState<Boolean>,
    roundDislikeState: MutableState<String?>,
    touchConsumedState: MutableState<Rect?>,
    session: RecordGestureCallback,
) {
    // Example: a photo-to-video entry on page 0 gets no image actions and on page 1 it does; any
    // other entry always gets them.
    RoundRectContainer(Modifier.fillMaxWidth().fillMaxSize()) {
        // Image actions are off only for a photo-to-video entry that is not on page index 1.
        ConversationCardContent(
            uiState, inputTextState, inputFocusedState, viewModel, initParam, isFenbeLix,
            creationSource, isChatMode, focusManager, pages, isImeVisible, scrollToRoundState,
            navigator, quateVikViewModel, isLoggedInState, styleAgreedState, isTopVisualEnabled,
            cardInputBarCallback, asrButtonState, regenerateRequestState, modifyStoryTextState,
            modifyStoryImagesState, quotedRoundState, mentionRoleState, styleChangeState,
            cardScrollOffsetState, editingRoundState, modifyStoryExpandedState,
            customStyleAgreementState, continueEditRoundState, continueEditDialogState,
            roundMenuState, voiceInputState, pendingQuickActionState, dislikeDialogState,
            roundDislikeState, touchConsumedState,
            Modifier, !isPhotoToVideoEntry || currentPageIndex == 1, cardInputBarCallback,
        )
        // The story input is drawn after the card, so it covers the card inside the same
        // container.
        if (modifyStoryExpandedState.value) {
            ExpandedModifyStoryView(
                viewModel, modifyStoryTextState, modifyStoryImagesState, uiState, session,
                inputTextState, focusManager, inputFocusedState, isChatMode, scrollToRoundState,
                cardScrollOffsetState, asrButtonState, editingRoundState, quotedRoundState,
                mentionRoleState, styleChangeState, regenerateRequestState, modifyStoryExpandedState,
                Modifier.fillMaxSize()
            )
        }
    }
}

// Builds the conversation card: derives the input and attachment state, then wires the card's
// callbacks to the view model and the screen's UI states.
@Composable
private fun ConversationCardContent(
    uiState: State<GlobalZenroBexUiState>,
    inputTextState: MutableState<String>,
    inputFocusedState: MutableState<TextRange>,
    viewModel: GlobalZenroBexViewModel2,
    initParam: GlobalZenroBexInitParam,
    isFenbeLix: Boolean,
    creationSource: Int,
    isChatMode: Boolean,
    focusManager: FocusManager,
    pages: List<PageCardData>,
    isImeVisible: Boolean,
    scrollToRoundState: MutableState<String>,
    navigator: AppNavigator,
    quateVikViewModel: QuateVikSharedViewModel,
    isLoggedInState: State<String>,
    styleAgreedState: MutableState<Boolean>,
    isTopVisualEnabled: Boolean,
    inputBarCallback: InputBarCallback,
    asrButtonState: State<AsrButtonUiState>,
    regenerateRequestState: MutableState<String?>,
    modifyStoryTextState: MutableState<String?>,
    modifyStoryImagesState: MutableState<Boolean>,
    quotedRoundState: MutableState<Boolean>,
    mentionRoleState: MutableState<Boolean>,
    styleChangeState: MutableState<Boolean>,
    cardScrollOffsetState: MutableIntState,
    editingRoundState: MutableState<Boolean>,
    modifyStoryExpandedState: MutableState<Boolean>,
    customStyleAgreementState: MutableState<Boolean>,
    continueEditRoundState: MutableState<String?>,
    continueEditDialogState: MutableState<Boolean>,
    roundMenuState: MutableState<Boolean>,
    voiceInputState: MutableState<Boolean>,
    pendingQuickActionState: MutableState<String?>,
    dislikeDialogState: MutableState<Boolean>,
    roundDislikeState: MutableState<String?>,
    touchConsumedState: MutableState<Rect?>,
    modifier: Modifier = Modifier,
    showImageActions: Boolean,
    cardInputBarCallback: InputBarCallback,
    contentPadding: PaddingValues = PaddingValues(vertical = 12.dp),
) {
    val inputFeature = viewModel.inputFeature
    val cardState = uiState.value
    // The image-input split is made once here and reused for the pending list, the failed list and
    // the upload check.
    val isImageInputProject = inputFeature.isImageInputProject()
    val pendingImages = if (isImageInputProject) cardState.pendingChatInputImages else cardState.pendingConversationImages
    val failedImages = if (isImageInputProject) cardState.failedChatInputImages else cardState.failedConversationImages
    val previewImageStates = buildChatInputImagePreviewStates(pendingImages, failedImages)
    val canEditInput = isImageInputProject || inputFeature.isReadyToStart()
    val attachmentEntryPolicy = resolveGlobalChatInputAttachmentEntryPolicy(
        cardState.curPageType,
        initParam.creationMode ?: ContentType.TEXT,
        isFenbeLix,
        canEditInput,
    )
    // The image entry exists if either the interactive-story or the conversation image entry is
    // allowed; while a message is edited it also needs the redesign's editing entry.
    val hasImageEntry = attachmentEntryPolicy.canShowFenbeLixImageEntry ||
        attachmentEntryPolicy.canShowConversationImageEntry
    val editingMessage = cardState.editingMessage
    // Example: editing a message that has an image entry and start assets, with the redesign off,
    // hides the entry; with the redesign on, it shows. Without an edit, showImageActions decides.
    val showImageEntry = if (editingMessage != null) {
        resolveGlobalChatEditingImageAddEntryVisible(
            hasImageEntry,
            editingMessage.hasStartInputAssets,
            FeatureConfigs.isCreationTabRedesignEnabled(),
        )
    } else {
        hasImageEntry && showImageActions
    }
    // Input stays editable only while nothing blocks it and no reference image is being prepared.
    val isInputEnabled = cardState.isInputEnabled &&
        !(cardState.isBaseImageUploading || cardState.isWsReconnecting)
    // inputTextState.value is read when the user submits, so the text does not need to be a key.
    val onSubmit: () -> Unit = remember(viewModel, uiState, isChatMode) {
        {
            sendChatInputText(
                viewModel, uiState, scrollToRoundState, inputTextState, inputFocusedState,
                modifyStoryExpandedState, isChatMode, quotedRoundState, mentionRoleState,
                styleChangeState, modifyStoryImagesState, editingRoundState, inputTextState.value
            )
        }
    }
    // Text sent from a message card (an option, a change or skip) is the user's turn: it starts
    // the session when none has started and is the session's reply once it has, without the
    // input's photos and without touching what is typed in the bar.
    val onSendMessageText: (String) -> Boolean = remember(viewModel) {
        { text ->
            val canSend = text.isNotBlank() && uiState.value.isInputEnabled
            // uiState.value is read at click time. Blank text, or a disabled input, returns false
            // and sends nothing.
            if (canSend) viewModel.sendText(text, forceSend = false, silent = false, withPhotos = false)
            canSend
        }
    }
    // Input edits go through applyEdit, and both the selection holder and the returned field value
    // take its result. The bounds the input reports land in touchConsumedState, which
    // onOutsideTouch checks. Saving a character looks up its card: with no card the visibility
    // sent is true, and a missing character id is sent as empty. A confirm with no non-blank
    // selected style does nothing. The ASR refs here are created on each recomposition, unlike the
    // remembered ones in the add-story surface.
    GlobalChatConversationCard(
        uiState = cardState,
        asrButtonState = asrButtonState.value,
        showImageEntry = showImageEntry,
        canAddImage = viewModel.canAddMoreImages(cardState),
        imagePreviews = previewImageStates,
        isImageUploading = hasUploadingInputImages(pendingImages, failedImages),
        inputText = inputTextState.value,
        inputSelection = inputFocusedState.value,
        isInputEnabled = isInputEnabled,
        footerMessageId = cardState.latestRoundEndMessageId,
        onInputChange = { text ->
            inputTextState.value = text
            viewModel.updateInputText(text)
        },
        onInputEdit = { value ->
            val edited = inputFeature.applyEdit(value.selection.start, value.selection.end, value.text)
            inputFocusedState.value = TextRange(edited.selectionStart, edited.selectionEnd)
            value.copy(text = edited.text, selection = inputFocusedState.value)
        },
        onSubmit = onSubmit,
        onInputMethodChange = { type -> viewModel.switchChatButtonType(type, false) },
        onInputMethodUsed = viewModel::addInputMethod,
        onAsrStart = AsrStartRef(viewModel, voiceInputState),
        onAsrCancel = AsrCancelRef(viewModel, voiceInputState),
        onAsrStop = AsrStopRef(viewModel, voiceInputState),
        onPickImage = viewModel::openAlbum,
        onImagePickerEntryClick = ImagePickerEntryClickRef(viewModel),
        onImageRemove = viewModel::removeImage,
        onImagePreviewClick = viewModel::previewImage,
        onSendText = onSendMessageText,
        // A quick action under the agent's reply is reported, then sent as the reply it triggers.
        onSendQuickActionText = { text ->
            AppLogEventBuilder.create("creator_quick_action_click").putAll(viewModel.commonTrackingParams()).report()
            viewModel.sendText(text, forceSend = false, silent = false, withPhotos = false, quickAction = true)
        },
        // The style is found on the card by its id.
        onStyleSelected = { messageId, styleId -> viewModel.selectQuateVik(messageId, -1, styleId, true) },
        onConfirmQuateVik = { messageId ->
            viewModel.sessionStore.findMessageById(messageId)?.selectedStyleId?.takeIf { it.isNotBlank() }
                ?.let { styleId -> viewModel.selectQuateVik(messageId, -1, styleId, true) }
        },
        onConfirmReferStory = { messageId -> viewModel.trackCardClick(messageId, "confirm", emptyMap()) },
        onStoryboardCardClick = { card -> openStoryboardEditor(navigator, viewModel, card) },
        // A save-guide option goes out as the user's reply, like a question option.
        onSaveGuideOptionClick = { _, option -> option.label?.let(onSendMessageText) },
        // The question summary's "Next" submits the question session (action 115).
        onTextConfirmed = { _, _ ->
            WebSocketProxy.sendOnceRequest(
                QuestionSessionSubmitRequest(viewModel.state().value.projectId, initParam.localProjectId, viewModel.sessionStore.currentGlobalChatGroup()),
                AckWebSocketListener(1),
                WebSocketProxy.DEFAULT_SHORT_TIMEOUT,
            )
        },
        // A card button (the question's skip or change) is reported by the card's id and the button's name.
        onCardClick = { messageId, clickName -> viewModel.trackCardClick(messageId, clickName, emptyMap()) },
        // Saving sends the character with the usage scope the card shows (action 120).
        onCharacterSave = { messageId, character ->
            val card = viewModel.sessionStore.getStore().state.messages.firstOrNull { it.id == messageId } as? OCCharacterCard
            WebSocketProxy.sendMessage(
                SaveOCCharacterRequest(viewModel.state().value.projectId, character.characterId.orEmpty(), card?.visibility ?: true)
            )
        },
        // An unlocked character and a chosen usage scope go back into the card.
        onCharacterUnlocked = { messageId, character -> updateOCCharacterCard(viewModel, messageId) { it.copy(character = character) } },
        onCardToggle = { messageId, visible -> updateOCCharacterCard(viewModel, messageId) { it.copy(visibility = visible) } },
        inputBarCallback = cardInputBarCallback,
        onInputBoundsChanged = { bounds -> touchConsumedState.value = bounds },
        modifier = modifier,
        contentPadding = contentPadding,
    )
}

/**
 * Only the OCCharacterCard with the matching id is replaced, and every other message is kept. With
 * no match, the store is updated with an unchanged list.
 */
private fun updateOCCharacterCard(viewModel: GlobalZenroBexViewModel2, messageId: String, change: (OCCharacterCard) -> OCCharacterCard) =
    viewModel.sessionStore.getStore().update { state ->
        state.copy(messages = state.messages.map { if (it is OCCharacterCard && it.id == messageId) change(it) else it })
    }

// A finished storyboard opens in the storyboard editor; cards still receiving pages do not open.
private fun openStoryboardEditor(navigator: AppNavigator, viewModel: GlobalZenroBexViewModel2, card: StoryboardCard) {
    // A card without a finished message id does nothing.
    if (!card.hasFinishedMessageId()) return
    // The editor gets the card's pages as its original pages, and onSaved writes the saved pages
    // back through saveStoryboardPages.
    navigator.dispatch(
        NavigationEvent.NavigateToStoryboardEdit(
            StoryboardEditInitParam(
                source = "global_chat_creator",
                projectId = viewModel.state().value.projectId,
                targetMessageId = card.finishedMessageId,
                storyboardId = card.storyboardId,
                originalPages = card.pages,
                creatorTrackingParams = viewModel.commonTrackingParams(),
                onSaved = { pages -> saveStoryboardPages(viewModel, card.storyboardId, pages) },
            )
        )
    )
}

// Saved pages replace those of the first finished card of the storyboard that holds the same pages
// (by key and id, in order), read from the store at save time; the history's finished response
// then carries them too. With no such card nothing changes.
private fun saveStoryboardPages(viewModel: GlobalZenroBexViewModel2, storyboardId: String, pages: List<StoryboardPage>) {
    // A blank storyboard id or an empty save changes nothing.
    if (storyboardId.isBlank() || pages.isEmpty()) return
    // Example: saving pages p1, p2 gives [(key1, p1), (key2, p2)]. A card whose pages are p2, p1,
    // or only p1, does not match.
    val savedKeys = pages.map { page -> page.toPageKey(storyboardId) to page.pageId }
    val session = viewModel.sessionStore
    val target = session.getStore().state.messages.filterIsInstance<StoryboardCard>().firstOrNull { found ->
        found.storyboardId == storyboardId && found.hasFinishedMessageId() &&
            found.pages.map { page -> page.toPageKey(storyboardId) to page.pageId } == savedKeys
    } ?: return
    // The card is replaced by id, with only its pages changed.
    session.getStore().update { state ->
        state.copy(messages = state.messages.map { if (it.id == target.id) target.copy(pages = pages) else it })
    }
    // The history is updated after the store, under the card's finished message id.
    session.fullHistoryResponses.syncSavedStoryboardToHistory(target.finishedMessageId, pages)
}

private fun sendContinueEditStoryDescription(
    viewModel: GlobalZenroBexViewModel2,
    continueEditStoryId: MutableState<String?>,
    showContinueEditPopup: MutableState<Boolean>
) {
    // The pending id is read before it is cleared, so the click is reported for the story that was
    // pending. The dialog closes before the text is sent.
    val storyId = continueEditStoryId.value
    continueEditStoryId.value = null
    showContinueEditPopup.value = false
    viewModel.trackContinueEditPopupClick(storyId, "continue_edit")
    // Continuing goes out as the user's message asking to edit the story description.
    viewModel.sessionStore.sendUserText(GLOBAL_CHAT_CONTINUE_EDIT_STORY_DESCRIPTION_TEXT, null)
}

/**
 * Every write here goes to holders the expanded input reads. Nothing reaches the view model except
 * a possible level change.
 */
private fun showExpandedModifyStoryInput(
    focusInputIfQueue: Boolean,
    viewModel: GlobalZenroBexViewModel2,
    focusManager: FocusManager,
    uiState: State<GlobalZenroBexUiState>,
    isModifyStoryInputVisible: MutableState<Boolean>,
    isModifyStoryBigCardVisible: MutableState<Boolean>,
    isStoryPreviewMode: MutableState<Boolean>,
    modifyStoryFocusRequester: MutableIntState,
    isBigCardMode: MutableState<Boolean>,
    shouldFocusModifyStory: MutableState<Boolean>,
    isBigCardModeValue: Boolean,
    bigCardMode: Boolean = false,
    previewMode: Boolean = false,
    focusInput: Boolean = false
) {
    // 排队中、不可输入或底图上传中时不展开（focusInput 为 true 时除外）
    val canShowExpandedInput = focusInput || (
        uiState.value.queueStatus != QueueState.QUEUING &&
            uiState.value.isInputEnabled &&
            !uiState.value.isBaseImageUploading
        )
    if (!canShowExpandedInput) return
    // With focusInputIfQueue set, a card at level 0 is raised to level 1 before the input opens.
    if (focusInputIfQueue && uiState.value.curBottomCardLevel == 0) {
        viewModel.setBottomCardLevel(1)
    }
    // Focus is cleared first, so the field that asks for focus afterwards starts with nothing
    // focused.
    focusManager.clearFocus(true)
    isModifyStoryInputVisible.value = isBigCardModeValue
    isModifyStoryBigCardVisible.value = bigCardMode
    isStoryPreviewMode.value = previewMode
    // Incremented on every call, so code watching the counter sees a change even when the input
    // was already open.
    modifyStoryFocusRequester.intValue = modifyStoryFocusRequester.intValue + 1
    isBigCardMode.value = focusInput
    shouldFocusModifyStory.value = true
}

private fun showGenerationIndicatorOnBackgroundLeave(
    displayText: State<String>,
    fallbackText: String,
    uiState: State<GlobalZenroBexUiState>
) {
    // displayText holds the project id; a blank id shows no indicator.
    val text = displayText.value
    if (text.isNotBlank()) {
        val homeMainViewModel = MainViewModelProvider.getHomeMainViewModel()
        val coverImageData = uiState.value.coverImageData
        // A blank prompt counts as absent, and fallbackText is used for the image instead.
        val coverPrompt = uiState.value.userInputPrompt.ifBlank { null }
        val tabImage = buildGlobalChatGenerationIndicatorTabImage(coverImageData, coverPrompt ?: fallbackText)
        // QUEUING is used while queued; any other status gives GENERATING.
        val indicatorPhase = if (uiState.value.queueStatus == QueueState.QUEUING) {
            GenerationIndicatorPhase.QUEUING
        } else {
            GenerationIndicatorPhase.GENERATING
        }
        homeMainViewModel.setGenerationIndicatorVisible(
            visible = true,
            projectId = text,
            tabImage = tabImage,
            canRefresh = true,
            phase = indicatorPhase,
        )
    }
}

private fun showReadOnlyStoryPreview(
    displayText: MutableState<String>,
    editSelectionRange: MutableState<TextRange>,
    referStoryId: MutableState<String?>,
    currentStoryId: MutableState<String?>,
    isFenbeLix: MutableState<Boolean>,
    shouldAutoShowBigCard: Boolean,
    viewModel: GlobalZenroBexViewModel2,
    focusManager: FocusManager,
    uiState: State<GlobalZenroBexUiState>,
    isModifyStoryInputVisible: MutableState<Boolean>,
    isModifyStoryBigCardVisible: MutableState<Boolean>,
    isStoryPreviewMode: MutableState<Boolean>,
    modifyStoryFocusRequester: MutableIntState,
    isBigCardMode: MutableState<Boolean>,
    shouldFocusModifyStory: MutableState<Boolean>,
    content: String,
    interactive: Boolean
) {
    // Example: content "abc" puts the caret at 3, after the last character. The story ids are
    // cleared, and the expand call sets focusInput, so its queue and input checks do not apply.
    displayText.value = content
    editSelectionRange.value = TextRange(content.length)
    referStoryId.value = null
    currentStoryId.value = null
    isFenbeLix.value = interactive
    showExpandedModifyStoryInput(shouldAutoShowBigCard, viewModel, focusManager, uiState, isModifyStoryInputVisible, isModifyStoryBigCardVisible, isStoryPreviewMode, modifyStoryFocusRequester, isBigCardMode, shouldFocusModifyStory, isBigCardModeValue = false, focusInput = true)
}

/**
 * Walks the custom-style entry in order. Each early return leaves flags set for a later step.
 */
private fun startCreateCustomStyle(
    viewModel: GlobalZenroBexViewModel2,
    navigator: AppNavigator,
    feedThreadId: State<String>,
    initParamType: Int,
    quateVikViewModel: QuateVikSharedViewModel,
    isLoadingForLogin: MutableState<Boolean>,
    continueEdit: MutableState<Boolean>,
    inputText: String? = null
) {
    // Stored before anything else, so a later panel build that falls back to
    // viewModel.lastInputText sees this text even when the function returns early.
    viewModel.lastInputText = inputText
    val initParam = buildCustomStyleInitParam(viewModel, feedThreadId, initParamType, quateVikViewModel, inputText)
    // A blank project id stops here with a network error toast, before tracking or login.
    if (initParam.projectId.isBlank()) {
        ToastUtils2.shortToast(CommonStrings.networkErrorText)
        return
    }
    viewModel.trackCustomStyleClick(null, "global_chat_creator", "creator_input")
    // When not logged in, the pending flag is set and login opens. The resume effect in
    // GlobalZenroBexScreen runs this again after login.
    if (!AccountHelper.isLoggedIn()) {
        isLoadingForLogin.value = true
        navigator.dispatch(NavigationEvent.NavigateToLogin(LoginInitParam("global_chat_creator", "creator_main")))
        return
    }
    // The agreement flag is read from local key-value storage, with false as the default. Without
    // agreement, the pending flag and continueEdit are set and navigation waits.
    val isAgreed = MmkvHelper.decodeBool("custom_style_agreed_local", false)
    if (!isAgreed) {
        isLoadingForLogin.value = true
        continueEdit.value = true
        return
    }
    // This is the only path that clears the pending flag.
    isLoadingForLogin.value = false
    navigator.dispatch(NavigationEvent.NavigateToCustomStyle(initParam))
}

@Composable
private fun GlobalChatDebugFeedbackDialog(
    agentId: String?,
    onDismiss: () -> Unit
) {
    // Text and the uploading flag are saved per project id, so another id starts empty.
    var text by rememberSaveable(agentId) { mutableStateOf("") }
    var uploading by rememberSaveable(agentId) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val feedbackApi = remember { FeedbackApiHolder() }
    val focusRequester = remember { FocusRequester() }

    // The field is focused each time the dialog opens for a project id.
    LaunchedEffect(agentId) {
        focusRequester.requestFocus()
    }

    // While uploading, back press, outside tap and dismiss requests are all ignored.
    Dialog(
        onDismissRequest = { if (!uploading) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = !uploading,
            dismissOnClickOutside = !uploading
        )
    ) {
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.background),
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                androidx.compose.material3.OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 104.dp)
                        .focusRequester(focusRequester),
                    singleLine = false,
                    placeholder = { Text("请描述你遇到的问题") },
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                )
                BottomButton(
                    modifier = Modifier.padding(top = 16.dp),
                    buttonText = StringResources.getString(
                        if (uploading) CommonR.string.common_loading else R.string.home_ai_dislike_submit
                    ),
                    onClick = {
                        val projectId = agentId.orEmpty()
                        val payload = buildGlobalChatDebugFeedbackPayload(projectId, text)
                        when {
                            // Order matters: a running upload swallows the tap. Next, a missing
                            // project id and then a null payload each show a toast. Only otherwise
                            // does the upload start.
                            uploading -> Unit
                            projectId.isBlank() -> ToastUtils.shortToast(
                                StringResources.getString(R.string.home_feedback_project_id_missing)
                            )
                            payload == null -> ToastUtils.shortToast(
                                StringResources.getString(R.string.home_feedback_enter_content)
                            )
                            else -> {
                                uploading = true
                                scope.launch {
                                    // The debug feedback is filed as a report on the project.
                                    val success = runCatching {
                                        feedbackApi.api.reportProject(
                                            ProjectReportRequest(payload.projectId, payload.content)
                                        ).isSuccess()
                                    }.getOrDefault(false)
                                    // Any exception from the request counts as failure through
                                    // runCatching. The flag is cleared before the toast, and the
                                    // dialog closes only on success.
                                    uploading = false
                                    if (success) {
                                        ToastUtils.shortToast("反馈成功")
                                        onDismiss()
                                    } else {
                                        ToastUtils.shortToast("反馈失败")
                                    }
                                }
                            }
                        }
                    },
                )
            }
        }
    }
}

@Composable
private fun ExpandedModifyStoryView(
    viewModel: GlobalZenroBexViewModel2,
    pendingState: MutableState<String?>,
    isAsrPanelVisible: MutableState<Boolean>,
    uiState: State<GlobalZenroBexUiState>,
    chatStateBinding: RecordGestureCallback,
    inputText: MutableState<String>,
    focusManager: FocusManager,
    inputFieldValue: MutableState<TextRange>,
    imeVisible: Boolean,
    expandedInputSnapshot: MutableState<String>,
    selectedTab: MutableIntState,
    asrButtonState: State<AsrButtonUiState>,
    isExpandedInputDirty: MutableState<Boolean>,
    isPromptKeyboardOpen: MutableState<Boolean>,
    isBottomSheetExpanded: MutableState<Boolean>,
    showDraftSavedToast: MutableState<Boolean>,
    pendingAssistantLogInput: MutableState<String?>,
    feedbackShowSheet: MutableState<Boolean>,
    modifier: Modifier = Modifier,
) {
    val sessionType = viewModel.currentProjectType()
    // The normal limit applies only when pendingState is null and the panel flag is false;
    // otherwise the interactive-story limit is used.
    val maxInputLength =
        if (pendingState.value == null && !isAsrPanelVisible.value) {
            uiState.value.textMaxLength
        } else {
            uiState.value.fenbeLixTextMaxLength
        }
    Box(
        modifier = modifier.background(AppTheme.colors.pageBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        // Consumes all touches so they don't reach the content underneath.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .pointerInteropFilter { true },
        )
        // Keyed on the selected tab, so a tab change throws away everything ModifyStoryView
        // remembered and builds it fresh. Edits echoed back are cut to maxInputLength before being
        // stored, which means lowering a limit trims the stored text on the next change.
        key(selectedTab.intValue) {
            // The view's last input method comes from the last entry of currentInputMethod, or
            // null when there is none.
            ModifyStoryView(
                modifier = Modifier.fillMaxSize(),
                projectType = sessionType,
                story = inputText.value,
                asrButtonUiState = asrButtonState.value,
                asrBehaviorCallback = chatStateBinding,
                starGenerateRiskDesc = "",
                creationConfig = uiState.value.creationConfig,
                textLimitOverride = maxInputLength,
                onStoryContentUpdate = { text ->
                    viewModel.markCreationInspirationInputInteraction()
                    inputText.value = text.take(maxInputLength)
                },
                onSendClick = {
                    if (isExpandedInputDirty.value) {
                        // With a story edit active the input goes through the discard path. Otherwise
                        // finishExpandedInput confirms it, with the snapshot taken when the input was
                        // expanded.
                        discardExpandedModifyStoryInput(
                            focusManager, viewModel, isExpandedInputDirty, pendingAssistantLogInput,
                            pendingState, inputText, inputFieldValue, imeVisible, feedbackShowSheet,
                            isPromptKeyboardOpen, isBottomSheetExpanded, showDraftSavedToast, isAsrPanelVisible,
                        )
                    } else {
                        // Arguments map onto finishExpandedInput's parameters by position.
                        finishExpandedInput(
                            viewModel, uiState, pendingAssistantLogInput, pendingState, inputText,
                            focusManager, imeVisible, feedbackShowSheet, isPromptKeyboardOpen,
                            isBottomSheetExpanded, showDraftSavedToast, isAsrPanelVisible,
                            isExpandedInputDirty, expandedInputSnapshot, inputFieldValue,
                        )
                    }
                },
                onBehaviorTextChange = viewModel::addInputMethod,
                getBehaviorText = { viewModel.inputFeature.currentInputMethod().lastOrNull() },
            )
        }
    }
}

/**
 * Tab 1 shows 6 styles and every other tab shows 7.
 */
private fun quateVikVisibleCount(tabIndex: Int): Int =
    when (tabIndex) {
        1 -> 6
        else -> 7
    }

/**
 * Default arguments are evaluated in order, so each may use the ones before it. params comes from
 * lastInputText, then projectId from the current id or params["project_id"], then projectType from
 * params or the current project type. Example: a blank current id with params project_id p1 gives
 * p1.
 */
private fun buildQuateVikPanelInitParam(
    viewModel: GlobalZenroBexViewModel2,
    selectedTab: Int,
    currentProjectId: State<String>,
    quateVikViewModel: QuateVikSharedViewModel,
    lastInputText: String? = viewModel.lastInputText,
    params: Map<String, String> = viewModel.buildTrackingParams(lastInputText),
    projectId: String = currentProjectId.value.ifBlank { params["project_id"].orEmpty() },
    projectType: String = params["project_type"] ?: viewModel.currentProjectType().toString(),
): QuateVikPanelInitParam {
    return QuateVikPanelInitParam(
        source = "global_chat_creator",
        creatorBaseParams = params,
        // The custom-style entrance group of the creation config decides where the panel offers
        // "add style".
        customStyleAbGroup = ConfigManager.getConfigInt("creation_config", "custom_style_entrance", 0),
        projectId = projectId,
        creatorEntrance = params["creator_entrance"].orEmpty(),
        enterCreatorId = params["enter_creator_id"].orEmpty(),
        projectType = projectType,
        storyContent = lastInputText.orEmpty(),
        onStyleSelected = { _, styleId -> selectPanelStyle(viewModel, styleId) },
    )
}

// A style picked in the art-style panel is chosen on the newest style card of the chat.
private fun selectPanelStyle(viewModel: GlobalZenroBexViewModel2, styleId: String) {
    // With no style card in the chat, the pick is dropped.
    val card = viewModel.state().value.messages.lastOrNull { it is QuateVikCard } ?: return
    viewModel.selectQuateVik(card.id, -1, styleId, true)
}

/**
 * The init param and the delayed panel provider share one set of tracking values, project id and
 * project type.
 */
private fun buildCustomStyleInitParam(
    viewModel: GlobalZenroBexViewModel2,
    currentProjectId: State<String>,
    selectedTab: Int,
    quateVikViewModel: QuateVikSharedViewModel,
    lastInputText: String? = viewModel.lastInputText,
): CustomStyleInitParam {
    // Built once, up front, and captured by the provider below. The panel may be built later, but
    // it still sees these values rather than fresh ones.
    val trackingParams = viewModel.buildTrackingParams(lastInputText)
    // A blank current id falls back to the tracking parameters' project id. startCreateCustomStyle
    // refuses the result if it is still blank.
    val projectId = currentProjectId.value.ifBlank { trackingParams["project_id"].orEmpty() }
    val projectTypeValue = trackingParams["project_type"] ?: viewModel.currentProjectType().toString()
    val initParamProvider =
        DelayedQuateVikPanelInitParamProvider {
            buildQuateVikPanelInitParam(
                viewModel = viewModel,
                selectedTab = selectedTab,
                currentProjectId = currentProjectId,
                quateVikViewModel = quateVikViewModel,
                lastInputText = lastInputText,
                params = trackingParams,
                projectId = projectId,
                projectType = projectTypeValue,
            )
        }

    return CustomStyleInitParam(
        source = "global_chat_creator",
        projectId = projectId,
        creatorEntrance = trackingParams["creator_entrance"].orEmpty(),
        enterCreatorId = trackingParams["enter_creator_id"].orEmpty(),
        projectType = projectTypeValue,
        trackingCurrentPage = "global_chat_creator",
        delayedQuateVikPanelInitParamProvider = initParamProvider,
        onStyleCreated = { selectedStyle ->
            val styleId = selectedStyle.style_id?.takeIf { it.isNotBlank() }
            if (styleId != null) {
                // Only a non-blank style id gets here. The shared style list is pushed to the view
                // model first, so the new style is in its list before it is selected.
                viewModel.updateArtStyles(quateVikViewModel.stylesFlow.value)
                // If the art-style panel was already built, its selection is updated in place and
                // its callback is invoked. Otherwise the style goes straight to the style card.
                val cachedParam = initParamProvider.cachedInstance as? QuateVikPanelInitParam
                if (cachedParam != null) {
                    cachedParam.selectedStyleFlow.value = styleId
                    cachedParam.onStyleSelected(cachedParam.projectId, styleId)
                } else {
                    selectPanelStyle(viewModel, styleId)
                }
            }
        },
    )
}

private fun collapseExpandedModifyStoryInput(
    viewModel: GlobalZenroBexViewModel2,
    shouldSwitchToStoryTab: Boolean,
    isAsrPanelVisible: MutableState<Boolean>,
    isPromptKeyboardOpen: MutableState<Boolean>,
    isBottomSheetExpanded: MutableState<Boolean>,
    showDraftSavedToast: MutableState<Boolean>,
    pendingFocusToInput: MutableState<Boolean>,
    lastInputFocused: MutableState<Boolean>,
    hideMethod: InputMethod = InputMethod.KEYBOARD,
) {
    // The input goes back to hideMethod first, then every panel and focus flag is cleared. After
    // this call, none of them is left true.
    viewModel.switchChatButtonType(hideMethod, false)
    // Level 1 is requested only when shouldSwitchToStoryTab is set.
    if (shouldSwitchToStoryTab) viewModel.setBottomCardLevel(1)
    isAsrPanelVisible.value = false
    isPromptKeyboardOpen.value = false
    isBottomSheetExpanded.value = false
    showDraftSavedToast.value = false
    pendingFocusToInput.value = false
    lastInputFocused.value = false
}

private fun collapseKeyboardIfVisible(
    imeVisibleNow: Boolean,
    focusManager: FocusManager,
    keyboard: SoftwareKeyboardController,
): Boolean {
    // Returns false and does nothing while the IME is hidden. True means the keyboard was
    // collapsed, which handleBackgroundExitAction treats as the whole back action.
    if (!imeVisibleNow) return false
    focusManager.clearFocus(true)
    keyboard.hide()
    return true
}

private fun collapseQueuedGenerationToHome(
    viewModel: GlobalZenroBexViewModel2,
    onCreatorAction: (BaseStory?, ShareChannel, Boolean) -> Unit,
    currentProjectId: State<String>,
    defaultCoverImageUrl: String,
    uiState: State<GlobalZenroBexUiState>,
) {
    // The dialog is closed and the notification guide shown before anything else.
    viewModel.dismissQueueDialog()
    NotificationGuideState.showNotificationGuide()
    val queuedProjectId = currentProjectId.value.takeIf { it.isNotBlank() }
    // A blank id skips the indicator, but the creator action below still runs, with no story,
    // NO_SHARE and true.
    if (queuedProjectId != null) {
        MainViewModelProvider.getHomeMainViewModel().setGenerationIndicatorVisible(
            visible = true,
            projectId = queuedProjectId,
            tabImage =
                buildGlobalChatGenerationIndicatorTabImage(
                    selectedPreviewImage = uiState.value.coverImageData,
                    imageUrl = defaultCoverImageUrl,
                ),
            phase = GenerationIndicatorPhase.QUEUING,
        )
    }
    onCreatorAction(null, ShareChannel.NO_SHARE, true)
}

/**
 * Closes the expanded story-description input without saving it: the drafts are dropped and the
 * input collapses. Focus is cleared without force.
 */
private fun discardExpandedModifyStoryInput(
    focusManager: FocusManager,
    viewModel: GlobalZenroBexViewModel2,
    isStoryEditingActive: MutableState<Boolean>,
    referStoryDraft: MutableState<String?>,
    fenbeLixDraft: MutableState<String?>,
    storyTitleDraft: MutableState<String>,
    storyTitleSelection: MutableState<TextRange>,
    isInputFocused: Boolean,
    isModifyStoryInputExpanded: MutableState<Boolean>,
    showPublishPanel: MutableState<Boolean>,
    showVersionList: MutableState<Boolean>,
    showToolPanel: MutableState<Boolean>,
    showMenuSheet: MutableState<Boolean>,
) {
    focusManager.clearFocus(force = false)
    // Drafts are cleared before the collapse, so nothing from the discarded input remains in the
    // holders.
    referStoryDraft.value = null
    fenbeLixDraft.value = null
    storyTitleDraft.value = ""
    storyTitleSelection.value = TextRange.Zero
    collapseExpandedModifyStoryInput(
        viewModel,
        isInputFocused,
        isModifyStoryInputExpanded,
        showPublishPanel,
        showVersionList,
        showToolPanel,
        isStoryEditingActive,
        showMenuSheet,
    )
}

private fun finishExpandedInput(
    viewModel: GlobalZenroBexViewModel2,
    state: State<GlobalZenroBexUiState>,
    referStoryDraft: MutableState<String?>,
    fenbeLixDraft: MutableState<String?>,
    storyTitleDraft: MutableState<String>,
    focusManager: FocusManager,
    isInputFocused: Boolean,
    isModifyStoryInputExpanded: MutableState<Boolean>,
    showPublishPanel: MutableState<Boolean>,
    showVersionList: MutableState<Boolean>,
    showToolPanel: MutableState<Boolean>,
    showMenuSheet: MutableState<Boolean>,
    isStoryEditingActive: MutableState<Boolean>,
    pendingText: MutableState<String>,
    storyTitleSelection: MutableState<TextRange>,
) {
    val uiState = state.value
    // A disabled input or a base image upload returns silently, and a queue returns with a toast.
    // Only otherwise is the text sent.
    if (!uiState.isInputEnabled || uiState.isBaseImageUploading) {
        return
    }
    if (uiState.queueStatus == QueueState.QUEUING) {
        ToastUtils.shortToast(
            StringResources.getString(R.string.home_ai_queue_cannot_edit)
        )
        return
    }
    // The story title draft is sent as the text, and pendingText is the held-input holder, used if
    // an upload or reply is pending.
    sendChatInputText(
        viewModel,
        state,
        pendingText,
        storyTitleDraft,
        storyTitleSelection,
        isModifyStoryInputExpanded,
        isInputFocused,
        showPublishPanel,
        showVersionList,
        showToolPanel,
        showMenuSheet,
        isStoryEditingActive,
        storyTitleDraft.value,
    )
}

// Sends the trimmed input. While an upload or reply is pending the text is held back instead of cleared;
// returns true only when the message was sent and the input was cleared.
internal fun sendChatInputText(
    viewModel: GlobalZenroBexViewModel2,
    uiState: State<GlobalZenroBexUiState>,
    heldInput: MutableState<String>,
    input: MutableState<String>,
    keyboardInputSelection: MutableState<TextRange>,
    modifyStoryInputExpanded: MutableState<Boolean>,
    keyboardShown: Boolean,
    focusRequested: MutableState<Boolean>,
    keyboardRequested: MutableState<Boolean>,
    panelVisible: MutableState<Boolean>,
    toolbarVisible: MutableState<Boolean>,
    overlayVisible: MutableState<Boolean>,
    text: String,
    forceSend: Boolean = false,
    silent: Boolean = false,
): Boolean {
    val trimmedText = text.trim()
    val replyState = uiState.value
    // The active card id is read before the send, so the bottom card level is resolved against
    // the card that was active when the send began.
    val activeMessageId = replyState.activeCardId
    val hasUploadable = viewModel.inputFeature.hasUploadableImages(replyState)
    // Only conversation images with a non-blank url count as reference images.
    val hasReferImages = replyState.inputConversationImages.any { it.imageUrl.isNotBlank() }
    val hasUploading = replyState.isChatInputImageUploading || replyState.isConversationImageUploading
    // Waiting for the AI's text, a send in flight or a queued generation all count as a pending
    // reply.
    val hasPendingReply = replyState.isWaitingAiText || replyState.isSending ||
        replyState.queueStatus == QueueState.QUEUING
    // Upload or pending reply holds the trimmed text in heldInput instead of sending it now, and
    // the field is not cleared.
    val holdInput = hasUploading || hasPendingReply
    // Blocked only when the text is blank and every flag is false. Empty text with nothing
    // attached or pending returns false. Empty text during an upload is not blocked and becomes a
    // held empty string, which sendHeldInput ignores. "hi" while waiting for a reply is held.
    if (!shouldBlockEmptyChatInputSend(trimmedText, forceSend, hasUploadable, hasReferImages, hasUploading, hasPendingReply)) {
        // When holding, sendText is never called: sent is true from holdInput alone.
        val sent = holdInput || viewModel.sendText(trimmedText, forceSend, silent)
        if (sent) {
            val bottomCardLevel = resolveBottomCardLevelAfterMessageSent(
                uiState.value.curBottomCardLevel,
                activeMessageId,
                true,
            )
            // setBottomCardLevel is called only when the level would change.
            if (bottomCardLevel != uiState.value.curBottomCardLevel) {
                viewModel.setBottomCardLevel(bottomCardLevel)
            }
            if (holdInput) {
                heldInput.value = trimmedText
            } else {
                // A real send clears the local text, the caret and the view model's input, in that
                // order.
                input.value = ""
                keyboardInputSelection.value = TextRange(0)
                viewModel.updateInputText("")
                // An open expanded input then collapses, returning to the current input type.
                if (modifyStoryInputExpanded.value) {
                    collapseExpandedModifyStoryInput(
                        viewModel,
                        keyboardShown,
                        modifyStoryInputExpanded,
                        focusRequested,
                        keyboardRequested,
                        panelVisible,
                        toolbarVisible,
                        overlayVisible,
                        uiState.value.userInputType,
                    )
                }
            }
        }
        // A held send returns false; the text goes out later from heldInput.
        if (sent && !holdInput) {
            return true
        }
    }
    return false
}

/**
 * Back while a generation runs. Unlike handleBackAction, a keyboard collapse ends the press, and
 * leaving in the background returns to home through onExitStory instead of onBack.
 */
private fun handleBackgroundExitAction(
    viewModel: GlobalZenroBexViewModel2,
    onBack: () -> Unit,
    isKeyboardVisible: Boolean,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    isModifyStoryInputExpanded: MutableState<Boolean>,
    isStoryEditingActive: MutableState<Boolean>,
    referStoryDraft: MutableState<String?>,
    fenbeLixDraft: MutableState<String?>,
    storyTitleDraft: MutableState<String>,
    storyTitleSelection: MutableState<TextRange>,
    isInputFocused: Boolean,
    showPublishPanel: MutableState<Boolean>,
    showVersionList: MutableState<Boolean>,
    showToolPanel: MutableState<Boolean>,
    showMenuSheet: MutableState<Boolean>,
    onExitStory: (BaseStory?, ShareChannel, Boolean) -> Unit,
    projectIdState: State<String>,
    source: String,
    state: State<GlobalZenroBexUiState>,
) {
    if (keyboardController != null && collapseKeyboardIfVisible(isKeyboardVisible, focusManager, keyboardController)) {
        return
    }
    if (isModifyStoryInputExpanded.value) {
        discardExpandedModifyStoryInput(
            focusManager,
            viewModel,
            isStoryEditingActive,
            referStoryDraft,
            fenbeLixDraft,
            storyTitleDraft,
            storyTitleSelection,
            isInputFocused,
            isModifyStoryInputExpanded,
            showPublishPanel,
            showVersionList,
            showToolPanel,
            showMenuSheet,
        )
        return
    }
    // Leaving while the generation goes on in the background shows the generation indicator and
    // returns to home, where that indicator lives.
    viewModel.handleBack(onBack) {
        showGenerationIndicatorOnBackgroundLeave(projectIdState, source, state)
        onExitStory(null, ShareChannel.NO_SHARE, true)
    }
}

/**
 * Decides, for a touch on the editing layout, whether to drop focus and whether to consume the
 * touch.
 */
private fun onOutsideTouch(
    isCardExpanded: Boolean,
    allowTopAreaTouch: Boolean,
    blockTopAreaTouch: Boolean,
    inputBoundsState: MutableState<Rect?>,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    inputHeight: MutableIntState,
    event: MotionEvent
): Boolean {
    // Only ACTION_DOWN is handled, and only while the first flag is set; every other event returns
    // false.
    if (isCardExpanded && event.action == MotionEvent.ACTION_DOWN) {
        val bounds = inputBoundsState.value
        if (bounds != null) {
            // A press inside the input's bounds is left to the input, with focus kept.
            if (bounds.contains(Offset(event.x, event.y))) {
                return false
            }
        }
        focusManager.clearFocus(true)
        keyboardController?.hide()
        // Returns false, letting the press through, only when allowTopAreaTouch is true,
        // blockTopAreaTouch is false, the height is known, and y lies in its top 30 %. Example: a
        // height of 2400 puts the limit at 720, so y = 500 passes through and y = 1000 is
        // consumed. Focus and keyboard are dropped either way.
        return !allowTopAreaTouch || blockTopAreaTouch || inputHeight.intValue <= 0 ||
            !(event.y <= inputHeight.intValue * 0.3f)
    }
    return false
}

/**
 * Returns null when the image has neither path and the fallback url is blank. The CDN and path
 * cases are both tagged "network"; only the fallback goes through ofLocal.
 */
internal fun buildGlobalChatGenerationIndicatorTabImage(
    selectedPreviewImage: ImageData?,
    imageUrl: String
): TabImageSource? {
    // Prefer the uploaded CDN image, then the local path, then the fallback image URL.
    selectedPreviewImage
        ?.cdnPath
        ?.takeIf { it.isNotBlank() }
        ?.let { OssUrlUtils.toDownloadUrl(it) }
        ?.let { return TabImageSource("network", it) }

    selectedPreviewImage
        ?.path
        ?.takeIf { it.isNotBlank() }
        ?.let { return TabImageSource("network", it) }

    return imageUrl
        .takeIf { it.isNotBlank() }
        ?.let { TabImageSource.ofLocal(it) }
}

/**
 * Copies the project id (the saved one, or the current state's when blank) to the clipboard.
 */
private fun handleDebugFeedbackLongClick(
    scope: CoroutineScope,
    projectIdState: State<String>,
    state: State<GlobalZenroBexUiState>,
    clipboard: Clipboard,
    copiedProjectId: MutableState<String?>,
) {
    val savedProjectId = projectIdState.value
    // The saved id wins unless it is blank, in which case the state's id is used; either is
    // trimmed.
    val projectId = (if (savedProjectId.isBlank()) state.value.projectId else savedProjectId).trim()
    if (projectId.isBlank()) {
        ToastUtils.shortToast(
            StringResources.getString(R.string.home_feedback_project_id_missing)
        )
        return
    }
    // setClipEntry is a suspend call, so it runs in the scope; the toast and the holder update do
    // not wait for it.
    scope.launch {
        clipboard.setClipEntry(ClipEntry(ClipData.newPlainText("projectId", projectId)))
    }
    ToastUtils.shortToast(StringResources.getString(CommonR.string.common_copied))
    // Setting the holder opens GlobalChatDebugFeedbackDialog with this id.
    copiedProjectId.value = projectId
}

private const val GLOBAL_CHAT_ART_STYLE_VISIBLE_COUNT = 7

private const val GLOBAL_CHAT_ART_STYLE_VISIBLE_COUNT_WITH_ADD = 6

/**
 * Sent as the user's text when continuing to edit; see sendContinueEditStoryDescription.
 */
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
    // Back press and outside taps are both disabled, so only the two buttons close the dialog.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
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
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .height(48.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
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

/**
 * Example: a chat page, queued, waiting for AI text, with no content visible gives true. The same
 * with content visible, or on an INPUT page, gives false.
 */
internal fun GlobalZenroBexUiState.shouldUsePendingTextModeDisplay(
    isConversationContentVisible: Boolean,
): Boolean {
    return curPageType == InputPanelMode.CHAT &&
        (queueStatus == QueueState.QUEUING || isSending) &&
        isWaitingAiText &&
        !isConversationContentVisible
}

/**
 * True only for a present card that is neither waiting nor an empty or haloed AI card, and only
 * while the character system tab is hidden.
 */
internal fun shouldEnterFenbeLixPreviewFromTopCard(
    card: PageCardData?,
    showCharacterSystemTab: Boolean,
): Boolean {
    return !showCharacterSystemTab && card != null && isGeneratingOrPlaceholder(card).not()
}

/**
 * Blank text is blocked only when all five flags are false; one true flag lets an empty message
 * through. The caller in sendChatInputText passes forceSend, uploadable images, reference images,
 * uploading and pending reply, in that order.
 */
internal fun shouldBlockEmptyChatInputSend(
    trimmedText: String,
    hasAttachedImage: Boolean,
    hasCharacter: Boolean,
    hasSelectedConversation: Boolean,
    hasModifyingCharacterFields: Boolean,
    isProcessingImages: Boolean,
): Boolean {
    return trimmedText.isBlank() &&
        hasAttachedImage.not() &&
        hasCharacter.not() &&
        hasSelectedConversation.not() &&
        hasModifyingCharacterFields.not() &&
        isProcessingImages.not()
}

/**
 * Example: (true, true, false) gives false and (true, true, true) gives true; a false first
 * argument always gives false.
 */
internal fun resolveGlobalChatEditingImageAddEntryVisible(
    hasCharacter: Boolean,
    hasSelectedConversation: Boolean,
    shouldShowFenbeLixGeneratingDesign: Boolean = false,
): Boolean {
    return hasCharacter &&
        (shouldShowFenbeLixGeneratingDesign ||
            hasSelectedConversation.not())
}

/**
 * The two flags are never both true, since one needs hasTextInput and the other its negation.
 * Example: an INPUT page with IMAGE type, hasCharacter true and hasTextInput false gives both
 * false; the same on a CHAT page gives only the second flag.
 */
internal fun resolveGlobalChatInputAttachmentEntryPolicy(
    curPageType: InputPanelMode,
    globalChatPageType: ContentType,
    hasTextInput: Boolean,
    hasCharacter: Boolean,
): GlobalChatInputAttachmentEntryPolicy {
    val isChatImagePage = curPageType == InputPanelMode.INPUT && globalChatPageType == ContentType.IMAGE
    val showLocalAlbumEntry = hasCharacter && hasTextInput
    val showCharacterEntry = hasCharacter &&
        hasTextInput.not() &&
        isChatImagePage.not()

    return GlobalChatInputAttachmentEntryPolicy(
        showLocalAlbumEntry,
        showCharacterEntry,
    )
}

/**
 * WAITING is enough on its own. Otherwise only an AI-generate card counts, when its url is null or
 * empty or it shows a halo.
 */
private fun isGeneratingOrPlaceholder(card: PageCardData): Boolean {
    return card.picGenStatus == PicGenStatus.WAITING ||
        (card.cardType == PageContentType.TYPE_AI_GENERATE &&
            (card.aiGeneratePicData?.url.isNullOrEmpty() || card.showHalo)
        )
}

/**
 * Needs the first flag and the shared hint rule both to be true.
 */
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

/**
 * Worked stops through withWhiteOverlay: 0 gives overlay alpha 0.1 and 0.15 gives 0.55, while 0.30
 * and 1.00 give 1. So from 30 % of the height downward, the brush is the opaque overlay color
 * alone.
 */
private fun buildVisualBackgroundBrush(
    backgroundColor: Color,
    overlayColor: Color,
): Brush {
    return Brush.verticalGradient(
        0.00f to backgroundColor.withWhiteOverlay(alpha = 0.00f, overlayColor = overlayColor),
        0.15f to backgroundColor.withWhiteOverlay(alpha = 0.15f, overlayColor = overlayColor),
        0.30f to backgroundColor.withWhiteOverlay(alpha = 0.30f, overlayColor = overlayColor),
        1.00f to backgroundColor.withWhiteOverlay(alpha = 0.30f, overlayColor = overlayColor),
    )
}

/**
 * A non-blank theme color string is used first; otherwise the render info's color, or null.
 */
internal fun ImageData.toPhotoBackgroundColor(): Color? {
    return themeColor?.takeIf { it.isNotBlank() }?.let { hex ->
        Color(android.graphics.Color.parseColor(hex))
    } ?: renderInfo?.toComposeColor()
}

// Maps the gradient stop onto an overlay alpha between 0.1 and 1, reaching full overlay at 0.3.
private fun Color.withWhiteOverlay(alpha: Float, overlayColor: Color): Color {
    // Example: 0 maps to 0.1, 0.15 to 0.1 + 0.9 × 0.5 = 0.55, and 0.3 and above to 1. The result
    // is the overlay color at that alpha, composited over this color.
    val clampedAlpha = when {
        alpha <= 0f -> 0.1f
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
): SelectionState {
    // The configured reference-image limit is the slot count for both character cases.
    val reservedImageSlots = FeatureConfigs.getUserCharacterCreateReferImageLimit()
    val characterCreationInitialData = uiState.characterCreationInitialData
    val characterItems = uiState.withCharacterItems
    // Checked in this order: character creation data, attached characters, the two image modes,
    // then NoneOption.
    if (characterCreationInitialData != null) {
        // Falls back to the character's existing refer images when nothing is pending.
        val currentImageData = uiState.pendingModifyCharacterReferImages.ifEmpty {
            uiState.modifyCharacterReferImages.orEmpty().mapNotNull { image ->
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
        val existingItems = uiState.modifyCharacterReferImages.orEmpty()
        // Pending previews come first, so when the same path and CDN path appear twice, the
        // pending entry is kept.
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
        return FenbeLixImages(pendingConversationImages, pendingLocalChatInputImages, imageLimit, canAddImage)
    }
    return NoneOption.INSTANCE
}

// An image that failed counts as FAILED even before it got a CDN path; one without a CDN path is
// still uploading.
private fun buildChatInputImagePreviewStates(
    images: List<ImageData>,
    imageUploadFailures: List<ImageData>,
): List<ChatInputImagePreviewState> {
    // Failure is checked first: a failed image is FAILED even with a CDN path, and a non-failed
    // image without one is UPLOADING. Failures are matched with ==.
    return images.map { image ->
        ChatInputImagePreviewState(
            image,
            when {
                imageUploadFailures.any { it == image } -> UploadStatus.FAILED
                image.cdnPath.isBlank() -> UploadStatus.UPLOADING
                else -> UploadStatus.SUCCEEDED
            },
        )
    }
}

private fun emptyActionOne() {}

private fun emptyActionTwo() {}

/**
 * Publishes from the preview. Checks run in order, and each problem case shows a toast or asks for
 * an unlock instead of publishing.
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
    // Visibility and channel are read once for the publish call; the success callbacks read the
    // holders again when they run.
    val currentVisibility = readVisibility(visibility)
    val currentShareChannel = readShareChannel(shareChannel)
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
    val previewState = mainViewModel.state().value
    val projectId = previewState.projectId
    val imageResults = previewState.aiGeneratePicDataList
    // First match wins: a blank project id, a publish in progress, a locked interactive story, the
    // interactive-story preview checks, then the image checks for a normal story.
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
                // An invalid or missing preview, an audit failure and a plain failure each only
                // show a toast.
                previewState.fenbeLixPreview?.isValid() != true -> {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_interactive_story_preview_unavailable),
                    )
                }

                previewState.fenbeLixGenerationState.status == GenerationStatus.AUDIT_FAILED -> {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_interactive_story_audit_failed),
                    )
                }

                previewState.fenbeLixGenerationState.status == GenerationStatus.FAILED -> {
                    ToastUtils2.shortToast(
                        StringResources.getString(R.string.home_interactive_story_publish_blocked),
                    )
                }

                else -> {
                    // Runs in the view model's scope, so it is not tied to this composable. The
                    // success callback is the interactive-story one built above.
                    mainViewModel.viewModelScope.launch {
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
        imageResults.none { !it.url.isNullOrBlank() } -> {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_ai_image_list_required))
        }

        // 有需要解锁的图片
        imageResults.any { !it.url.isNullOrBlank() && it.isBlur } -> {
            previewFeature.checkPointsForUnlock()
        }

        else -> {
            // The checked flag is set on the first publish that reaches here, so the storage
            // request shows at most once while that flag holds. Both request callbacks publish, so
            // the story goes out whether storage is granted or not. Example: no permission and
            // flag false leads to the request, then publish; the next time, with the flag true,
            // publish runs directly.
            val hasPermissions = PermissionProxy.hasPermissions(CommonPermissionType.WRITE_STORAGE)
            val storageRequested = previewFeature.writeStorageCheckedFlag.getValue()
            if (!storageRequested) {
                previewFeature.writeStorageCheckedFlag.setValue(true)
            }
            if (!hasPermissions && !storageRequested) {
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
 * Friends-only goes to doPublishStory, which the screen wires to onPublishStoryRefreshFriends. Any
 * other visibility goes to doPublishStoryToChannel with false, wired to onPublishStorySuccess.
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

/**
 * Same split for interactive comics: friends-only goes to onPublishComicRefreshFriends, and any
 * other visibility to onPublishComicSlideOutToHome with false.
 */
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

internal fun onUnusedStringInput(content: String) {}
