/*
 * Publishes work from a chat-driven creation screen, either an interactive preview project or the
 * generated images as a story, and runs what follows a publish: toasts, remix auto-save, tracking
 * and marking drafts read. It also decides the unlock and recharge overlays from the points
 * balance. A screen calls bind with its scope, state store and callbacks. Until then the store and
 * scope fall back to detached holders, and the tracker and image view model getters throw. Most UI
 * methods are pure transforms that take a state and return a copy for the store's update.
 * awaitingBalanceCheck ties checkPointsForUnlock to onRechargeFinish.
 */
package app.dispatch2

import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.home.R
import com.callelor.moment.home.page.draft.DraftApi
import com.callelor.moment.home.page.draft.getInstance
import app.upload.UploadResult
import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.home.page.userprofile.points.usecase.UnlockStoryDraftUseCase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import app.zendario.PublishStoryUseCase
import app.zendario.fetchInteractiveComic
import app.zendario.InteractiveComicUseCase
import app.zendario.StabilityHolder

import app.globalchat.DetachedGlobalChatHolder
import app.globalchat.InputPanelMode
import app.globalchat.GlobalZenroBexStore
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.resolveTopPageCardCount
import app.globalchat.ImageGenerateViewModel
import app.globalchat.BalanceWarning
import app.globalchat.FenbeLixBillingState
import app.globalchat.GlobalChatRechargeUiState
import app.zendario.keys.ShareChannel
import app.zendario.keys.QueueState
import app.zendario.keys.TaskStatus
import app.zendario.keys.RoleItemType

import app.zendario.form.QuateVikCard
import app.zendario.form.FenbeLixPreviewModel
import app.zendario.form.FenbeLixFormCard
import app.zendario.form.ReferStoryCard
import app.zendario.form.FenbeLixPreviewRuntimeEvent
import app.zendario.form.PluginLoadState

import draft.read.DeleteDraftUseCase
import draft.read.MarkDraftAsReadUseCase
import app.draft2.MainViewModelProvider
import app.wellevex.toImageInfo
import lacp.AppLogger.logD
import kqus.BoolItem
import app.util2.StringResources
import app.account.AccountHelper
import app.toast.ToastUtils
import analytics.Analytics as TrackEvent
import lubs.GlobalChatTracker

/**
 * The constructor parameters can be swapped for other implementations. By default, availablePoints
 * reads the points view model's total, or 0 when there is no data. reportPublishSuccess by default
 * creates a group_publish_success event, adds the given params and reports it.
 */
