/*
 * Supports a global chat creator screen in Compose, covering back presses, input method switching,
 * bottom and top card layout, art style panel selection and tracking, generation back handling,
 * debug feedback submission and chat image preview states. A back press flows from onSystemBack
 * into handleBackAction, which always collapses the keyboard first and then takes only the first
 * step that applies: lowering the bottom card, discarding the expanded story input, or handing
 * over to the view model's handleBackPress. The caller owns the MutableState holders that are
 * passed in, and these helpers change them in place. Art style picks are forwarded only after the
 * target card is found in the current state. Feedback submission is guarded by a flag that is set
 * before the request starts and cleared in its callback.
 */
package globalchat

import zendario.StoreAction
import android.content.ClipData
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import zendario.uplift.QuateVikSharedViewModel
import com.callelor.moment.common.R as CommonR
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.home.R as HomeR
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import feature.config.FeatureConfigs
import input.switchInputMethod
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import layout.TopCardLayoutCalculator
import log.AppLog
import app.zendario.form.QuateVikCard
import app.zendario.keys.BottomCardHeightParams
import app.zendario.keys.InputMethod
import app.zendario.keys.QueueState
import app.zendario.keys.ShareChannel
import app.zendario.keys.TopCardLayoutParams
import app.draft2.MainViewModelProvider
import app.util2.StringResources
import app.toast.ToastUtils
import tracking.trackGlobalChatCardClick
import tracking.trackGlobalChatInputClick
import android.content.BroadcastReceiver
import android.content.Context
import zendario.RoleListUpdate
import analytics.AppLogEventBuilder
import app.chat.GlobalZenroBexInput
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData
import creatoraction.SelectQuateVik
import form.updateRoleImage
import app.home.generation.DispatchFunction1
import generation.resetGenerationQueue
import mdis.ModifyRoleData
import app.navigation2.AppNavigator
import app.navigation2.NavigationEvent
import navparam.CustomStyleInitParam
import zendario.input.ChatInputImagePreviewState
import zendario.input.UploadStatus
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import com.callelor.moment.home.page.feedback.FeedbackApiHolder
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import lacp.LogUtils
import app.toast.ToastUtils2

/**
 * Forwards an art-style pick to selectQuateVik only when the target card is still in the message
 * list and a style id is given.
 */
internal fun GlobalZenroBexViewModel.handleQuateVikPanelSelected(
    quateVikViewModel: QuateVikSharedViewModel,
    position: Int,
    id: String,
    styleId: String,
) {
    // Takes a one-time snapshot of the shared styles flow rather than subscribing to it, so only
    // the styles present at the moment of the pick are applied.
    setArtStyles(quateVikViewModel.stylesFlow.value)
    val visibleCount = quateVikVisibleCount(position)

    // A pending entrance id takes precedence over the one passed in and is consumed here.
    val actualInputText = lastInputText ?: id
    // The pending id is cleared before the checks below run, so it is consumed even when the pick
    // is then dropped for a missing card or a blank style id.
    lastInputText = null
    if (actualInputText.isNotBlank()) {
        // Looks for a QuateVikCard with this id in the AI store's current messages. Example:
        // lastInputText "a", id "b" and styleId "s" with card "a" present leads to
        // selectQuateVik("a", count, "s", true). If card "a" is absent, nothing is selected.
        val isIdInMessages = aiController.store.state.messages.any { msg ->
            msg is QuateVikCard && msg.id == actualInputText
        }
        if (!isIdInMessages) return
        if (styleId.isBlank()) return
        this.selectQuateVik(actualInputText, visibleCount, styleId, true)
    }
}

internal fun handleBackAction(
    isTextInputEnabled: Boolean,
    viewModel: GlobalZenroBexViewModel,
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
    // The keyboard is collapsed on every path, including the paths where a later branch consumes
    // the back press.
    collapseKeyboardIfVisible(isKeyboardVisible, focusManager, keyboardController)

    // With text input enabled, back only moves the bottom card to level 1 and stops there. The
    // story input and the screen exit are left for a later press.
    if (isTextInputEnabled) {
        viewModel.setBottomCardLevel(1)
        return
    }

    // An expanded modify-story input consumes the back press. Its drafts, title selection and open
    // panels are reset by discardExpandedModifyStoryInput, and the screen stays open.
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

    // The second lambda shows the generation indicator for the project before onBack runs. Which
    // of the two callbacks is invoked is decided inside handleBackPress.
    viewModel.handleBackPress(onBack) {
        showGenerationIndicatorOnBackgroundLeave(projectIdState, source, state)
        onBack()
    }
}

