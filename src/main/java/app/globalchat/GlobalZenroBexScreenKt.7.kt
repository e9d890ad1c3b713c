/*
 * These callbacks connect the global chat creator screen's events to the view model, its preview
 * and image features, and Compose state holders owned by the caller. Most of them either write a
 * MutableState through a small setter, such as hiding a dialog or clearing a pending action, or
 * call view model methods, and they often record tracking before changing state. Dialog dismissals
 * first offer the action to previewFeature.interceptDialogAction and clear the dialogState flag
 * only when it declines. Image confirmations mark an image busy, send an ImageActionRequest, and
 * leave the final state to the success and failure callbacks. ConversationCard lays out the card
 * content in a rounded container and overlays the expanded modify-story view while its flag is
 * set.
 */
package app.globalchat

import analytics.TrackingEvent
import android.view.MotionEvent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.account.AccountHelper
import app.zendario.keys.ImageActionType
import app.zendario.keys.InputMethod
import app.zendario.keys.Rating
import app.zendario.keys.ShareChannel
import app.chat.showInputSnackbar
import app.chat.ui.ImageAction
import app.creator.PermissionType
import mers.RoundRectContainer
import app.draft2.MainViewModelProvider
import app.navigation2.AppNavigator
import app.pager.CreatorPagerState
import kqus.StringItem
import app.toast.ToastHelper
import app.tracking.trackGlobalChatInputClick
import app.tracking.trackImageActionClick
import app.util2.StringResources as ResourceHost
import zendario.uplift.QuateVikSharedViewModel
import ai.creator.viewpager.CreatorCardItem
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.ImageActionData
import com.callelor.moment.common.bean.wss.ImageActionRequest
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Part of the top-level functions that drive the global chat creator screen. This part holds the
// callbacks for back, share, touch, input, page and dialog actions, and the composable that lays
// out the conversation card.
// Used here, declared in other parts:
// private fun handleDebugFeedbackLongClick(scope: CoroutineScope, state: State<String>, state1: State<GlobalZenroBexUiState>, clipboard: Clipboard, state2: MutableState<String>)
// private fun hideConversationKeyboard(manager: FocusManager, controller: SoftwareKeyboardController?)
// private fun chatInputHeight(state: MutableIntState): Int
// private fun setFeedbackText(state: MutableState<String?>, s: String?)
// private fun isModifyStoryShown(state: MutableState<Boolean>): Boolean
// fun chatUiState(state: State<GlobalZenroBexUiState>): GlobalZenroBexUiState
// private fun inputBounds(state: MutableState<Rect?>): Rect?
// private fun setPendingImageAction(state: MutableState<ImageAction?>, action: ImageAction?)
// private fun setDislikeDialogVisible(state: MutableState<Boolean>, z: Boolean)
// private fun setReportReason(state: MutableState<String?>, s: String?)
// private fun getCancelTarget(state: MutableState<String?>): String?
// by name only: ConversationCardContent, ExpandedModifyStoryView, handleBackAction, updateShareChannelState, updatePermissionOption, setCancelDialogVisible, setCancelTarget, shouldEnterFenbeLixPreviewFromTopCard
private fun onBackAction(
    isInputActive: Boolean,
    viewModel: GlobalZenroBexViewModel,
    onRequestExit: () -> Unit,
    isCardExpanded: Boolean,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    showExitDialog: MutableState<Boolean>,
    cardBounds: MutableState<Rect?>,
    cancelTarget: MutableState<String?>,
    showCancelDialog: MutableState<Boolean>,
    showQuitDialog: MutableState<Boolean>,
    showModifyStory: MutableState<Boolean>,
    isGenerating: Boolean,
    reportReason: MutableState<String?>,
    showDislikeDialog: MutableState<Boolean>,
    pendingImageAction: MutableState<ImageAction?>,
    feedbackText: MutableState<String?>,
    modifyTarget: State<String?>,
    entrySource: String,
    uiState: State<GlobalZenroBexUiState>
) {
    // Forwards all twenty arguments unchanged and in the same order, so the parameter order here
    // must match handleBackAction's positional parameters. Swapping two states of the same type
    // would compile but feed the wrong flag to the back logic.
    handleBackAction(
        isInputActive, viewModel, onRequestExit, isCardExpanded, focusManager, keyboardController, showExitDialog,
        cardBounds, cancelTarget, showCancelDialog, showQuitDialog, showModifyStory, isGenerating, reportReason,
        showDislikeDialog, pendingImageAction, feedbackText, modifyTarget, entrySource, uiState
    )
}
private fun onPermissionOptionSelected(viewModel: GlobalZenroBexViewModel, permissionOption: MutableState<PermissionType?>, option: PermissionType) {
    // The selection goes into the state holder before any network work, so the UI shows the chosen
    // option even when no update is sent.
    updatePermissionOption(permissionOption, option)
    val permission = option.value
    val previewFeature = viewModel.previewFeature
    // A blank project id becomes null, so nothing is sent until a project exists. For example, ""
    // or "   " skips the launch entirely.
    val projectId = previewFeature.projectState().projectId.takeUnless { it.isBlank() }
    if (projectId != null) {
        // The update runs in the scope the preview feature supplies rather than in a composition
        // scope, and nothing here waits for it or handles its result.
        previewFeature.featureScope().launch {
            previewFeature.updatePermission(projectId, permission)
        }
    }
}
private fun onShareOptionSelected(shareOption: MutableState<ShareChannel?>, option: ShareChannel) {
    updateShareChannelState(shareOption, option)
    // The key includes the current user id, so each account keeps its own choice. For example,
    // user 42 reads and writes "auto_share_option_42".
    val key = "auto_share_option_${AccountHelper.currentUserId()}"
    // The stored value is the enum constant's name, with "WECHAT" given as the default. Renaming a
    // ShareChannel constant therefore changes what is saved.
    StringItem(key, "WECHAT").set(option.name)
}
// Returns true when the touch is consumed; touches inside the input bounds, and touches in the
// top area when that is allowed, pass through.
private fun onInputTextChange(viewModel: GlobalZenroBexViewModel, value: String) {
    // Runs on every text change: the interaction is tracked first, and then the whole input text
    // is replaced with the new value.
    viewModel.trackInputInteraction()
    viewModel.setInputText(value)
}
private fun onAiStarterSelected(viewModel: GlobalZenroBexViewModel, type: InputMethod) {
    // Only shows the input snackbar for the chosen InputMethod. It neither applies a method nor
    // tracks an interaction.
    showInputSnackbar(viewModel, type)
}
private fun onMethodSelected_(viewModel: GlobalZenroBexViewModel, method: String) {
    // Applies the method without interaction tracking or a click event, unlike
    // onMethodSelectedWithInput.
    viewModel.applyMethod(method)
}
private fun onMethodSelectedWithInput(viewModel: GlobalZenroBexViewModel, method: String) {
    // The order is tracking first, then applying the method, then reporting the input click with
    // the same method string.
    viewModel.trackInputInteraction()
    viewModel.applyMethod(method)
    trackGlobalChatInputClick(viewModel, method)
}
private fun onManualInputSelected(viewModel: GlobalZenroBexViewModel) {
    viewModel.trackInputInteraction()
    // Manual input is treated as the "text" method.
    viewModel.applyMethod("text")
}
private fun onCharacterSelected(viewModel: GlobalZenroBexViewModel, uiState: State<GlobalZenroBexUiState>, character: CharacterItem) {
    // The mention is inserted into the input text read from the UI state at call time, and the
    // returned string replaces the whole input.
    viewModel.setInputText(viewModel.insertCharacterMention(character, chatUiState(uiState).inputText))
}
private fun onPageIndexChanged(isEditing: Boolean, viewModel: GlobalZenroBexViewModel) {
    // While editing, a page change only tracks the click and checks points for unlocking; the
    // early return keeps the preview from starting.
    if (isEditing) {
        viewModel.trackPageClick()
        viewModel.previewFeature.checkPointsForUnlock()
        return
    }
    val tracker = viewModel.tracker
    // In the non-editing path, a page_click event is built with click_name set to next_page,
    // merged into the shared tracking params, and reported before the preview starts.
    val event = TrackingEvent.create("page_click")
    event.putAll(tracker.buildGlobalChatTrackingParams(extra = mapOf("click_name" to "next_page")))
    event.report()
    viewModel.previewFeature.startPreview()
}
private fun onCopyDebugFeedback(scope: CoroutineScope, debugInfo: State<String>, uiState: State<GlobalZenroBexUiState>, clipboard: Clipboard, feedbackMessage: MutableState<String>) {
    handleDebugFeedbackLongClick(scope, debugInfo, uiState, clipboard, feedbackMessage)
}
private fun onRoleClick(viewModel: GlobalZenroBexViewModel, cards: List<CreatorCardItem?>, uiState: State<GlobalZenroBexUiState>, slotIndex: Int) {
    // The slot click always reaches the view model. The preview starts only when the card at that
    // slot qualifies while generation is in the given state. getOrNull passes null for an index
    // out of range; for example, slot 3 with two cards passes null.
    viewModel.onRoleSlotClick(slotIndex)
    if (shouldEnterFenbeLixPreviewFromTopCard(cards.getOrNull(slotIndex), chatUiState(uiState).isGenerating)) {
        viewModel.previewFeature.startPreview()
    }
}
private fun onRoleClick_(viewModel: GlobalZenroBexViewModel) {
    val tracker = viewModel.tracker
    // The points total is read from the draft view model's points repository at click time. When
    // no pinecones data is loaded, the total counts as 0, so the event then carries "0".
    val pineconesData = MainViewModelProvider.draftViewModel().pointsRepository.pointsUiState.value.pineconesData
    val totalSongguoPoints = if (pineconesData != null) pineconesData.total else 0
    val event = TrackingEvent.create("page_click")
    event.putAll(
        tracker.buildGlobalChatTrackingParams(
            extra = mapOf("click_name" to "creator_edit_picture", "current_songguo_num" to totalSongguoPoints.toString())
        )
    )
    event.report()
    // The points check runs after the edit-picture click has been reported, so the event records
    // the total as it stood before the check.
    viewModel.previewFeature.checkPointsForUnlock()
}
private fun floatStateValue(state: State<Float>): Float = state.value
@Composable
private fun ConversationCard(
    isPhotoToVideoEntry: Boolean,
    currentPageIndex: Int,
    pagerState: CreatorPagerState,
    uiState: State<GlobalZenroBexUiState>,
    inputValue: MutableState<String>,
    showRoleAvatarPopup: MutableState<Boolean>,
    viewModel: GlobalZenroBexViewModel,
    initParam: GlobalZenroBexInitParam,
    isCardExpanded: Boolean,
    selectedPageIndex: Int,
    isGenerating: Boolean,
    focusManager: FocusManager,
    cards: List<CreatorCardItem?>,
    isInputActive: Boolean,
    animatingRoleName: MutableState<String?>,
    quateVikViewModel: QuateVikSharedViewModel,
    navigator: AppNavigator,
    creatorData: State<String?>,
    cardBounds: MutableState<Rect?>,
    isKeyboardVisible: Boolean,
    modifyTarget: State<String?>,
    storyCardRect: MutableState<Rect?>,
    cancelTarget: MutableState<String?>,
    showCancelDialog: MutableState<Boolean>,
    showQuitDialog: MutableState<Boolean>,
    autoFeedbackMessage: MutableState<String?>,
    editingRole: MutableState<String?>,
    inputHeight: MutableIntState,
    cancelDialogText: MutableState<String?>,
    showModifyStory: MutableState<Boolean>,
    quitDialogText: MutableState<String?>,
    showReportDialog: MutableState<Boolean>,
    showDislikeDialog: MutableState<Boolean>,
    reportReason: MutableState<String?>,
    pendingImageAction: MutableState<ImageAction?>,
    feedbackText: MutableState<String?>,
    inputBoundsState: MutableState<Rect?>,
    selectedRoleSlot: MutableState<Int>,
    permissionOption: MutableState<PermissionType?>,
    modifyStoryController: ModifyStoryController
) {
    // The container fills both width and height, so the card content and the overlay share the
    // same full area.
    RoundRectContainer(Modifier.fillMaxWidth().fillMaxSize()) {
        // The third-from-last argument is true except on a photo-to-video entry, where only page
        // index 1 makes it true. For example, a photo-to-video entry on page 0 gives false, and
        // any other entry gives true on any page.
        ConversationCardContent(
            uiState, inputValue, showRoleAvatarPopup, viewModel, initParam, isCardExpanded, selectedPageIndex,
            isGenerating, focusManager, cards, isInputActive, animatingRoleName, quateVikViewModel, navigator,
            creatorData, cardBounds, isKeyboardVisible, pagerState, modifyTarget, storyCardRect, cancelTarget,
            showCancelDialog, showQuitDialog, autoFeedbackMessage, editingRole, inputHeight, cancelDialogText,
            showModifyStory, quitDialogText, showReportDialog, showDislikeDialog, reportReason, pendingImageAction,
            feedbackText, inputBoundsState, selectedRoleSlot, permissionOption, null,
            !isPhotoToVideoEntry || currentPageIndex == 1, pagerState, null
        )
        // The overlay is declared after the content in the same container, so while the flag is
        // set it draws on top of the card content.
        if (isModifyStoryShown(showModifyStory)) {
            ExpandedModifyStoryView(
                viewModel, cancelTarget, showCancelDialog, uiState, modifyStoryController, inputValue, focusManager,
                showRoleAvatarPopup, isGenerating, animatingRoleName, inputHeight, modifyTarget, cancelDialogText,
                showQuitDialog, autoFeedbackMessage, editingRole, storyCardRect, showModifyStory,
                Modifier.fillMaxSize()
            )
        }
    }
}
private fun onDismissUnlockDialog(viewModel: GlobalZenroBexViewModel) {
    val previewFeature = viewModel.previewFeature
    // interceptDialogAction returns true when the preview feature handled the dismissal itself.
    // Only otherwise is showUnlockDialog cleared, through update with a copy so that other dialog
    // flags stay as they are.
    if (!previewFeature.interceptDialogAction { it.onUnlockDialogDismissed() }) {
        previewFeature.dialogStateHolder().dialogState.update { it.copy(showUnlockDialog = false) }
    }
}
private fun onClearEditingRole(viewModel: GlobalZenroBexViewModel) {
    // Passing null clears the role being edited.
    viewModel.setEditingRole(null)
}
private fun onDismissPointsDialog(viewModel: GlobalZenroBexViewModel) {
    val previewFeature = viewModel.previewFeature
    // Uses the same intercept-then-clear pattern as the unlock dialog, but for showPointsDialog.
    if (!previewFeature.interceptDialogAction { it.onPointsDialogDismissed() }) {
        previewFeature.dialogStateHolder().dialogState.update { it.copy(showPointsDialog = false) }
    }
}
private fun onDismissRechargeDialog(viewModel: GlobalZenroBexViewModel) {
    val previewFeature = viewModel.previewFeature
    // Uses the same intercept-then-clear pattern, here for showRechargeDialog.
    if (!previewFeature.interceptDialogAction { it.onRechargeDialogDismissed() }) {
        previewFeature.dialogStateHolder().dialogState.update { it.copy(showRechargeDialog = false) }
    }
}
private fun onImageActionConfirm(action: ImageAction, viewModel: GlobalZenroBexViewModel, index: Int, pendingImageAction: MutableState<ImageAction?>) {
    // Only REMARK and DELETE are handled. Whatever the branch does, including toasts and skipped
    // requests, the pending action is cleared after the when block.
    when (action) {
        ImageAction.REMARK -> {
            val imageFeature = viewModel.imageFeature
            val imageUrl = imageFeature.imageUrlAt(index)
            // A null or blank URL shows the not-redrawable toast and sends no request.
            if (imageUrl != null && !imageUrl.isBlank()) {
                // Action states are looked up by image index. A missing entry gives null, which is
                // not REGENERATE, so the remark goes ahead.
                val actionState = imageFeature.stateHolder().current().actionStates[index]
                // An image that is already regenerating is left alone.
                if (actionState?.type != ImageActionType.REGENERATE) {
                    trackImageActionClick(imageFeature.owner(), ImageAction.REMARK.confirmClickName, index)
                    // The image is marked as remarking before the request is sent, so the UI shows
                    // it busy while waiting.
                    imageFeature.updateState { it.markRemarking(index) }
                    // The success callback stores what onRemarkSucceeded returns, and the failure
                    // callback hands that value to onRemarkFailed. If failure runs first, null is
                    // passed.
                    var previousImage: String? = null
                    val projectId = imageFeature.projectState().projectId
                    val request = ImageActionRequest(projectId, 107)
                    request.data = ImageActionData(imageUrl)
                    // sendImageAction receives the index plus a success and a failure callback,
                    // and those callbacks settle the image's state.
                    imageFeature.sendImageAction(
                        index,
                        request,
                        { previousImage = imageFeature.onRemarkSucceeded(index) },
                        { imageFeature.onRemarkFailed(index, previousImage) }
                    )
                }
            } else {
                ToastHelper.shortToast(ResourceHost.getString(R.string.home_ai_image_not_redrawable))
            }
        }
        ImageAction.DELETE -> {
            val imageFeature = viewModel.imageFeature
            val images = imageFeature.stateHolder().current().images
            // An index outside the image list does nothing here apart from the pending action
            // being cleared below.
            if (index >= 0 && index < images.size) {
                // Deletion needs at least two images. With one image only the keep-at-least-one
                // toast appears, and no request is made.
                if (images.size <= 1) {
                    ToastHelper.shortToast(ResourceHost.getString(R.string.home_ai_keep_at_least_one))
                } else {
                    val imageUrl = imageFeature.imageUrlAt(index)
                    if (imageUrl != null && !imageUrl.isBlank()) {
                        trackImageActionClick(imageFeature.owner(), ImageAction.DELETE.confirmClickName, index)
                        // The image is marked as deleting before sending; onDeleteSucceeded or
                        // onDeleteFailed then settles that index.
                        imageFeature.updateState { it.markDeleting(index) }
                        val projectId = imageFeature.projectState().projectId
                        val request = ImageActionRequest(projectId, 110)
                        request.data = ImageActionData(imageUrl)
                        imageFeature.sendImageAction(
                            index,
                            request,
                            { imageFeature.onDeleteSucceeded(index) },
                            { imageFeature.onDeleteFailed(index) }
                        )
                    } else {
                        // With a valid index and more than one image, a null or blank URL shows
                        // this toast instead of sending.
                        ToastHelper.shortToast(ResourceHost.getString(R.string.home_ai_image_not_restorable))
                    }
                }
            }
        }
    }
    // Clearing the pending action closes the confirmation for every outcome of both branches.
    setPendingImageAction(pendingImageAction, null)
}
private fun onImageActionCancel(viewModel: GlobalZenroBexViewModel, action: ImageAction, index: Int, pendingImageAction: MutableState<ImageAction?>) {
    // The cancel click name comes from the action itself, so REMARK and DELETE report different
    // names before the pending action is cleared.
    trackImageActionClick(viewModel, action.cancelClickName, index)
    setPendingImageAction(pendingImageAction, null)
}
private fun onDislikeSubmit(viewModel: GlobalZenroBexViewModel, dislikeDialogVisible: MutableState<Boolean>, uiState: State<GlobalZenroBexUiState>, selected: String, detail: String?) {
    // The dialog is hidden first. The feedback then uses the current message id read from the UI
    // state at submit time.
    setDislikeDialogVisible(dislikeDialogVisible, false)
    viewModel.submitFeedback(chatUiState(uiState).currentMessageId, Rating.DISLIKE, selected, detail)
}
private fun onDislikeDismiss(dislikeDialogVisible: MutableState<Boolean>) {
    setDislikeDialogVisible(dislikeDialogVisible, false)
}
private fun onReportSubmit(viewModel: GlobalZenroBexViewModel, messageId: String?, reportReason: MutableState<String?>, reasonTypes: List<String>, detail: String?) {
    // The reason is cleared before submitting. The message id comes from the caller rather than
    // from the UI state.
    setReportReason(reportReason, null)
    viewModel.submitReport(messageId, detail, reasonTypes)
}
private fun onReportDismiss(reportReason: MutableState<String?>) {
    setReportReason(reportReason, null)
}
private fun onFeedbackTextDismiss(feedbackText: MutableState<String?>) {
    // Setting null removes the feedback text.
    setFeedbackText(feedbackText, null)
}
private fun onCancelDialogCancel(viewModel: GlobalZenroBexViewModel, cancelTarget: MutableState<String?>, cancelDialogVisible: MutableState<Boolean>) {
    // The cancel target is read for tracking before it is cleared on the next line. Reversing the
    // order would report null.
    viewModel.trackCancelDialogClick(getCancelTarget(cancelTarget), "cancel")
    setCancelTarget(cancelTarget, null)
    setCancelDialogVisible(cancelDialogVisible, false)
}
