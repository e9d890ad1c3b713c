/*
 * Turns one class into many parameterless actions over the chat screen's view model and its
 * session, editing, preview, role and tracking delegates: each instance stores an actionIndex, and
 * invoke switches on it to run one behaviour. The two secondary constructors fill the base class's
 * owner, member name and signature from the same index, while the receiver supplies the object
 * that invoke casts and works on. Most branches read a store's current state, dispatch a numbered
 * state update or launch a task in a delegate's coroutine scope. All of them return Unit except
 * indices 18 and 23, and some indices share behaviour: 1 and 11, 12 and 26, 25 and 27, and 19 with
 * any index outside 0 to 28.
 */
package app.globalchat

import callback.FunctionCallbacks
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.R
import config.QuestionImageConfig
import editing.EditingStateUpdate
import editing.QuestionImagePickerLauncher
import analytics.Analytics as TrackEvent
import history.HistoryVisibilityController
import history.LoadHistoryTask
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import preview.PreviewCallbacks
import preview.PreviewDelegate
import preview.StateUpdateActions
import preview.StoryUnlockTask
import resources.AppResources
import role.RoleStateUpdate
import session.SessionDelegate
import session.SessionStateUpdate
import stateupdate.SharedStateUpdate
import toast.ToastUtil

// Bound references to screen actions; actionIndex selects the target that invoke() runs.
class GlobalZenroBexActionRef(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val actionIndex: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {

    /**
     * For receivers other than the view model: indices 23, 24, 25, 27 and 28 record
     * SessionDelegate members, and every other index records
     * HistoryVisibilityController.refreshVisibility, which invoke runs for index 21. Passing a
     * GlobalZenroBexViewModel selects the more specific constructor below instead.
     */
    constructor(receiver: Any?, actionIndex: Int) : this(
        0,
        receiver,
        when (actionIndex) {
            23 -> SessionDelegate::class.java
            24 -> SessionDelegate::class.java
            25 -> SessionDelegate::class.java
            27 -> SessionDelegate::class.java
            28 -> SessionDelegate::class.java
            else -> HistoryVisibilityController::class.java
        },
        when (actionIndex) {
            23 -> "resolveCurrentUserTextEditMode"
            24 -> "maybeStartPendingAddStorySession"
            25 -> "sendProjectBackgroundRequest"
            27 -> "sendProjectBackgroundRequest"
            28 -> "sendTransientReplyAfterRecharge"
            else -> "refreshVisibility"
        },
        when (actionIndex) {
            23 -> "resolveCurrentUserTextEditMode\$module_home_momentRelease()Lcom/callelor/moment/home/page/zendario/globalchatcreator/data/UserTextEditMode;"
            24 -> "maybeStartPendingAddStorySession\$module_home_momentRelease()V"
            25 -> "sendProjectBackgroundRequest\$module_home_momentRelease()V"
            27 -> "sendProjectBackgroundRequest\$module_home_momentRelease()V"
            28 -> "sendTransientReplyAfterRecharge\$module_home_momentRelease()V"
            else -> "refreshVisibility\$module_home_momentRelease()V"
        },
        0,
        actionIndex
    )

    /**
     * Binds the view model as receiver and records one of its members by index, for example 3
     * gives handleRechargeFinish. Indices without a listed name, including 0 and 18, fall back to
     * exitRemixMode, and invoke chooses its behaviour from actionIndex alone.
     */
    constructor(viewModel: GlobalZenroBexViewModel, actionIndex: Int) : this(
        0,
        viewModel,
        GlobalZenroBexViewModel::class.java,
        when (actionIndex) {
            1 -> "openAlbumPicker"
            2 -> "handleStoryUnlockAction"
            3 -> "handleRechargeFinish"
            4 -> "handlePointsDetailClickAction"
            5 -> "exitPreview"
            6 -> "hideExitDialog"
            7 -> "savePreviewRemixImage"
            8 -> "trackUploadAvatarImg"
            9 -> "dismissModifyRoleDialog"
            10 -> "onReferStoryGenderSkipped"
            11 -> "openAlbumPicker"
            12 -> "cancelEditingMessage"
            13 -> "consumePendingEditingRoleMentionItems"
            14 -> "consumePendingInputText"
            15 -> "trackCreationInspirationConversationActionBarShow"
            16 -> "openQuestionImageAlbumPicker"
            17 -> "loadMoreHistoryMessages"
            19 -> "clearModifyCharacter"
            else -> "exitRemixMode"
        },
        when (actionIndex) {
            1 -> "openAlbumPicker()V"
            2 -> "handleStoryUnlockAction()V"
            3 -> "handleRechargeFinish()V"
            4 -> "handlePointsDetailClickAction()V"
            5 -> "exitPreview()V"
            6 -> "hideExitDialog()V"
            7 -> "savePreviewRemixImage()V"
            8 -> "trackUploadAvatarImg()V"
            9 -> "dismissModifyRoleDialog()V"
            10 -> "onReferStoryGenderSkipped()V"
            11 -> "openAlbumPicker()V"
            12 -> "cancelEditingMessage()V"
            13 -> "consumePendingEditingRoleMentionItems()V"
            14 -> "consumePendingInputText()V"
            15 -> "trackCreationInspirationConversationActionBarShow()V"
            16 -> "openQuestionImageAlbumPicker()V"
            17 -> "loadMoreHistoryMessages()V"
            19 -> "clearModifyCharacter()V"
            else -> "exitRemixMode()V"
        },
        0,
        actionIndex
    )

    /**
     * Each branch casts receiver to the type its index expects, and a receiver of another type
     * throws ClassCastException, so an index must be paired with the constructor that supplied a
     * matching receiver.
     */
    override fun invoke(): Any? {
        when (actionIndex) {
            // Builds the creator update from the view model itself with code 14 and sends it
            // through the view model's own dispatcher.
            0 -> (receiver as GlobalZenroBexViewModel).dispatcher.dispatch(CreatorStateUpdate((receiver as GlobalZenroBexViewModel), 14))
            1 -> ((receiver as GlobalZenroBexViewModel)).openAlbumPicker()
            2 -> {
                val preview = ((receiver as GlobalZenroBexViewModel)).previewDelegate
                // An unlockable story starts an unlock. Otherwise a points task runs only when no
                // overlay is showing, and with an overlay present the tap does nothing.
                if (preview.previewStore().currentState().storyUnlock?.isUnlockable == true) {
                    val unlockState = preview.unlockState ?: return Unit
                    // An unlock still in flight turns repeated taps into no-ops, while a null or
                    // completed job lets a new one start.
                    if (preview.unlockJob?.isActive != true) {
                        // A blank unlock id ends the action before any state change, so nothing is
                        // dispatched for it.
                        val unlockId = unlockState.currentState().unlockId.takeIf { it.isNotBlank() } ?: return Unit
                        // Update 6 is dispatched before the task launches, and the job is kept in
                        // unlockJob so the check above sees it on the next tap.
                        unlockState.dispatch(StateUpdateActions(6))
                        preview.unlockJob = preview.coroutineScope().launch(
                            block = StoryUnlockTask(preview, unlockId, unlockState, null)
                        )
                    }
                } else if (preview.previewStore().currentState().overlay == null) {
                    val pointsRepository = preview.pointsRepository()
                    val scope = preview.coroutineScope()
                    scope.launch(
                        block = PointsTask(pointsRepository, null, 1)
                    )
                }
            }
            3 -> {
                val preview = ((receiver as GlobalZenroBexViewModel)).previewDelegate
                // Both conditions are required: while an overlay is open, or when no recharge was
                // awaited, a finished recharge changes nothing.
                if (preview.previewStore().currentState().overlay == null && preview.awaitingRecharge) {
                    // The flag is cleared before the callback runs, so the callback fires once per
                    // awaited recharge even if it leads back into this branch.
                    preview.awaitingRecharge = false
                    preview.onRechargeFinished.invoke()
                }
            }
            4 -> {
                val preview = ((receiver as GlobalZenroBexViewModel)).previewDelegate
                // The awaited recharge is dropped whether or not the store accepts the update
                // below.
                preview.awaitingRecharge = false
                // When the store rejects update 4, a PointsTask with final argument 0 is launched
                // in the delegate's scope, whereas index 2 passes 1.
                if (!preview.tryDispatch(StateUpdateActions(4))) {
                    val pointsRepository = preview.pointsRepository()
                    val scope = preview.coroutineScope()
                    scope.launch(
                        block = PointsTask(pointsRepository, null, 0)
                    )
                }
            }
            5 -> ((receiver as GlobalZenroBexViewModel)).previewDelegate.previewStore().dispatch(SharedStateUpdate(27))
            6 -> ((receiver as GlobalZenroBexViewModel)).previewDelegate.previewStore().dispatch(StateUpdateActions(3))
            7 -> {
                val preview = ((receiver as GlobalZenroBexViewModel)).previewDelegate
                val state = preview.previewStore().currentState()
                // Saving is ignored unless the remix preview is visible and no save is in
                // progress, so repeated taps do not start a second save.
                if (!state.remixPreview.isVisible || state.isSaving) return Unit
                // Only the first image with a non-blank URL is used, and if there is none a short
                // toast is shown instead.
                val image = state.remixImages.firstOrNull { image ->
                    !image.url.isNullOrBlank()
                }
                if (image == null) {
                    ToastUtil.shortToast(AppResources.getString(R.string.home_ai_image_list_required))
                    return Unit
                }
                // A pending image goes to the delegate's pending handler. A ready image is saved
                // straight to the gallery when write permission is held, or otherwise after a
                // storage request that carries a reference to that same save method.
                if (image.isPending) {
                    preview.handlePendingRemixImage()
                } else if (!PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)) {
                    PermissionUtil.requestStorage(
                        PreviewActionRef(
                            0,
                            preview,
                            PreviewDelegate::class.java,
                            "savePreviewRemixImageToGallery",
                            "savePreviewRemixImageToGallery()V",
                            0,
                            7
                        ),
                        PreviewCallbacks(1)
                    )
                } else {
                    preview.savePreviewRemixImageToGallery()
                }
            }
            8 -> {
                val tracking = ((receiver as GlobalZenroBexViewModel)).trackingDelegate
                // Without a chat id or a resolvable tracking context, the event is not reported
                // and nothing is shown.
                val chatId = tracking.trackingState().chatId ?: return Unit
                val trackingContext = tracking.resolveTrackingContext(chatId) ?: return Unit

                // The event carries the global chat parameters for the chat_pre_start page, with
                // the resolved context as its source.
                TrackEvent.create("upload_avatar_img").apply {
                    putParams(
                        tracking.buildGlobalChatTrackingParams(
                            pageId = "chat_pre_start",
                            eventSource = trackingContext
                        )
                    )
                }.report()
            }
            9 -> {
                val role = ((receiver as GlobalZenroBexViewModel)).roleDelegate
                // The role being modified is cleared before update 16 reaches the role store.
                role.modifyingRole = null
                role.roleStore().dispatch(RoleStateUpdate(16))
            }
            10 -> ((receiver as GlobalZenroBexViewModel)).roleDelegate.setReferStoryGender(null)
            11 -> ((receiver as GlobalZenroBexViewModel)).openAlbumPicker()
            12 -> {
                val editing = ((receiver as GlobalZenroBexViewModel)).editingDelegate
                val draft = editing.editingDraft
                // The draft object is mutated in place, with text and mentions emptied, before
                // update 3 is dispatched with the editing delegate. Index 26 repeats these steps.
                draft.text = ""
                draft.mentionItems = emptyList()
                editing.editingStore().dispatch(EditingStateUpdate(editing, 3))
            }
            13 -> {
                val editing = ((receiver as GlobalZenroBexViewModel)).editingDelegate
                editing.editingStore().dispatch(SharedStateUpdate(19))
            }
            14 -> ((receiver as GlobalZenroBexViewModel)).sessionDelegate.sessionStore().dispatch(StateUpdateActions(21))
            15 -> ((receiver as GlobalZenroBexViewModel)).trackingDelegate.trackActionBarShow("chat_pre_start")
            16 -> {
                val editing = ((receiver as GlobalZenroBexViewModel)).editingDelegate
                // The limit from the current question-image config sets the picker mode: a limit
                // of 1 gives single selection, while a limit of 9 allows picking several images,
                // up to 9.
                val maxImageSelectLimit = QuestionImageLimits.resolveQuestionImageSelectLimit(QuestionImageConfig.current())
                val launcher = QuestionImagePickerLauncher(
                    viewModel = editing,
                    allowMultipleSelection = maxImageSelectLimit > 1,
                    maxImageSelectLimit = maxImageSelectLimit
                )
                val permissionProxy = PermissionProxy
                // Either full or partial read storage access opens the picker at once. Without
                // either, a storage request is made with a callback that wraps the same launcher.
                when {
                    permissionProxy.hasPermissions(PermissionType.STORAGE) -> {
                        launcher.invoke()
                    }

                    permissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE) -> {
                        launcher.invoke()
                    }

                    else -> {
                        PermissionUtil.requestStorage(FunctionCallbacks(launcher, 19))
                    }
                }
            }
            17 -> {
                val session = ((receiver as GlobalZenroBexViewModel)).sessionDelegate
                val ref = Ref.ObjectRef<Any?>()
                // The anchor is read before the dispatch, so the load uses the anchor as it was
                // when the action began.
                val anchor = session.historyAnchor
                // The update gets the ObjectRef as its result slot. The key is read back from it
                // afterwards, and a null element ends the action without loading.
                session.sessionStore().dispatch(
                    SessionStateUpdate(
                        vm = session,
                        result = ref,
                        i = 1
                    )
                )
                val historyKey = ref.element as String? ?: return Unit

                // The history load runs in the session's coroutine scope with the key and the
                // anchor read before the dispatch.
                session.coroutineScope().launch(
                    block = LoadHistoryTask(session, historyKey, anchor, null)
                )
            }
            // Returns the editing delegate's current editing message instead of Unit.
            18 -> return ((receiver as GlobalZenroBexViewModel)).editingDelegate.editingMessage
            19 -> {
                val editing = ((receiver as GlobalZenroBexViewModel)).editingDelegate
                editing.editingStore().dispatch(EditingStateUpdate(editing, 8))
            }
            20 -> ((receiver as GlobalZenroBexViewModel)).onScreenAction()
            21 -> ((receiver as HistoryVisibilityController)).refreshVisibility()
            22 -> ((receiver as GlobalZenroBexViewModel)).onScreenEvent()
            // Returns the resolved text edit mode. This and index 18 are the only branches whose
            // result is not Unit.
            23 -> return ((receiver as SessionDelegate)).resolveCurrentUserTextEditMode()
            24 -> {
                val session = ((receiver as SessionDelegate))
                // Nothing happens unless an add-story start is pending. The pending flags stay set
                // when any check below returns early, so a later call can still start the session.
                if (!session.pendingAddStory) return Unit

                val selectedCharacter = session.initParam ?: return Unit
                val pendingDraft = session.pendingStoryDraft
                // A pending draft's text is used as it is, and the store's input text is trimmed
                // only when there is no draft: with no draft, input " hi " gives "hi".
                val text = pendingDraft?.text ?: session.sessionStore().currentState().inputText.trim()
                val hasPendingImage = session.hasPendingImage
                val hasVoiceInput = session.voiceController().voiceState.hasVoiceInput(session.sessionStore().currentState())

                // At least one of non-blank text, a pending image or voice input is required, so
                // input of spaces only, with no image or voice, returns here.
                if (!text.isNotBlank() && !hasPendingImage && !hasVoiceInput) return Unit

                // All pending markers are cleared before the session starts, so a repeated call
                // cannot start a second session from the same request.
                session.pendingAddStory = false
                session.hasPendingImage = false
                session.pendingStoryDraft = null
                // Blank text is passed as null, as in an image-only start, and the pending draft,
                // if any, is passed for session restoration.
                session.initializeNewSession(
                    selectedCharacter = selectedCharacter,
                    initialText = text.takeIf { it.isNotBlank() },
                    voice = session.voiceController().voiceState.currentVoice(),
                    sessionRestoration = pendingDraft
                )
            }
            25 -> ((receiver as SessionDelegate)).sendProjectBackgroundRequest()
            26 -> {
                val editing = ((receiver as GlobalZenroBexViewModel)).editingDelegate
                val draft = editing.editingDraft
                draft.text = ""
                draft.mentionItems = emptyList()
                editing.editingStore().dispatch(EditingStateUpdate(editing, 3))
            }
            // Runs the same background request as index 25.
            27 -> ((receiver as SessionDelegate)).sendProjectBackgroundRequest()
            28 -> ((receiver as SessionDelegate)).sendTransientReplyAfterRecharge()
            else -> {
                // Any index below 0 or above 28 lands here and dispatches editing update 8, the
                // same as index 19.
                val editing = ((receiver as GlobalZenroBexViewModel)).editingDelegate
                editing.editingStore().dispatch(EditingStateUpdate(editing, 8))
            }
        }
        return Unit
    }
}