private fun handleConversationInputClick(
    isBigImageEditMode: Boolean,
    viewModel: GlobalZenroBexViewModel,
    state: State<GlobalZenroBexUiState>,
    pendingKeyboardFocus: MutableState<Boolean>,
    method: String,
    addPendingConversationImages: Boolean = true,
) {
    // The focus request is made only when shouldCollapseBigImageForTextInputFocus approves it for
    // this method, given the padding-adjusting and base-image-uploading flags of the current UI
    // state.
    if (
        shouldCollapseBigImageForTextInputFocus(
            method,
            isBigImageEditMode,
            state.value.isAdjustingImagePadding,
            state.value.isUploadingBaseImage,
        )
    ) {
        requestKeyboardFocusAfterBigImageCollapseIfNeeded(
            isBigImageEditMode,
            viewModel,
            state,
            pendingKeyboardFocus,
        )
    }
    // Interaction tracking runs before the method is applied, and it runs on every click, whether
    // or not a collapse was requested.
    viewModel.trackInputInteraction()
    viewModel.applyMethod(method)
    // This flag, true by default, only decides whether the input click is reported. No images are
    // added here.
    if (addPendingConversationImages) {
        viewModel.trackGlobalChatInputClick(method)
    }
}

internal fun GlobalZenroBexViewModel.handleConversationInputTypeChanged(
    isBigImageEditMode: Boolean,
    state: State<GlobalZenroBexUiState>,
    pendingKeyboardFocus: MutableState<Boolean>,
    inputMethod: InputMethod,
) {
    // The input method is switched before any focus handling, so the collapse check runs after the
    // switch.
    switchInputMethod(inputMethod)
    if (inputMethod == InputMethod.KEYBOARD) {
        requestKeyboardFocusAfterBigImageCollapseIfNeeded(isBigImageEditMode, this, state, pendingKeyboardFocus)
        return
    }
    // Every method other than KEYBOARD clears the pending focus flag, which drops a focus request
    // left over from an earlier keyboard switch.
    pendingKeyboardFocus.value = false
}

private fun ignoreStoryExit(story: BaseStory?, shareChannel: ShareChannel, toHome: Boolean) {
}

private fun ignoreStoryShare(story: BaseStory?, shareChannel: ShareChannel) {
}

private fun createCopiedProjectIdState(): MutableState<String?> = mutableStateOf(null)

private fun updateCardLayout(
    containerWidthState: MutableIntState,
    containerHeightState: MutableIntState,
    bottomBarHeightState: MutableIntState,
    heightParamsState: MutableState<BottomCardHeightParams>,
    layoutParamsState: MutableState<TopCardLayoutParams>,
    containerWidth: Int,
    containerHeight: Int,
    bottomBarHeight: Int,
    topInset: Int,
) {
    // The measured sizes are stored first so callers reading these states see the same values that
    // the anchors below were computed from.
    containerWidthState.intValue = containerWidth
    containerHeightState.intValue = containerHeight
    bottomBarHeightState.intValue = bottomBarHeight
    // Two anchors split the free height into thirds, shifted down by the top inset.
    val step = (containerHeight - bottomBarHeight - topInset) / 3.0f
    val offset = topInset.toFloat()
    val anchors = listOf(step + offset, step * 2.0f + offset)
    // The range always equals one step. Example: height 2000, bottom bar 200 and inset 100 give a
    // step of about 566.67, anchors of about 666.67 and 1233.33, and a range of about 566.67. If
    // the bar plus the inset exceed the height, the step and the range come out negative.
    val range = anchors.last() - anchors.first()
    heightParamsState.value = BottomCardHeightParams(anchors, range)
    // This reads the height params assigned on the line above, so it must stay after that
    // assignment.
    layoutParamsState.value = TopCardLayoutCalculator.calculateTopCardLayoutParams(
        containerWidth,
        containerHeight,
        bottomBarHeight,
        topInset,
        heightParamsState.value,
    )
}

