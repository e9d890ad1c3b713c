package globalchat

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import zendario.RoleListUpdate
import analytics.AppLogEventBuilder
import zendario.uplift.QuateVikSharedViewModel
import app.chat.GlobalZenroBexInput
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import creatoraction.SelectQuateVik
import app.zendario.form.QuateVikCard
import form.updateRoleImage
import app.home.generation.DispatchFunction1
import generation.resetGenerationQueue
import app.zendario.keys.InputMethod
import app.zendario.keys.ShareChannel
import mdis.ModifyRoleData
import app.navigation2.AppNavigator
import app.navigation2.NavigationEvent
import navparam.CustomStyleInitParam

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
        // A missing active card, missing role list or out-of-range index leaves the roles
        // unchanged and submits nothing.
        if (roles != null && roleIndex >= 0 && roleIndex < roles.size) {
            val updatedRoles: List<RoleItem> = updateRoleImage(roles, roleIndex, data)
            // The updated list is dispatched before the submit, which receives only the card id.
            zendaRio.store().dispatch(RoleListUpdate(zendaRio, cardId, updatedRoles))
            zendaRio.submitFormCardRoleUpdate(cardId)
        }
    }
}

private fun onQuateVikItemSelected(viewModel: GlobalZenroBexViewModel2, item: QuateVikItem?) {
    val zendaRio = viewModel.zendaRio
    if (item != null) {
        // Null or blank style ids select nothing.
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
    // Without a current message id, the params are built with no message context.
    val messageId = tracker.currentState().messageId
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
    // The receiver is read when the effect is disposed, so the instance held at that moment is the
    // one unregistered.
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
    // A queued generation collapses to home; otherwise the generation store gets a dispatch
    // instead.
    if (isQueued) {
        collapseQueuedGenerationToHome(viewModel, function, state, s, state1)
    } else {
        viewModel.generation.store().dispatch(DispatchFunction1(0))
    }
}

private fun onResetGenerationQueue(viewModel: GlobalZenroBexViewModel2) {
    viewModel.resetGenerationQueue()
}

/**
 * No-op handler for comic actions.
 */
private val ignoreComicAction: (InteractiveComicItem, ShareChannel) -> Unit = { _, _ -> }

private fun trackKeyboardShow(viewModel: GlobalZenroBexViewModel2) {
    val tracker = viewModel.tracker
    // The event goes both to the tracker callback and to the app log.
    tracker.onEvent.invoke("keyboard_show")
    val event = AppLogEventBuilder.create("keyboard_show")
    event.addParams(tracker.buildGlobalChatTrackingParams())
    event.send()
}

private fun DisposableEffectScope.saveDraftOnDispose(viewModel: GlobalZenroBexViewModel2): DisposableEffectResult =
    onDispose {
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
    // The message id is recorded before the panel opens.
    viewModel.quateVikMessageId = messageId
    val zendaRio = viewModel.zendaRio
    val card = zendaRio.store().currentState().items
        .filterIsInstance<QuateVikCard>()
        .firstOrNull { it.messageId == messageId }
    // Draft items never match; card styles are searched before custom styles, so the first match
    // with the same id wins.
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
    // A blank or missing id skips the refresh, and the panel opens with no preselected style.
    val styleId = selectedItem?.style_id?.takeUnless { it.isBlank() }
    if (styleId != null) {
        quateVikViewModel.refreshArtStyles(styleId)
    }
    val tracker = viewModel.tracker
    val messageContext = tracker.messageContext(messageId)
    // The show event needs a message context, but the panel opens either way.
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
    val shouldCollapseBigImageForKeyboardInput = shouldCollapseBigImageForKeyboardInput(
        InputMethod.KEYBOARD,
        keyboardShown,
        uiState.value.bigImageMode,
        uiState.value.bottomCardLevel,
    )
    // Focus is requested and the bottom card drops to level 1 only when the big image must
    // collapse for keyboard input.
    if (shouldCollapseBigImageForKeyboardInput) {
        keyboardFocusRequested.value = true
        viewModel.setBottomCardLevel(1)
    }
    // The result tells the caller whether the collapse happened.
    return shouldCollapseBigImageForKeyboardInput
}

private fun selectQuateVik(
    viewModel: GlobalZenroBexViewModel2,
    index: Int,
    styleId: String,
    sourceMessageId: String,
    force: Boolean = false,
) {
    // The visible count passed on is derived from the index.
    viewModel.selectQuateVik(styleId, quateVikVisibleCount(index), sourceMessageId, force)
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
    // The active message id is read before sendText, so the bottom card level is resolved against
    // the message that was active when the send began.
    val activeMessageId = viewModel.chatInput.activeMessageId
    val chatInput = viewModel.chatInput
    val hasUploadable = chatInput.hasUploadable(uiState.value)
    // Null cues count as an empty list, and only cues with a non-blank url count as reference
    // images.
    val hasReferImages = (uiState.value.cues ?: emptyList()).any { !it.url.isNullOrBlank() }
    val hasUploading = chatInput.isUploading(uiState.value)
    val replyState = uiState.value
    val hasPendingReply = GlobalZenroBexInput.isAwaitingReply(replyState) ||
        chatInput.isReplying(replyState) ||
        GlobalZenroBexInput.isReplyQueued(replyState)
    // Upload or pending reply still lets the text be sent, but the trimmed text is kept in
    // heldInput instead of clearing the field.
    val holdInput = hasUploading || hasPendingReply
    // Nothing is sent when the check reports an empty send to block; the function then returns
    // false.
    if (!shouldBlockEmptyChatInputSend(trimmedText, forceSend, hasUploadable, hasReferImages, hasUploading, hasPendingReply)) {
        val sent = viewModel.sendText(trimmedText, forceSend, silent)
        if (sent) {
            val bottomCardLevel = resolveBottomCardLevelAfterMessageSent(
                uiState.value.bottomCardLevel,
                activeMessageId,
                true,
            )
            // The level is written only when it changes, which avoids a redundant update.
            if (bottomCardLevel != uiState.value.bottomCardLevel) {
                viewModel.setBottomCardLevel(bottomCardLevel)
            }
            if (holdInput) {
                // The input field, its selection and the view model text stay untouched here.
                heldInput.value = trimmedText
            } else {
                input.value = ""
                // The caret goes back to offset 0 of the emptied field.
                keyboardInputSelection.value = TextRange(0)
                viewModel.updateInputText("")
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
        // A held send returns false even though the message went out.
        if (sent && !holdInput) {
            return true
        }
    }
    return false
}
