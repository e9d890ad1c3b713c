/*
 * Wraps many different callbacks behind one single-argument callable, where the bound receiver and
 * an integer kind decide what runs on each call. Each instance pairs a receiver (a session, a view
 * model, a store, a tracker holder or a utility holder) with a kind. invoke casts its argument and
 * the receiver to the types that kind expects, then either forwards to one receiver method or runs
 * the logic inline. The companion tables supply the owner, name and signature that the base
 * reference reports for instances built with the two-argument constructor. Several
 * StoryFeedCardViewModel kinds update that view model's shared MutableStateFlow through
 * compare-and-set retry loops, and kind 14 holds the tracker's monitor while it runs.
 */
package app.globalchat

import zendario.uplift.QuateVikPanelViewModel
import app.account.AccountHelper
import app.chat.GlobalZenroBexInput
import app.conversation.mode.CreationInspirationViewModel
import app.dispatch.StringFormatter
import app.globalchat2.GlobalZenroBexSession
import app.image.ExifUtils
import app.fenbelix.FenbeLixMediaController
import app.fenbelix.FenbeLixSubmitContentBridgeRequest
import app.fenbelix.FenbeLixViewModel2
import app.fenbelix.FenbeLixWebViewStore
import app.fenbelix.OpenAlbumRequest
import app.fenbelix.OpenCameraRequest
import mers.PermissionType2
import app.fenbelix.ReviewImageRequest
import app.fenbelix.ReviewTextRequest
import app.fenbelix.remix.RemixPanelViewModel
import app.navigation2.NavigatorDispatcher
import app.navigation2.NavigatorEvent
import app.share.action.ShareAction
import app.share.channel.XhsShareChannel
import share.douyin.DouyinShareAction
import share.link.ShareReviewStatusUtil
import app.share.save.UnsupportedSaveAction
import plde.WeiboShareAction
import app.share2.CopyShareLinkAction
import app.share2.ItemWXShareAction
import app.share2.ShareTargetAction
import app.share2.ShareToQqAction
import app.state.model.AlbumPickerInitParam
import app.story.StoryFeedCardUiState
import app.story.StoryFeedCardViewModel
import app.story.TraverseTrackingUtils
import lubs.FenbeLixCreationStartRecord
import lubs.FenbeLixCreationTracker
import lubs.FenbeLixCreationTrackerHolder
import lubs.TechnicalStoryRecordStore
import app.toast.ToastUtils2
import traverse.AddItemEvent
import traverse.QuickCreateClosed
import traverse.QuickCreateEvent
import traverse.QuickCreateImageClickEvent
import traverse.QuickCreateNameInputEvent
import traverse.QuickCreateSubmitEvent
import traverse.QuickCreateVisible
import traverse.ReplaceAction
import traverse.TraverseEditorState
import traverse.TraverseEventReporter
import traverse.TraverseRole
import traverse.TraverseRolePickerState
import traverse.TraverseSessionState
import app.util2.StringResources
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Implements Function1, so an instance can be passed wherever a one-argument function is expected.
 * It is also marked SuspendFunction: kind 5 takes a Continuation as its only argument and returns
 * the receiver method's result unchanged.
 */
class ReceiverRefDispatcher : FunctionReferenceImpl, Function1<Any?, Any?>, SuspendFunction {
    // Selects which bound function this reference forwards to.
    val kind: Int

    /**
     * Takes all reference metadata from the caller. Arity, receiver, owner, name, signature and
     * flags go straight to the base reference, and kind is kept only for invoke to switch on.
     */
    constructor(
        arity: Int,
        boundReceiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        kind: Int
    ) : super(arity, boundReceiver, owner, name, signature, flags) {
        // Set once here and read by invoke on every call, so one instance always runs the same
        // branch.
        this.kind = kind
    }

    /**
     * Owner, name and signature come from the companion tables. Any kind not listed there reports
     * buildEditSuggestionTrackInfo on GlobalZenroBexSession.
     */
    constructor(boundReceiver: Any?, kind: Int) : super(1, boundReceiver, ownerOf(kind), nameOf(kind), signatureOf(kind), 0) {
        this.kind = kind
    }

    /**
     * Always builds kind 17, the share-action gate on FenbeLixViewModel2.
     */
    constructor(viewModel: FenbeLixViewModel2) : super(
        1,
        viewModel,
        FenbeLixViewModel2::class.java,
        "canExecuteShareAction",
        "canExecuteShareAction(Lcom/callelor/moment/home/share/action/ShareAction;)Z",
        0
    ) {
        kind = 17
    }