private fun viewModelDisposeEffect(
    viewModel: GlobalZenroBexViewModel,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    // onScreenDisposed runs when this effect leaves composition or its keys change, as
    // DisposableEffect does in Compose.
    return scope.onDispose {
        viewModel.onScreenDisposed()
    }
}

private fun onSystemBack(
    isTextInputEnabled: Boolean,
    viewModel: GlobalZenroBexViewModel,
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
    // Every argument is passed through unchanged and in the same order, so a system back follows
    // the same priority as handleBackAction.
    handleBackAction(
        isTextInputEnabled,
        viewModel,
        onBack,
        isKeyboardVisible,
        focusManager,
        keyboardController,
        isModifyStoryInputExpanded,
        isStoryEditingActive,
        referStoryDraft,
        fenbeLixDraft,
        storyTitleDraft,
        storyTitleSelection,
        isInputFocused,
        showPublishPanel,
        showVersionList,
        showToolPanel,
        showMenuSheet,
        projectIdState,
        source,
        state,
    )
}

private fun onCharacterEntryClick(initParam: GlobalZenroBexInitParam, viewModel: GlobalZenroBexViewModel) {
    // The creation tab is reported when the init param asks for it. Otherwise it is reported only
    // if the feature config enables it. The character tab is shown in every case.
    if (!initParam.creationTabTracking) {
        if (FeatureConfigs.isCreationTabTrackingEnabled()) {
            viewModel.reportCreationTab("character", "at_character")
        }
    } else {
        viewModel.reportCreationTab("character", "at_character")
    }
    viewModel.showCharacterTab()
}

// Helpers of the global chat creator screen: event handlers, the art style panel and the send flow.

// Replaces the image of the edited role in the active form card and submits the updated role list.
private fun onModifyRoleImageSelected(
    viewModel: GlobalZenroBexViewModel2,
    roleData: ModifyRoleData,
    data: ImageData,
) {
    val roleIndex = roleData.roleIndex
    val zendaRio = viewModel.zendaRio
    val cardId = zendaRio.activeCardId
    if (cardId != null) {
        val roles = zendaRio.rolesForCard(cardId)
        // Nothing happens when there is no active card, when the card has no roles, or when the
        // index is negative or past the end. Example: with 3 roles, an index of 3 is ignored.
        if (roles != null && roleIndex >= 0 && roleIndex < roles.size) {
            val updatedRoles: List<RoleItem> = updateRoleImage(roles, roleIndex, data)
            zendaRio.store().dispatch(RoleListUpdate(zendaRio, cardId, updatedRoles))
            zendaRio.submitFormCardRoleUpdate(cardId)
        }
    }
}

private fun onQuateVikItemSelected(viewModel: GlobalZenroBexViewModel2, item: QuateVikItem?) {
    val zendaRio = viewModel.zendaRio
    if (item != null) {
        // A null item, a null style id or a blank style id dispatches nothing. Otherwise
        // SelectQuateVik is dispatched with the fixed second argument 8.
        val styleId = item.style_id?.takeUnless { it.isBlank() }
        if (styleId != null) {
            zendaRio.store().dispatch(SelectQuateVik(styleId, 8))
        }
    }
}

// Reports an art style panel event together with the tracking params of the current message.
private fun onQuateVikPanelTrackEvent(
    viewModel: GlobalZenroBexViewModel2,
    eventName: String,
    params: Map<String, Any?>,
) {
    val event = AppLogEventBuilder.create(eventName)
    val tracker = viewModel.tracker
    val messageId = tracker.currentState().messageId
    // With no current message id the context is null, and the event then carries only the general
    // tracking params plus the extra params.
    event.addParams(
        tracker.buildGlobalChatTrackingParams(
            messageContext = if (messageId != null) tracker.messageContext(messageId) else null,
            extraParams = params,
        )
    )
    event.send()
}

private fun DisposableEffectScope.unregisterReceiverOnDispose(
    context: Context,
    receiver: State<BroadcastReceiver>,
): DisposableEffectResult = onDispose {
    // The receiver is read from the state at dispose time, so the receiver unregistered is
    // whichever one the state holds then, not the one that was registered when the effect started.
    context.unregisterReceiver(receiver.value)
}