internal class GlobalZenroBexPublishFeature(
    private val unlockFenbeLixUseCase: UnlockStoryDraftUseCase = UnlockStoryDraftUseCase(),
    private val availablePoints: () -> Int = {
        MainViewModelProvider.getPointsViewModel().pointsState.value.pineconesData?.total ?: 0
    },
    private val reportPublishSuccess: (Map<String, Any>) -> Unit = { params ->
        val event = TrackEvent.create("group_publish_success")
        event.putAll(params)
        event.report()
    },
) {
    // Null until bind. Reads and writes go through stateOrDefault, so calls made before bind land
    // in the detached store.
    private var stateStore: GlobalZenroBexStore? = null
    private var scope: CoroutineScope? = null
    private var tracker: GlobalChatTracker? = null
    private var imageGenerateViewModel: ImageGenerateViewModel? = null
    private var publishJob: kotlinx.coroutines.Job? = null
    private var timestamp: Long = 0L
    // Set by checkPointsForUnlock when the balance is below a locked project's totalCost and
    // cleared when it is enough. onRechargeFinish reads it to choose between checking the unlock
    // again and resending the stopped reply.
    private var awaitingBalanceCheck: Boolean = false
    // Throws until bind supplies a provider. buildTrackingParams calls it only when no
    // QuateVikCard style matches. requestPublishCheck calls it only when the state's project id is
    // blank or the generate status is not a draft status, so those calls can fail before bind.
    private var contextProvider: () -> GlobalZenroBexPublishContext = {
        throw IllegalStateException("GlobalZenroBexPublishFeature is not bound")
    }
    // These callbacks default to no-ops, and shouldShowNewDraftExitDialog to false, so calls made
    // before bind or after clear do nothing.
    private var cancelEditingMessage: () -> Unit = {}
    private var shouldShowNewDraftExitDialog: (GlobalZenroBexUiState) -> Boolean = { false }
    private var onPublished: (String) -> Unit = {}
    private var sendProjectBackgroundRequest: () -> Unit = {}
    private var sendTransientReplyAfterRecharge: () -> Unit = {}
    private var applyFenbeLixUnlock: (DraftItem, FenbeLixBillingState) -> Unit = { _, _ -> }

    private val publishStoryUseCase: PublishStoryUseCase by lazy { PublishStoryUseCase() }
    // Saves run in BaseApplication.appScope, not the bound screen scope. Each result comes back to
    // handleRemixAutoSaveResult together with the story id it was registered under.
    private val remixAutoSaveCoordinator: AutoSaveHandler by lazy {
        AutoSaveHandler(
            scope = BaseApplication.appScope,
            onResult = this::handleRemixAutoSaveResult,
        )
    }
    private val publishFenbeLixUseCase: InteractiveComicUseCase by lazy { InteractiveComicUseCase() }
    private val deleteDraftUseCase: DeleteDraftUseCase by lazy { DeleteDraftUseCase() }
    private val markDraftAsReadUseCase: MarkDraftAsReadUseCase by lazy { MarkDraftAsReadUseCase() }
    private val trackCreatorPreviewEnterUseCase: StabilityHolder by lazy { StabilityHolder() }
    // Set once storage permission was asked for on a publish click (the screen reads and sets it).
    internal val writeStorageCheckedFlag = BoolItem("AI_CREATOR_PREVIEW_WRITE_STORAGE_CHECKED", false)
    // Project ids whose mark-as-read call is in flight. With draftReadMarkedProjectIds, which
    // holds the ids that succeeded, it stops requestPublishCheck from sending a second request for
    // the same project.
    private val draftReadRequestingProjectIds = LinkedHashSet<String>()
    private val draftReadMarkedProjectIds = LinkedHashSet<String>()

    // Fallbacks used while the feature is not bound to a screen; each reports the missing binding once.
    private val detachedStore: GlobalZenroBexStore by lazy {
        DetachedGlobalChatHolder.reportDetachedGlobalChatBinding("PublishFeature.store")
        DetachedGlobalChatHolder.detachedGlobalChatStateStore()
    }
    private val detachedScope: CoroutineScope by lazy {
        DetachedGlobalChatHolder.reportDetachedGlobalChatBinding("PublishFeature.scope")
        DetachedGlobalChatHolder.detachedGlobalChatScope
    }

    private val draftApi: DraftApi
        get() = DraftApi.getInstance()

    // The detached fallback is created lazily, so the missing-binding report is sent once, on
    // first use without a bound store.
    private val stateOrDefault: GlobalZenroBexStore
        get() = stateStore ?: detachedStore

    private val activeScope: CoroutineScope
        get() = scope ?: detachedScope

    // Throws IllegalArgumentException when no bind call ever passed a tracker. bind keeps an
    // earlier tracker when it is given null.
    private val trackerOrThrow: GlobalChatTracker
        get() = tracker ?: throw IllegalArgumentException("GlobalZenroBexPublishFeature is not bound")

    private val imageGenerateViewModelOrThrow: ImageGenerateViewModel
        get() = imageGenerateViewModel ?: throw IllegalArgumentException("GlobalZenroBexPublishFeature is not bound")

    // The scope and the store are always replaced. Every other argument replaces the current value
    // only when it is non-null. A later bind that passes null therefore keeps the earlier
    // callbacks and does not reset them.
    internal fun bind(
        scope: CoroutineScope,
        stateStore: GlobalZenroBexStore,
        tracker: GlobalChatTracker? = null,
        imageGenerateViewModel: ImageGenerateViewModel? = null,
        contextProvider: (() -> GlobalZenroBexPublishContext)? = null,
        cancelEditingMessage: (() -> Unit)? = null,
        shouldShowNewDraftExitDialog: ((GlobalZenroBexUiState) -> Boolean)? = null,
        onPublished: ((String) -> Unit)? = null,
        sendProjectBackgroundRequest: (() -> Unit)? = null,
        sendTransientReplyAfterRecharge: (() -> Unit)? = null,
        applyFenbeLixUnlock: ((DraftItem, FenbeLixBillingState) -> Unit)? = null,
    ) {
        this.scope = scope
        this.stateStore = stateStore
        tracker?.let { this.tracker = it }
        imageGenerateViewModel?.let { this.imageGenerateViewModel = it }
        contextProvider?.let { this.contextProvider = it }
        cancelEditingMessage?.let { this.cancelEditingMessage = it }
        shouldShowNewDraftExitDialog?.let { this.shouldShowNewDraftExitDialog = it }
        onPublished?.let { this.onPublished = it }
        sendProjectBackgroundRequest?.let { this.sendProjectBackgroundRequest = it }
        sendTransientReplyAfterRecharge?.let { this.sendTransientReplyAfterRecharge = it }
        applyFenbeLixUnlock?.let { this.applyFenbeLixUnlock = it }
    }

    // Success and failure each show a toast. A skipped save is only logged.
    private fun handleRemixAutoSaveResult(registeredStoryId: String, result: UploadResult) {
        when (result) {
            is UploadResult.Success -> {
                logD(
                    "remix auto save success storyId=$registeredStoryId, fileName=${result.fileName}",
                    "RemixPublishFlow",
                )
                ToastUtils.shortToast(
                    StringResources.getString(R.string.home_share_saved_to_album),
                )
            }

            is UploadResult.Skipped -> {
                logD(
                    "remix auto save skipped storyId=$registeredStoryId, reason=${result.reason}",
                    "RemixPublishFlow",
                )
            }

            is UploadResult.Failed -> {
                logD(
                    "remix auto save failed storyId=$registeredStoryId, message=${result.message}",
                    "RemixPublishFlow",
                )
                ToastUtils.shortToast(
                    StringResources.getString(R.string.home_share_image_save_failed),
                )
            }
        }
    }

    // The skip log in triggerRemixAutoSaveIfNeeded calls any other reviewStatus
    // review_not_approved, so 2 marks an approved story. For example, a non-remix story with no
    // auto-save requested, write permission and status 2 gets the saved-to-album toast. A remix
    // story with status 2 gets the published toast, and any other status gets the reviewing toast.
    // toastBranch is used only for logging and repeats the conditions of the when below, so the
    // two must change together.
    private fun showPublishSuccessToast(
        story: BaseStory,
        shouldTriggerAutoSave: Boolean,
    ) {
        val needSave = story.reviewStatus == 2
        val writePermission =
            PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)
        val toastBranch = when {
            !story.isRemix && !shouldTriggerAutoSave && writePermission && needSave -> "video_saving"
            needSave -> "published"
            else -> "reviewing"
        }
        logD(
            "publish toast branch " +
                "storyId=${story.storyId}, " +
                "projectType=${story.projectType}, " +
                "isRemix=${story.isRemix}, " +
                "needSave=$needSave, " +
                "remixAutoSaveRequested=$shouldTriggerAutoSave, " +
                "writePermission=$writePermission, " +
                "toastBranch=$toastBranch",
            "RemixPublishFlow",
        )
        when {
            !story.isRemix && !shouldTriggerAutoSave && writePermission && needSave -> {
                ToastUtils.shortToast(
                    StringResources.getString(R.string.home_ai_saved_to_album),
                )
            }

            needSave -> {
                ToastUtils.shortToast(
                    StringResources.getString(R.string.home_ai_published),
                )
            }

            else -> {
                ToastUtils.shortToast(
                    StringResources.getString(R.string.home_ai_publish_reviewing),
                )
            }
        }
    }

    // The checks run in this order. A non-remix story returns without a log. An unapproved story
    // or a missing write permission logs a skip. The server's remixSaveAsset is used before the
    // local image, and the image is used only when its url is not blank.
    private fun triggerRemixAutoSaveIfNeeded(
        publishedEntry: PublishStoryUseCase.PublishResult.Success,
        publishImageInfo: ImageInfo?,
        publishImageCount: Int,
    ) {
        val publishedStory = publishedEntry.story

        if (!publishedStory.isRemix) {
            return
        }
        if (publishedStory.reviewStatus != 2) {
            logD(
                "remix auto save skipped storyId=${publishedStory.storyId}, " +
                    "reason=review_not_approved, reviewStatus=${publishedStory.reviewStatus}",
                "RemixPublishFlow",
            )
            return
        }
        if (!PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)) {
            logD(
                "remix auto save skipped storyId=${publishedStory.storyId}, reason=no_write_permission",
                "RemixPublishFlow",
            )
            return
        }
        val interactiveAsset = publishedEntry.remixSaveAsset
        if (interactiveAsset != null) {
            logD(
                "remix auto save start " +
                    "storyId=${publishedStory.storyId}, " +
                    "projectType=${publishedStory.projectType}, " +
                    "assetType=${interactiveAsset.assetType}, " +
                    "saveAllowed=${interactiveAsset.saveAllowed}, " +
                    "hasWatermark=${!interactiveAsset.watermarkUrl.isNullOrBlank()}, " +
                    "writePermission=${PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)}",
                "RemixPublishFlow",
            )
            remixAutoSaveCoordinator.launchSave(
                storyId = publishedStory.storyId,
                saveAsset = interactiveAsset,
            )
            return
        }
        if (publishImageInfo?.url?.isNotBlank() == true) {
            logD(
                "remix image auto save start " +
                    "storyId=${publishedStory.storyId}, " +
                    "projectType=${publishedStory.projectType}, " +
                    "publishImageCount=$publishImageCount, " +
                    "storyImageCount=${publishedStory.images.size}, " +
                    "imageUrlLength=${publishImageInfo.url?.length ?: 0}",
                "RemixPublishFlow",
            )
            remixAutoSaveCoordinator.launchImageSave(
                story = publishedStory,
                imageInfo = publishImageInfo,
            )
            return
        }
        logD(
            "remix image auto save skipped " +
                "storyId=${publishedStory.storyId}, " +
                "reason=image_url_empty, " +
                "publishImageCount=$publishImageCount, " +
                "storyImageCount=${publishedStory.images.size}",
            "RemixPublishFlow",
        )
    }

    // Resets five callbacks to no-ops. onPublished, contextProvider, the store, the scope, the
    // tracker and the image view model keep their bound values.
    fun clear() {
        applyFenbeLixUnlock = { _, _ -> }
        cancelEditingMessage = {}
        shouldShowNewDraftExitDialog = { false }
        sendProjectBackgroundRequest = {}
        sendTransientReplyAfterRecharge = {}
    }

    // A pure transform that handleBack passes to the store's update to open the exit dialog.
    fun handleBackEvent(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        return state.copy(showExitDialog = true)
    }

    fun hideExitDialog(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        return state.copy(showExitDialog = false)
    }

    // A back press first cancels an open message edit. While generation runs the screen is left
    // and the project continues in the background; a new draft that asks before leaving shows the
    // exit dialog; otherwise the screen is left.
    fun handleBack(onLeave: () -> Unit, onBackgroundLeave: () -> Unit) {
        val state = stateOrDefault.state
        when {
            state.editingMessage != null -> cancelEditingMessage()
            state.generateStatus == TaskStatus.STATUS_START -> {
                sendProjectBackgroundRequest()
                onBackgroundLeave()
            }
            shouldShowNewDraftExitDialog(state) -> stateOrDefault.update(::handleBackEvent)
            else -> onLeave()
        }
    }

    // After a recharge, an unlock that lacked points is checked again; otherwise the reply that
    // was stopped for lack of balance is sent again.
    fun onRechargeFinish() {
        if (awaitingBalanceCheck) {
            checkPointsForUnlock()
        } else {
            sendTransientReplyAfterRecharge()
        }
    }

    // Input is re-enabled only when generation is not running and no message was being edited.
    fun exitPreview(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        return state.copy(
            editingMessage = null,
            curPageType = InputPanelMode.CHAT,
            curBottomCardLevel = 1,
            isInputEnabled = state.generateStatus != TaskStatus.STATUS_START &&
                state.editingMessage == null,
        )
    }

    // Any open message edit is dropped and input is disabled for as long as the preview is shown.
    fun enterPreview(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        return state.copy(
            editingMessage = null,
            curPageType = InputPanelMode.PREVIEW,
            curBottomCardLevel = 1,
            isInputEnabled = false,
        )
    }

    // Replaces the whole unlock UI state with a new one that shows only the loading dialog, so any
    // overlay that was open in it is closed.
    fun unlockFenbeLix(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        return state.copy(fenbeLixUnlockUiState = GlobalChatRechargeUiState(showLoadingDialog = true))
    }

    // The index is clamped to the range of top page cards. With 3 cards, 5 becomes 2 and -1
    // becomes 0. With no cards the upper bound is raised from -1 to 0. Without that, coerceIn(0,
    // -1) would throw IllegalArgumentException.
    fun updateCurrentSelectPagerIndex(
        index: Int,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        return state.copy(
            currentSelectPagerIndex = index.coerceIn(
                0,
                (state.resolveTopPageCardCount() - 1).coerceAtLeast(0),
            ),
        )
    }

    fun updateFenbeLixPreviewRuntimeEvent(
        event: FenbeLixPreviewRuntimeEvent,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // Blank strings count as absent. sceneId keeps its previous value when the event has none,
        // but the message and url are always replaced and are cleared when blank. The error fields
        // hold the event's type and message for any type other than LOADED and are cleared on
        // LOADED. For example, a LOADED event with message " ok " stores "ok" with no error.
        val previous = state.fenbeLixPreviewRuntimeState
        val normalizedSceneId = event.sceneId?.trim()?.takeIf { it.isNotBlank() }
        val normalizedType = event.type
        val normalizedMessage = event.message?.trim()?.takeIf { it.isNotBlank() }
        val normalizedUrl = event.url?.trim()?.takeIf { it.isNotBlank() }
        val nextState = previous.copy(
            sceneId = normalizedSceneId ?: previous.sceneId,
            lastEvent = normalizedType,
            lastEventMessage = normalizedMessage,
            lastEventUrl = normalizedUrl,
            errorEvent = if (normalizedType != PluginLoadState.LOADED) normalizedType else null,
            errorMessage = if (normalizedType != PluginLoadState.LOADED) normalizedMessage else null,
        )
        return state.copy(fenbeLixPreviewRuntimeState = nextState)
    }

    // A null or blank sceneId leaves the runtime state as it was.
    fun updateFenbeLixPreviewScene(
        sceneId: String?,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val normalizedSceneId = sceneId?.trim()?.takeIf { it.isNotBlank() }
        val previous = state.fenbeLixPreviewRuntimeState
        return state.copy(
            fenbeLixPreviewRuntimeState = if (normalizedSceneId != null) {
                previous.copy(sceneId = normalizedSceneId)
            } else {
                previous
            },
        )
    }

    // Builds a new unlock UI state rather than copying the old one. When show is true, the unlock
    // overlay is shown with no recharge warning. When it is false, only the
    // InsufficientBalanceWithDetail warning is set. All other fields take the constructor's
    // defaults, not the previous values.
    fun checkShowStoryUnlockOrRechargeOverlay(
        show: Boolean,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        return state.copy(
            fenbeLixUnlockUiState = GlobalChatRechargeUiState(
                showStoryUnlockOverlay = show,
                rechargeOverlayShowType = when {
                    show -> null
                    else -> BalanceWarning.InsufficientBalanceWithDetail
                },
            ),
        )
    }

    fun savePreviewRemixImage() {
        ToastUtils.shortToast(
            StringResources.getString(R.string.home_save_no_permission),
        )
    }

    fun showOrHidePointsDetailOverlay(
        show: Boolean,
        uiState: GlobalChatRechargeUiState,
    ): GlobalChatRechargeUiState {
        return uiState.copy(showPointsDetailOverlay = show)
    }

    fun showOrHideLoadingDialog(
        show: Boolean,
        uiState: GlobalChatRechargeUiState,
    ): GlobalChatRechargeUiState {
        return uiState.copy(showLoadingDialog = show)
    }

    fun showOrHideStoryUnlockOverlay(
        show: Boolean,
        uiState: GlobalChatRechargeUiState,
    ): GlobalChatRechargeUiState {
        return uiState.copy(showStoryUnlockOverlay = show)
    }

    fun showOrHideRechargeOverlay(
        show: BalanceWarning?,
        uiState: GlobalChatRechargeUiState,
    ): GlobalChatRechargeUiState {
        return uiState.copy(rechargeOverlayShowType = show)
    }

    // In one copy, it opens the points detail overlay and closes the recharge warning.
    fun handlePointsDetailClickAction(uiState: GlobalChatRechargeUiState): GlobalChatRechargeUiState {
        return uiState.copy(showPointsDetailOverlay = true, rechargeOverlayShowType = null)
    }

    // Behaves the same as publishStoryWithResult: both forward their arguments to doPublishStory
    // unchanged.
    fun publishStoryWithCallback(
        state: GlobalZenroBexUiState,
        visibility: Int,
        option: ShareChannel,
        callback: (String) -> Unit,
    ) {
        doPublishStory(
            state = state,
            visibility = visibility,
            option = option,
            callback = callback,
        )
    }

    fun publishStoryWithResult(
        state: GlobalZenroBexUiState,
        visibility: Int,
        option: ShareChannel,
        callback: (String) -> Unit,
    ) {
        doPublishStory(
            state = state,
            visibility = visibility,
            option = option,
            callback = callback,
        )
    }

    // Works on the state snapshot passed in, not the live store. An interactive preview that
    // passes isValid takes its own publish path and never auto-saves; the callback gets the
    // published content or story id.
    fun doPublishStory(
        state: GlobalZenroBexUiState,
        visibility: Int,
        option: ShareChannel,
        callback: (String) -> Unit,
    ) {
        // runFenbeLixPublish suspends, so it is launched here in the active scope. publishStory
        // launches its own coroutine.
        if (state.fenbeLixPreview?.isValid() == true) {
            activeScope.launch {
                runFenbeLixPublish(state, visibility) { comic -> callback(comic.contentId) }
            }
            return
        }
        publishStory(state, visibility, option) { story -> callback(story.storyId) }
    }

    // Publishes the interactive preview's project with the given visibility. isPublishing is set
    // while the request runs; a failure only toasts its message.
    suspend fun runFenbeLixPublish(
        state: GlobalZenroBexUiState,
        visibility: Int,
        onPublishSuccess: (InteractiveComicItem) -> Unit,
    ) {
        stateOrDefault.update { it.copy(isPublishing = true) }
        val result = publishFenbeLixUseCase.fetchInteractiveComic(state.projectId, null, visibility)
        stateOrDefault.update { it.copy(isPublishing = false) }
        when (result) {
            is InteractiveComicUseCase.InteractiveComicResult.InteractiveComicSuccess -> {
                // The tracking params come from the live store state through buildTrackingParams,
                // not from the snapshot passed in.
                reportPublishSuccess(buildTrackingParams(visibility))
                ToastUtils.shortToast(
                    StringResources.getString(R.string.home_ai_published),
                )
                // onPublished receives the project id on this path, while publishStory passes it
                // the story id.
                onPublished(state.projectId)
                onPublishSuccess(result.interactiveComic)
            }

            is InteractiveComicUseCase.InteractiveComicResult.InteractiveComicFailed -> ToastUtils.shortToast(result.message)
        }
    }

    // Publishes the generated images of the state snapshot. isPublishing is set while the request
    // runs; a failure only toasts its message.
    fun publishStory(
        state: GlobalZenroBexUiState,
        visibility: Int,
        shareChannel: ShareChannel,
        onPublishSuccess: (BaseStory) -> Unit,
    ) {
        activeScope.launch {
            logD(
                "publish request start projectId=${state.projectId}, visibleType=$visibility, autoShareOption=$shareChannel",
                "RemixPublishFlow",
            )
            stateOrDefault.update { it.copy(isPublishing = true) }
            val publishedEntry = publishStoryUseCase.execute(state.projectId, state.aiGeneratePicDataList, visibility)
            stateOrDefault.update { it.copy(isPublishing = false) }
            // A failed result shows a toast with its message. Any other result that is not Success
            // ends the coroutine without feedback.
            if (publishedEntry is PublishStoryUseCase.PublishResult.Failed) {
                ToastUtils.shortToast(publishedEntry.message)
                return@launch
            }
            if (publishedEntry !is PublishStoryUseCase.PublishResult.Success) return@launch
            val publishedStory = publishedEntry.story
            // Only the first local image is saved; the count is used only in the log lines.
            val publishImages = state.baseImageList.map { it.toImageInfo() }
            // Order after success: report tracking, show the toast, start the auto-save, then hand
            // the story to the callback.
            reportPublishSuccess(buildTrackingParams(visibility))
            // shouldTriggerAutoSave is the story's isRemix flag, so a remix story never gets the
            // saved-to-album toast. It gets the published or reviewing toast instead.
            showPublishSuccessToast(
                story = publishedStory,
                shouldTriggerAutoSave = publishedStory.isRemix,
            )
            // The first image of the snapshot's baseImageList is passed whether or not it has a
            // cdnPath. triggerRemixAutoSaveIfNeeded then skips it if its url is blank.
            triggerRemixAutoSaveIfNeeded(
                publishedEntry = publishedEntry,
                publishImageInfo = publishImages.firstOrNull(),
                publishImageCount = publishImages.size,
            )
            onPublished(publishedStory.storyId)
            onPublishSuccess(publishedStory)
        }
    }

    // Saves the first user-supplied base image that has an uploaded url. The copy is marked
    // aiGenerated = true before saving.
    fun autoSaveRemixImage() {
        // Reads the live store, not a snapshot. The story is built locally with storyId set to the
        // project id. The creator comes from the current profile, with the user id falling back to
        // the current user id and the other fields to empty strings.
        val uiState = stateOrDefault.state

        // Images with a blank cdnPath are skipped. When no image has one, the method returns
        // without saving.
        val firstImage = uiState.baseImageList.firstOrNull {
            it.cdnPath.isNotBlank()
        } ?: return
        val imageInfo = firstImage.toImageInfo()
            .copy(aiGenerated = true)
        val loginUser = AccountHelper.currentUserProfile()
        remixAutoSaveCoordinator.launchImageSave(
            story = BaseStory(
                creator = BaseUserInfo(
                    userId = loginUser?.userId ?: AccountHelper.currentUserId(),
                    shortId = loginUser?.shortId.orEmpty(),
                    nickname = loginUser?.nickname.orEmpty(),
                    avatar = loginUser?.avatar.orEmpty(),
                ),
                projectId = uiState.projectId,
                storyId = uiState.projectId,
                projectType = ProjectType.REMIX.value,
            ),
            imageInfo = imageInfo,
        )
    }

    // A locked project goes to the unlock check and is not published. Otherwise there must be
    // either a base image with a cdnPath or a valid interactive preview. requestPublishCheck,
    // called at the end, does not publish anything: it only marks the draft as read.
    fun handlePublishClick() {
        val currentState = stateOrDefault.state
        val billingState = currentState.fenbeLixBilling
        if (billingState?.locked == true) {
            checkPointsForUnlock()
            return
        }
        val hasBaseImage =
            currentState.baseImageList.any { it.cdnPath.isNotBlank() }
        val fenbeLixPreviewData =
            currentState.fenbeLixPreview
                ?.takeIf(FenbeLixPreviewModel::isValid)
        if (!hasBaseImage && fenbeLixPreviewData == null) return
        if (fenbeLixPreviewData != null) {
            // The tracker is needed only on the preview path, so a click without a preview works
            // even when no tracker was bound.
            trackerOrThrow.ensureFenbeLixPreviewSessionId()
            trackerOrThrow.trackPreviewEnter(fenbeLixPreviewData, "manual_from_im")
        }
        requestPublishCheck()
    }

    // actionType is the visibility value and is written as visibility_settings. trackerOrThrow
    // throws when no tracker was bound.
    fun buildTrackingParams(actionType: Int): Map<String, Any> {
        val currentState = stateOrDefault.state
        // Uses the selected style from the most recent QuateVikCard. If there is no card, or no
        // style matches the selected id, it falls back to the init param's pre-selected style.
        val selectedQuateVik = currentState.messages.filterIsInstance<QuateVikCard>().lastOrNull()
            ?.let { card -> card.artStyles.firstOrNull { it.style_id == card.selectedStyleId } }
            ?: contextProvider().initParam?.preSelectedQuateVik

        // The tracker's base params go in first, so any key written below with the same name
        // overrides them.
        return buildMap<String, Any> {
            putAll(trackerOrThrow.buildTrackingParams("preview"))
            // Walks the messages from the newest and counts TYPE_ROLE items in the first
            // FenbeLixFormCard or ReferStoryCard whose roleItems are not null. For example, a
            // latest card with three items, two of them roles, gives 2. With no such card the
            // value is 0.
            put(
                "avatar_num",
                currentState.messages.asReversed()
                    .firstNotNullOfOrNull { message ->
                        when (message) {
                            is FenbeLixFormCard -> message.roleItems
                            is ReferStoryCard -> message.roleItems
                            else -> null
                        }
                    }
                    ?.count { it.type == RoleItemType.TYPE_ROLE }
                    ?: 0,
            )
            put("visibility_settings", actionType.toString())
            put("style_name", selectedQuateVik?.style_show_name.orEmpty())
            put("style_id", selectedQuateVik?.style_id.orEmpty())
            // sourceType 1 and 2 both write style_id as custom_style_id. Any other source type, or
            // no style at all, leaves the key out.
            if (selectedQuateVik?.sourceType == 1) {
                put("custom_style_id", selectedQuateVik.style_id.orEmpty())
            } else if (selectedQuateVik?.sourceType == 2) {
                put("custom_style_id", selectedQuateVik.style_id.orEmpty())
            }
        }
    }

    fun requestPublishCheck() {
        val currentState = stateOrDefault.state
        // Uses the state's project id, then the context's currentProjectId, and returns without
        // doing anything when both are blank.
        val currentProjectId = currentState.projectId.takeUnless { it.isBlank() }
            ?: contextProvider().currentProjectId.takeUnless(String::isBlank)
            ?: return

        // The project counts as a draft when generation finished, failed or is waiting for the
        // user. It also counts as one when the init param's draft item belongs to this project and
        // has draftStatus 4 or 5. The second check calls contextProvider only when the first is
        // false.
        val isCurrentProjectDraft =
            currentState.generateStatus in setOf(TaskStatus.STATUS_FINISH, TaskStatus.STATUS_ERROR, TaskStatus.STATUS_WAITING_FOR_USER) ||
                contextProvider().initParam?.takeIf { currentProjectId == it.draftItem?.projectId }
                    ?.draftItem
                    ?.draftStatus in setOf(5, 4)

        // The id is added to the requesting set before the launch, so a second click while the
        // call is running sends nothing. A failure removes the id so a later click can retry. A
        // success moves it to the marked set, and this instance never sends it again.
        if (isCurrentProjectDraft && currentProjectId !in draftReadMarkedProjectIds && currentProjectId !in draftReadRequestingProjectIds) {
            draftReadRequestingProjectIds += currentProjectId
            activeScope.launch {
                when (markDraftAsReadUseCase.markAsRead(currentProjectId)) {
                    is MarkDraftAsReadUseCase.Result.Success -> {
                        draftReadRequestingProjectIds -= currentProjectId
                        draftReadMarkedProjectIds += currentProjectId
                    }

                    is MarkDraftAsReadUseCase.Result.Failed -> {
                        draftReadRequestingProjectIds -= currentProjectId
                    }
                }
            }
        }
    }

    // For a locked story, only the unlock overlay is decided here. The call returns early if the
    // unlock overlay is already up; the unlock overlay opens only when the balance covers
    // totalCost, else the recharge warning shows. For example, 30 points against a cost of 50
    // gives the warning, and a balance check is then awaited after the recharge.
    fun checkPointsForUnlock() {
        val billingState = stateOrDefault.state.fenbeLixBilling
        if (billingState != null && billingState.locked) {
            val fenbeLixUiUnlockState =
                stateOrDefault.state.fenbeLixUnlockUiState
            if (fenbeLixUiUnlockState?.showStoryUnlockOverlay == true) return
            val availablePoint = availablePoints()
            val isEnough = availablePoint >= billingState.totalCost
            awaitingBalanceCheck = !isEnough
            stateOrDefault.update { state -> checkShowStoryUnlockOrRechargeOverlay(isEnough, state) }
            return
        }

        // This is the image path for projects that are not locked. It throws when no image view
        // model was bound and does nothing when no image is ready.
        val imageViewModel = imageGenerateViewModelOrThrow
        val readyImages = imageViewModel.filterReadyImages(imageViewModel.imageListProvider())
        if (readyImages.isEmpty()) return

        // The balance here comes straight from the points view model and not from the injected
        // availablePoints.
        imageViewModel.syncRemainCostPoints()
        val availPoints =
            MainViewModelProvider.getPointsViewModel().pointsState.value.pineconesData?.total ?: 0
        // The cheapest ready image decides, and negative costs count as 0. With costs 20 and 50, a
        // balance of 10 shows the warning and a balance of 25 opens the overlay. A cost of -5
        // would make the minimum 0, and the overlay would always open.
        val minCost = readyImages.minOf { it.cost.coerceAtLeast(0) }
        if (availPoints < minCost) {
            imageViewModel.updateErrorType(BalanceWarning.InsufficientBalanceWithDetail)
            return
        }
        // The overlay flag goes on the image view model's own UI state, not on the store's unlock
        // UI state.
        imageViewModel._uiState.update { state ->
            state.copy(
                showStoryUnlockOverlay = true
            )
        }
    }

    // Returns false and changes nothing when no unlock UI state exists. Otherwise it returns true
    // even when the transform clears the state.
    fun updateFenbeLixUnlockUi(
        transform: (GlobalChatRechargeUiState) -> GlobalChatRechargeUiState?,
    ): Boolean {
        if (stateOrDefault.state.fenbeLixUnlockUiState == null) return false
        stateOrDefault.update { state ->
            // Drop the unlock UI state once nothing of it is visible any more.
            val updated = state.fenbeLixUnlockUiState?.let(transform)?.takeIf {
                it.showPointsDetailOverlay || it.showStoryUnlockOverlay || it.showLoadingDialog || it.rechargeOverlayShowType != null
            }
            state.copy(fenbeLixUnlockUiState = updated)
        }
        return true
    }
}