    /**
     * A wrong argument type or a receiver of another type fails at the first cast in the chosen
     * branch. Branches that wrap a void method return Unit, predicate branches return a Boolean,
     * and the rest return the receiver method's result as is.
     */
    override fun invoke(o: Any?): Any? {
        // result stays false unless a branch explicitly allows, so kinds 4 and 17 return false on
        // every path that does not set it.
        var result = false
        // Only kind 17 fills creatorId and only kind 26 fills rolePicker, and both start as null.
        var creatorId: String? = null
        var rolePicker: TraverseRolePickerState? = null
        when (kind) {
            0 -> {
                // Null is accepted here, unlike kind 1, and is passed through to
                // buildEditSuggestionTrackInfo. Kind 11 forwards in exactly the same way.
                val param = o as GlobalZenroBexInitParam?
                return (this.receiver as GlobalZenroBexSession).buildEditSuggestionTrackInfo(param)
            }
            1 -> {
                val param = o as GlobalZenroBexInitParam
                val receiver = this.receiver as GlobalZenroBexSession
                // True only when the param allows deferring, the session has not started and no
                // start request is waiting. For example, a deferrable param with sessionStarted
                // false but a pending request gives false.
                return GlobalZenroBexSession.canDeferInitialSession(param) && !receiver.sessionStarted && receiver.pendingStartRequest == null
            }
            2 -> {
                val list = o as List<*>
                return (this.receiver as GlobalZenroBexSession).shouldUseInputBaseImageUploadItemState(list)
            }
            3 -> {
                val snapshot = o as BaseImageUploadBatchResult
                (this.receiver as GlobalZenroBexSession).postBaseImagesInvalidatedEventIfNeeded(snapshot)
                return Unit
            }
            4 -> {
                val state = o as GlobalZenroBexUiState
                val receiver = this.receiver as GlobalZenroBexSession
                val initParam = receiver.initParam
                // A missing initParam or an existing draftItem gives false, whatever the UI state
                // is.
                if (initParam != null && initParam.draftItem == null) {
                    val pageType = state.curPageType
                    // Example: a curPageType of INPUT or PREVIEW gives false, and so does having
                    // entered the generate stage; any other page type before generation gives
                    // true.
                    if (pageType != InputPanelMode.INPUT && pageType != InputPanelMode.PREVIEW && !state.hasEnteredGenerateStage) {
                        result = true
                    }
                }
                return result
            }
            5 -> {
                val continuation = o as Continuation<*>
                // The Continuation is the only argument, and the receiver's return value is handed
                // back without inspection.
                return (this.receiver as GlobalZenroBexSession).resolveProjectIdForExitDelete(continuation)
            }
            6 -> {
                val text = o as String
                (this.receiver as GlobalZenroBexViewModel2).applyMethod(text)
                return Unit
            }
            7 -> {
                val state = o as GlobalZenroBexUiState
                return (this.receiver as CreationInspirationViewModel).withVisibility(state)
            }
            8 -> {
                val text = o as String
                (this.receiver as GlobalZenroBexSession).handleSendFailed(text)
                return Unit
            }
            9 -> {
                val list = o as List<*>
                (this.receiver as GlobalZenroBexInput).addWithCharacterItems(list)
                return Unit
            }
            10 -> {
                // The state-transform function reaches updateState unchanged; kind 12 forwards in
                // exactly the same way.
                val function = o as Function1<*, *>
                (this.receiver as GlobalZenroBexViewModel).updateState(function)
                return Unit
            }
            11 -> {
                val param = o as GlobalZenroBexInitParam?
                return (this.receiver as GlobalZenroBexSession).buildEditSuggestionTrackInfo(param)
            }
            12 -> {
                val function = o as Function1<*, *>
                (this.receiver as GlobalZenroBexViewModel).updateState(function)
                return Unit
            }
            13 -> {
                val state = o as GlobalZenroBexUiState
                // Same forwarding as kind 7: the UI state goes in and the receiver's returned
                // state comes out.
                return (this.receiver as CreationInspirationViewModel).withVisibility(state)
            }
            14 -> {
                val rawProjectId = o as String
                // This cast only checks the receiver's type. The tracker comes from the holder's
                // static getMonitor, not from the receiver instance.
                this.receiver as FenbeLixCreationTrackerHolder
                val tracker = FenbeLixCreationTrackerHolder.getMonitor()
                // Holding the tracker's monitor keeps the load, prune and persist below as one
                // step for any other code that synchronizes on the same tracker.
                synchronized(tracker) {
                    var projectId: String? = null
                    // A blank or whitespace-only id leaves projectId null, so nothing is loaded,
                    // pruned or persisted.
                    if (rawProjectId.isNotBlank()) {
                        projectId = rawProjectId
                    }
                    if (projectId != null) {
                        val nowMs = tracker.wallTimeMs()
                        val startRecords = (tracker.store as TechnicalStoryRecordStore).loadStartRecords()
                        val resultLedger = (tracker.store as TechnicalStoryRecordStore).loadResultLedger()
                        // pruneExpired gets both maps and nowMs before the lookups, and these same
                        // map instances are what gets persisted afterwards.
                        FenbeLixCreationTracker.pruneExpired(startRecords, resultLedger, nowMs)
                        // Once a result is recorded for this id, no start record is added, but the
                        // pruned maps are still persisted.
                        if (resultLedger.containsKey(projectId)) {
                            tracker.persist(startRecords, resultLedger)
                        } else {
                            // An existing start record is kept, so repeated calls for one id keep
                            // its first start time.
                            if (!startRecords.containsKey(projectId)) {
                                // Each new start record stores wall-clock time, elapsed realtime
                                // and the tracker's process session id.
                                startRecords[projectId] = FenbeLixCreationStartRecord(
                                    nowMs,
                                    tracker.elapsedRealtimeMs(),
                                    tracker.processSessionId
                                )
                            }
                            tracker.persist(startRecords, resultLedger)
                        }
                    }
                }
                return Unit
            }
            15 -> {
                val styleId = o as String
                val receiver = this.receiver as QuateVikPanelViewModel
                // The removal is delegated to the receiver's sharedVm, not done on the panel view
                // model itself.
                receiver.sharedVm.removeStyleFromList(styleId)
                return Unit
            }
            16 -> {
                val path = o as String
                // As with kind 14, the receiver is only type-checked. The EXIF data comes from the
                // static ExifUtils call on the given file path.
                this.receiver as ExifUtils
                return ExifUtils.extractExifFromFile(path)
            }
            17 -> {
                val action = o as ShareAction
                val receiver = this.receiver as FenbeLixViewModel2
                // Only the listed share and save action types are gated; any other ShareAction is
                // allowed at once with result true.
                if (action is ItemWXShareAction || action is ShareTargetAction || action is XhsShareChannel
                    || action is DouyinShareAction || action is ShareToQqAction || action is WeiboShareAction
                    || action is UnsupportedSaveAction || action is CopyShareLinkAction
                ) {
                    // UnsupportedSaveAction counts as a save, which is passed to the review check
                    // and also picks the toast's action label.
                    val isSaveAction = action is UnsupportedSaveAction
                    // If the review status does not allow showing, result stays false and no toast
                    // appears.
                    if (ShareReviewStatusUtil.checkReviewStatusEnableShow(receiver.comicItem.reviewStatus, isSaveAction)) {
                        val creator: BaseUserInfo? = receiver.comicItem.creator
                        if (creator != null) {
                            creatorId = creator.userId
                        }
                        // With no creator, creatorId stays null and that null is what
                        // isCurrentUser receives.
                        val isCurrentUser = AccountHelper.isCurrentUser(creatorId)
                        // The gate applies only to friends-only visibility seen by someone other
                        // than the creator. Any other visibility, or the creator viewing their own
                        // item, is allowed.
                        if ((receiver.visibilityMutable.value as Number).toInt()
                            == PermissionType2.FRIENDS_ONLY.value && !isCurrentUser
                        ) {
                            // The deleted-story toast shows if followedMutable is true, or the
                            // creator is missing, or the creator is not both following and
                            // follower. Only a mutual pair with followedMutable false gets the
                            // permission toast, and both paths return false.
                            if ((receiver.followedMutable.value as Boolean)
                                || (creator == null || !creator.isFollowing || !creator.isFollower)
                            ) {
                                ToastUtils2.shortToast(StringResources.getString(R.string.home_share_story_deleted))
                            } else {
                                val actionLabel = if (isSaveAction) {
                                    StringResources.getString(R.string.home_share_save_action)
                                } else {
                                    StringResources.getString(R.string.home_share_action)
                                }
                                ToastUtils2.shortToast(
                                    StringResources.getString(
                                        R.string.home_share_permission_not_supported,
                                        actionLabel
                                    )
                                )
                            }
                        } else {
                            result = true
                        }
                    }
                } else {
                    result = true
                }
                return result
            }
            18 -> {
                val script = o as String
                (this.receiver as FenbeLixMediaController).runScriptOnMain(script)
                return Unit
            }
            19 -> {
                // Kinds 19 through 23 each cast the argument to one bridge request type and return
                // the result of the matching FenbeLixWebViewStore handler.
                val request = o as ReviewTextRequest
                return (this.receiver as FenbeLixWebViewStore).handleReviewTextRequest(request)
            }
            20 -> {
                val request = o as FenbeLixSubmitContentBridgeRequest
                return (this.receiver as FenbeLixWebViewStore).handleSubmitContentRequest(request)
            }
            21 -> {
                val request = o as OpenAlbumRequest
                return (this.receiver as FenbeLixWebViewStore).handleOpenAlbumRequest(request)
            }
            22 -> {
                val request = o as OpenCameraRequest
                return (this.receiver as FenbeLixWebViewStore).handleOpenCameraRequest(request)
            }
            23 -> {
                val request = o as ReviewImageRequest
                return (this.receiver as FenbeLixWebViewStore).handleReviewImageRequest(request)
            }
            24 -> {
                val param = o as AlbumPickerInitParam
                val receiver = this.receiver as RemixPanelViewModel
                (receiver.navigator.value as NavigatorDispatcher).emit(NavigatorEvent.OpenAlbumPicker(param))
                return Unit
            }
            25 -> {
                val param = o as AlbumPickerInitParam
                val receiver = this.receiver as StoryFeedCardViewModel
                // Same album-picker event as kind 24, but this receiver exposes its navigator
                // through a function.
                receiver.navigator().emit(NavigatorEvent.OpenAlbumPicker(param))
                return Unit
            }
            26 -> {
                val roles = o as List<TraverseRole>
                val receiver = this.receiver as StoryFeedCardViewModel
                val uiState = receiver.mutableUiState as MutableStateFlow<StoryFeedCardUiState>
                // This session is a snapshot, and the final write lands only while this same
                // instance is still current.
                val session = uiState.value.redesignedTraverseSession
                if (session != null) {
                    var editor = session.editor
                    val picker = session.rolePicker
                    var updated: TraverseSessionState
                    if (picker != null) {
                        // A picker that is dismissing is treated as absent, so the selection is
                        // dropped and the session stays unchanged.
                        if (!picker.isDismissing) {
                            rolePicker = picker
                        }
                        // An empty role list also leaves the session unchanged.
                        if (rolePicker != null && roles.isNotEmpty()) {
                            val operation = rolePicker.operation
                            // Add appends the roles in order and closes the picker. For roles [a,
                            // b] and addedRoles [x], the result is [x, a, b].
                            if (operation == AddItemEvent) {
                                for (role in roles) {
                                    editor = editor.copy(addedRoles = editor.addedRoles + role)
                                }
                                updated = session.copy(editor = editor, rolePicker = null)
                            } else {
                                // Any operation other than Add or Replace throws.
                                if (operation !is ReplaceAction) {
                                    throw NoWhenBranchMatchedException()
                                }
                                // Replace needs exactly one role; an empty or multi-role list
                                // leaves the session unchanged.
                                val role = roles.singleOrNull()
                                if (role != null) {
                                    val index = operation.index
                                    val addedRoles = editor.addedRoles
                                    val currentSlots = editor.currentRoleSlots
                                    // Indices past the current slots address the added roles.
                                    val addedIndex = index - currentSlots.size
                                    val newEditor: TraverseEditorState
                                    // Example with 3 current slots: index 1 replaces
                                    // currentRoleSlots[1], and index 4 gives addedIndex 1 and
                                    // replaces addedRoles[1]. A negative index throws the
                                    // source-role error, and index 5 with only two added roles
                                    // throws the role error.
                                    if (index - currentSlots.size < 0) {
                                        if (index >= 0 && index < currentSlots.size) {
                                            val slots = currentSlots.toMutableList()
                                            slots[index] = role
                                            newEditor = editor.copy(currentRoleSlots = slots)
                                        } else {
                                            val message = StringFormatter.prefixed(index, "Source role index is out of bounds: ")
                                            throw IllegalArgumentException(message.toString())
                                        }
                                    } else {
                                        if (addedIndex < addedRoles.size) {
                                            val added = addedRoles.toMutableList()
                                            added[addedIndex] = role
                                            newEditor = editor.copy(addedRoles = added)
                                        } else {
                                            val message = StringFormatter.prefixed(index, "Role index is out of bounds: ")
                                            throw IllegalArgumentException(message.toString())
                                        }
                                    }
                                    // A successful replace also closes the picker by clearing
                                    // rolePicker.
                                    updated = session.copy(editor = newEditor, rolePicker = null)
                                } else {
                                    updated = session
                                }
                            }
                        } else {
                            updated = session
                        }
                    } else {
                        updated = session
                    }
                    // This is an identity check: only a new session from an Add or a successful
                    // Replace triggers the callbacks and the write.
                    if (updated !== session) {
                        // When a role library is attached, it gets the roleIds of the selected
                        // roles, skipping roles without an id. The library is released whether or
                        // not one was attached.
                        val roleLibrary = receiver.roleLibraryHandle
                        if (roleLibrary != null) {
                            val roleIds = ArrayList<String>()
                            for (role in roles) {
                                val roleId = role.roleId
                                if (roleId != null) {
                                    roleIds.add(roleId)
                                }
                            }
                            roleLibrary.onRolesSelected(roleIds)
                        }
                        receiver.releaseRoleLibrary()
                        var current: StoryFeedCardUiState
                        // The loop retries until compareAndSet wins. If another write has already
                        // replaced the session, next equals current, so the loop ends without
                        // applying updated.
                        do {
                            current = uiState.value
                            var next = current
                            if (next.redesignedTraverseSession === session) {
                                next = next.copy(redesignedTraverseSession = updated)
                            }
                        } while (!uiState.compareAndSet(current, next))
                    }
                }
                return Unit
            }
            27 -> {
                val role = o as TraverseRole
                val receiver = this.receiver as StoryFeedCardViewModel
                val uiState = receiver.mutableUiState as MutableStateFlow<StoryFeedCardUiState>
                // next is rebuilt from the latest value on each retry, so it builds on concurrent
                // changes. With no session, the current state is written back unchanged.
                do {
                    val current = uiState.value
                    var next = current
                    val session = next.redesignedTraverseSession
                    if (session != null) {
                        next = next.copy(redesignedTraverseSession = StoryFeedCardViewModel.onRoleCreated(role, session))
                    }
                } while (!uiState.compareAndSet(current, next))
                return Unit
            }
            28 -> {
                val event = o as QuickCreateEvent
                val receiver = this.receiver as StoryFeedCardViewModel
                val uiState = receiver.mutableUiState as MutableStateFlow<StoryFeedCardUiState>
                val session = uiState.value.redesignedTraverseSession
                if (session != null) {
                    val picker = session.rolePicker
                    // Events are ignored when there is no session or no role picker.
                    if (picker != null) {
                        val launchOrigin = picker.launchOrigin
                        val quickCreateTracked = picker.isQuickCreateTrackedVisible
                        val trackingContext = session.trackingContext
                        // The entry type comes from the picker's operation and the source from its
                        // launch origin, and both go into the reports below.
                        val entryType = TraverseTrackingUtils.trackingSourceEntryType(picker.operation)
                        if (event is QuickCreateVisible) {
                            // Panel-show is reported only while the picker is not already tracked
                            // as visible. The update then passes the earlier snapshot, the event
                            // and the latest session to onRoleLibraryDiagnosticEvent.
                            if (!quickCreateTracked) {
                                TraverseEventReporter.reportCharacterCreatePanelShow(trackingContext, entryType, TraverseTrackingUtils.trackingSource(launchOrigin), event.characterType)
                                do {
                                    val current = uiState.value
                                    var next = current
                                    val latest = next.redesignedTraverseSession
                                    if (latest != null) {
                                        next = next.copy(redesignedTraverseSession = StoryFeedCardViewModel.onRoleLibraryDiagnosticEvent(session, event, latest))
                                    }
                                } while (!uiState.compareAndSet(current, next))
                            }
                        } else if (event == QuickCreateImageClickEvent) {
                            // The image, name-input and submit events each report a fixed click
                            // label and leave the state alone.
                            receiver.trackQuickCreateClick("image_upload")
                        } else if (event == QuickCreateNameInputEvent) {
                            receiver.trackQuickCreateClick("name_input")
                        } else if (event == QuickCreateSubmitEvent) {
                            receiver.trackQuickCreateClick("submit")
                        } else {
                            // Any event type not handled above throws.
                            if (event !is QuickCreateClosed) {
                                throw NoWhenBranchMatchedException()
                            }
                            // A close is reported only after a tracked show. event.completed picks
                            // "complete" or "exit" as the reason, and the state is then updated
                            // from both the snapshot and the latest session.
                            if (quickCreateTracked) {
                                val source = TraverseTrackingUtils.trackingSource(launchOrigin)
                                val description = picker.initialDescription
                                val closeReason = if (event.completed) "complete" else "exit"
                                TraverseEventReporter.reportCharacterCreatePanelClose(trackingContext, entryType, source, description, closeReason)
                                do {
                                    val current = uiState.value
                                    var next = current
                                    val latest = next.redesignedTraverseSession
                                    if (latest != null) {
                                        next = next.copy(redesignedTraverseSession = StoryFeedCardViewModel.onRoleLibraryDiagnosticEventUpdate(session, latest))
                                    }
                                } while (!uiState.compareAndSet(current, next))
                            }
                        }
                    }
                }
                return Unit
            }
            else -> {
                // Any kind not matched above, such as 29, treats the argument as description text
                // and applies onDescriptionChanged to the current session in a retry loop.
                val text = o as String
                val receiver = this.receiver as StoryFeedCardViewModel
                val uiState = receiver.mutableUiState as MutableStateFlow<StoryFeedCardUiState>
                do {
                    val current = uiState.value
                    var next = current
                    val session = next.redesignedTraverseSession
                    if (session != null) {
                        next = next.copy(redesignedTraverseSession = StoryFeedCardViewModel.onDescriptionChanged(text, session))
                    }
                } while (!uiState.compareAndSet(current, next))
                return Unit
            }
        }
    }