private fun onGenerationBack(
    isQueued: Boolean,
    viewModel: GlobalZenroBexViewModel2,
    function: Function3<*, *, *, *>,
    state: State<*>,
    s: String,
    state1: State<*>,
) {
    // A queued generation collapses to home with the given function and states. Otherwise only
    // DispatchFunction1(0) is dispatched to the generation store.
    if (isQueued) {
        collapseQueuedGenerationToHome(viewModel, function, state, s, state1)
    } else {
        viewModel.generation.store().dispatch(DispatchFunction1(0))
    }
}

private fun onResetGenerationQueue(viewModel: GlobalZenroBexViewModel2) {
    viewModel.resetGenerationQueue()
}

private val ignoreComicAction: (InteractiveComicItem, ShareChannel) -> Unit = { _, _ -> }

private fun trackKeyboardShow(viewModel: GlobalZenroBexViewModel2) {
    val tracker = viewModel.tracker
    // The same event name goes both to the tracker's onEvent callback and to a separately sent
    // AppLog event, so both receive every keyboard show.
    tracker.onEvent.invoke("keyboard_show")
    val event = AppLogEventBuilder.create("keyboard_show")
    event.addParams(tracker.buildGlobalChatTrackingParams())
    event.send()
}

private fun DisposableEffectScope.saveDraftOnDispose(viewModel: GlobalZenroBexViewModel2): DisposableEffectResult =
    onDispose {
        // The draft is saved each time this effect is disposed, which includes key changes as well
        // as leaving the screen.
        viewModel.saveDraft()
    }

private fun initialFalseState(): MutableState<Boolean> = mutableStateOf(false)

private fun initialAutoFocusState(initParam: GlobalZenroBexInitParam) =
    mutableStateOf(initParam.autoFocusOnInitialKeyboard)

fun navigateToCustomStyle(navigator: AppNavigator, initParam: CustomStyleInitParam) {
    navigator.dispatch(NavigationEvent.NavigateToCustomStyle(initParam))
}

// Opens the art style panel for a message, preselecting the style stored on its art style card.
internal fun openQuateVikPanel(
    viewModel: GlobalZenroBexViewModel2,
    navigator: AppNavigator,
    quateVikViewModel: QuateVikSharedViewModel,
    index: Int,
    state: State<String>,
    messageId: String,
) {
    // The message id is stored before any lookup, so it is set even when no matching card or style
    // is found.
    viewModel.quateVikMessageId = messageId
    val zendaRio = viewModel.zendaRio
    // Card styles are searched before custom styles and draft items are skipped, so when both
    // lists hold the same style id the card's own item is chosen.
    val card = zendaRio.store().currentState().items
        .filterIsInstance<QuateVikCard>()
        .firstOrNull { it.messageId == messageId }
    val selectedItem: QuateVikItem? = if (card != null) {
        val cardStyleId = card.styleId?.takeUnless { it.isBlank() }
        if (cardStyleId != null) {
            (card.styles + zendaRio.customArtStyles).firstOrNull { item ->
                !item.isDraft && item.style_id == cardStyleId
            }
        } else {
            null
        }
    } else {
        null
    }
    // styleId is null when there is no card, when the card's style is blank, or when no non-draft
    // item matches. In that case the refresh is skipped and the panel opens with a null style.
    val styleId = selectedItem?.style_id?.takeUnless { it.isBlank() }
    if (styleId != null) {
        quateVikViewModel.refreshArtStyles(styleId)
    }
    val tracker = viewModel.tracker
    val messageContext = tracker.messageContext(messageId)
    // The panel-show event is sent only when the tracker has a context for this message.
    // Navigation below happens in every case.
    if (messageContext != null) {
        val event = AppLogEventBuilder.create("style_panel_show")
        event.addParams(
            tracker.buildGlobalChatTrackingParams(
                scene = "chat_pre_start",
                messageContext = messageContext,
            )
        )
        event.send()
    }
    navigator.dispatch(
        NavigationEvent.OpenQuateVikPanel(
            buildQuateVikPanelInitParam(viewModel, index, state, quateVikViewModel, messageId, styleId)
        )
    )
}

private fun requestKeyboardFocusAfterBigImageCollapseIfNeeded(
    keyboardShown: Boolean,
    viewModel: GlobalZenroBexViewModel2,
    uiState: State<GlobalZenroBexUiState>,
    keyboardFocusRequested: MutableState<Boolean>,
): Boolean {
    // The check always uses KEYBOARD as the method. The result is returned so callers can tell
    // whether a collapse was requested.
    val shouldCollapseBigImageForKeyboardInput = shouldCollapseBigImageForKeyboardInput(
        InputMethod.KEYBOARD,
        keyboardShown,
        uiState.value.bigImageMode,
        uiState.value.bottomCardLevel,
    )
    if (shouldCollapseBigImageForKeyboardInput) {
        // The focus flag is set before the card level changes, so it is already raised when level
        // 1 is applied.
        keyboardFocusRequested.value = true
        viewModel.setBottomCardLevel(1)
    }
    return shouldCollapseBigImageForKeyboardInput
}

private fun selectQuateVik(
    viewModel: GlobalZenroBexViewModel2,
    index: Int,
    styleId: String,
    sourceMessageId: String,
    force: Boolean = false,
) {
    // This wrapper uses a different argument order from the extension version: the style id comes
    // first, then the visible count, then the source message id, with force false by default.
    viewModel.selectQuateVik(styleId, quateVikVisibleCount(index), sourceMessageId, force)
}

// Helpers of the global chat debug feedback dialog, plus the builders for the chat input
// image previews and the generation indicator tab image.

private fun debugFeedbackSubmittingState(): MutableState<Boolean> = mutableStateOf(false)

private var MutableState<Boolean>.isSubmitting: Boolean
    get() = value
    set(newValue) {
        // This simply aliases the state's value, so reading or writing isSubmitting reads or
        // writes the underlying state.
        value = newValue
    }

// Runs the action only while no feedback submission is in flight.
private fun (() -> Unit).invokeIfNotSubmitting(isSubmitting: MutableState<Boolean>) {
    if (!isSubmitting.isSubmitting) {
        invoke()
    }
}

private fun submitFeedback(
    projectId: String,
    feedbackRepo: FeedbackApiHolder,
    scope: CoroutineScope,
    isSubmitting: MutableState<Boolean>,
    feedbackText: MutableState<String>,
    onSubmitSuccess: () -> Unit
) {
    // A second call while a request is in flight returns at once, before any validation and before
    // any toast.
    if (isSubmitting.isSubmitting) return
    // The payload is built before validation. A blank project id or blank text shows a toast and
    // returns, while a null payload returns silently.
    val payload = buildGlobalChatDebugFeedbackPayload(projectId, feedbackText.value)
    if (projectId.isBlank()) {
        ToastUtils2.shortToast(StringResources.getString(R.string.home_feedback_project_id_missing))
        return
    }
    if (feedbackText.value.isBlank()) {
        ToastUtils2.shortToast(StringResources.getString(R.string.home_feedback_enter_content))
        return
    }
    if (payload == null) return
    // The flag is set before the request and cleared in its callback whatever the result.
    // onSubmitSuccess runs only on success.
    isSubmitting.isSubmitting = true
    feedbackRepo.awaitFeedbackDebugEnvelope(payload.projectId, payload.content, scope) { success, _ ->
        isSubmitting.isSubmitting = false
        if (success) {
            onSubmitSuccess()
        }
    }
    // The log flush runs after the request call returns. The early returns above skip it.
    LogUtils.flush()
}

private fun buildChatInputImagePreviewStates(
    images: List<ImageData>,
    imageUploadFailures: List<ImageData>,
): List<ChatInputImagePreviewState> {
    // The output keeps the order and size of images, and empty input gives an empty list.
    return images.map { image ->
        ChatInputImagePreviewState(
            image,
            when {
                // A failure match, checked with ==, takes precedence over a blank cdnPath.
                // Example: a failed image with a blank path is FAILED, an unfailed image with a
                // blank path is UPLOADING, and any other image is SUCCEEDED.
                imageUploadFailures.any { it == image } -> UploadStatus.FAILED
                image.cdnPath.isBlank() -> UploadStatus.UPLOADING
                else -> UploadStatus.SUCCEEDED
            },
        )
    }
}