    /**
     * These lookups run inside the two-argument constructor's super call, before the instance
     * exists. They are therefore static and depend only on the kind.
     */
    private companion object {
        @JvmStatic
        private fun ownerOf(i: Int): Class<*> = when (i) {
            7 -> CreationInspirationViewModel::class.java
            9 -> GlobalZenroBexInput::class.java
            15 -> QuateVikPanelViewModel::class.java
            else -> GlobalZenroBexSession::class.java
        }

        @JvmStatic
        private fun nameOf(i: Int): String = when (i) {
            1 -> "shouldStartDeferredInitialSession"
            2 -> "shouldUseInputBaseImageUploadItemState"
            3 -> "postBaseImagesInvalidatedEventIfNeeded"
            4 -> "shouldShowNewDraftExitDialog"
            5 -> "resolveProjectIdForExitDelete"
            7 -> "withVisibility"
            8 -> "handleSendFailed"
            9 -> "addWithCharacterItems"
            15 -> "removeStyleFromList"
            else -> "buildEditSuggestionTrackInfo"
        }

        @JvmStatic
        private fun signatureOf(i: Int): String = when (i) {
            1 -> "shouldStartDeferredInitialSession\$module_home_momentRelease(Lcom/callelor/moment/home/page/main/navigation/initParam/creator/GlobalZenroBexInitParam;)Z"
            2 -> "shouldUseInputBaseImageUploadItemState\$module_home_momentRelease(Ljava/util/List;)Z"
            3 -> "postBaseImagesInvalidatedEventIfNeeded\$module_home_momentRelease(Lcom/callelor/moment/home/page/zendario/globalchatcreator/BaseImageUploadBatchResult;)V"
            4 -> "shouldShowNewDraftExitDialog\$module_home_momentRelease(Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexUiState;)Z"
            5 -> "resolveProjectIdForExitDelete\$module_home_momentRelease(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;"
            7 -> "withVisibility\$module_home_momentRelease(Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexUiState;)Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexUiState;"
            8 -> "handleSendFailed\$module_home_momentRelease(Ljava/lang/String;)V"
            9 -> "addWithCharacterItems(Ljava/util/List;)V"
            15 -> "removeStyleFromList(Ljava/lang/String;)V"
            else -> "buildEditSuggestionTrackInfo\$module_home_momentRelease(Lcom/callelor/moment/home/page/main/navigation/initParam/creator/GlobalZenroBexInitParam;)Lcom/callelor/moment/common/bean/wss/TrackInfo;"
        }
    }
}
