/*
 * Holds the home screen's shared state as StateFlows: the generation indicator, the creator
 * recover dialog queue, the WeChat auto-share banner, a pending push, red dots and the unpublished
 * feedback snackbar. Showing the indicator for a project goes through a delayed job kept per
 * project id; without an id, the list is synced from the server instead. Items live in
 * generationItemsMutable, and the one on display is activeProjectIdMutable. GenerationStatusPoller
 * reports back into onProjectProgress and completeProjectGeneration. hasPendingIndicators is
 * recomputed after each change to the delayed jobs or the item list.
 */
package com.callelor.moment.home.page.main.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import app.compose.wrappers.GlobalZenroBexRecoverEntry
import app.draft2.GenerationProgressStore
import app.draft2.GenerationStatusPoller
import app.draft2.TabImagePreloader
import app.draft2.HideBubbleLambda
import app.draft2.DelayedIndicatorVisible
import app.draft.DraftCompletionDialogManager
import app.draft2.ProgressStageAnimator
import app.draft2.syncActiveGenerationIndicators
import analytics.AppLifecycleTracker
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.push.MainRedDotCount
import com.callelor.moment.common.bean.push.FriendsNewPostNotification
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.DraftCompletionPopUp
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.common.bean.user.isInGenerationQueue
import com.callelor.moment.common.network.ServiceCreator
import com.callelor.moment.common.push.api.NotificationApi
import draft.read.GetActiveGenerationsUseCase
import draft.read.GetDraftCompletionPopUpUseCase
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.LogUtils
import app.home.bottombar.BottomBarBlockerManager
import androidx.compose.ui.geometry.Rect
import app.compose.stability.BackStackManager
import app.feedback.FeedbackTrigger
import app.feedback.ProjectSnackbarFeedbackRepository
import app.feedback.UnpublishedFeedbackSnackbarController
import app.feedback.UnpublishedFeedbackSnackbarUiState
import app.story.StoryActionCoroutine

/**
 * 首页主 ViewModel：底部生成进度指示、创作恢复弹框队列、微信自动分享横幅、每日奖励推送与红点。
 */
class HomeMainViewModel : ViewModel() {

    // ==================== Use cases ====================

    val getActiveGenerationsUseCase by lazy { GetActiveGenerationsUseCase() }
    val getDraftCompletionPopUpUseCase by lazy { GetDraftCompletionPopUpUseCase() }
    /**
     * Created on first use, which in this class is refreshUnreadCount.
     */
    private val notificationApi: NotificationApi by lazy { ServiceCreator.createService(NotificationApi::class.java) }

    // ==================== Generation indicator ====================

    val generationItemsMutable = MutableStateFlow<List<GenerationIndicatorItem>>(emptyList())
    /**
     * The project whose state the indicator shows. hideGenerationIndicator sets it back to null.
     */
    val activeProjectIdMutable = MutableStateFlow<String?>(null)
    val tabImageMutable = MutableStateFlow<TabImageSource?>(null)
    /**
     * Starts at GENERATING. hideGenerationIndicator does not reset it, so it keeps the last item's
     * phase until another item is applied.
     */
    val phaseMutable = MutableStateFlow(GenerationIndicatorPhase.GENERATING)
    val startedFromQueueMutable = MutableStateFlow(false)
    val syncingMutable = MutableStateFlow(false)
    /**
     * Fraction drawn by the indicator. resolveGeneratingProgress caps the starting value at 0.95,
     * and animateProgressTo then moves it frame by frame.
     */
    val progressMutable = MutableStateFlow(0f)
    private val pausedMutable = MutableStateFlow(false)
    val paused: StateFlow<Boolean> = pausedMutable.asStateFlow()
    /**
     * True while a delayed show job is waiting or at least one item is listed. See
     * updateHasPendingIndicators.
     */
    private val hasPendingIndicatorsMutable = MutableStateFlow(false)
    val hasPendingIndicators: StateFlow<Boolean> = hasPendingIndicatorsMutable.asStateFlow()

    var generationJob: Job? = null
    /**
     * Holds the running ProgressStageAnimator. startProgressAnimation cancels the previous one
     * first, so at most one animation writes progress.
     */
    var progressJob: Job? = null
    /**
     * The poller is given viewModelScope. Its completion and progress callbacks lead straight back
     * into this view model.
     */
    private val statusPoller = GenerationStatusPoller(viewModelScope).also { poller ->
        poller.onProjectCompleted = { projectId -> completeProjectGeneration(projectId) }
        poller.onProjectProgress = { projectId, draft -> onProjectProgress(projectId, draft) }
    }
    /**
     * Set only when updatePollingQueue is called with markStartTime; in this class it is only
     * logged.
     */
    private var pollingStartTime = 0L
    /**
     * Both counters go up on each scheduled sync. isActiveGenerationSyncCurrent compares a sync's
     * captured values against them, so an older sync stops counting as current once a newer one is
     * scheduled.
     */
    private var syncRequestCounter = 0
    private var scheduleRequestCounter = 0

    /** 延迟显示中的指示任务，按 projectId */
    val pendingIndicatorJobs: MutableMap<String, Job> = ConcurrentHashMap()

    /** 气泡展示时长（毫秒），之后收起到底部 Tab */
    val progressBubbleDuration: Long = 3_000L

    // ==================== Dialogs, banners, red dots ====================

    internal val dialogQueue = CreatorRecoverQueue()
    /**
     * Read through each time, so it always reflects the queue's own flow.
     */
    internal val dialogQueueFlow: StateFlow<List<GlobalZenroBexRecoverEntry>> get() = dialogQueue.itemsFlow

    val weChatBannerMutable = MutableStateFlow<WeChatAutoShareBannerState?>(null)
    val weChatBanner: StateFlow<WeChatAutoShareBannerState?> = weChatBannerMutable.asStateFlow()

    val pendingPushMessageMutable = MutableStateFlow<PushMessage?>(null)
    val pendingPushMessage: StateFlow<PushMessage?> = pendingPushMessageMutable.asStateFlow()

    /** The latest friends' new-post notice not yet seen on the friends tab, or null. */
    val friendsNewPostNotification = MutableStateFlow<FriendsNewPostNotification?>(null)

    val redDotCountMutable = MutableStateFlow(MainRedDotCount())
    val redDotCount: StateFlow<MainRedDotCount> = redDotCountMutable.asStateFlow()

    /** 已由创作页自行处理结果的项目，不再弹完成提示 */
    private val passiveProjectIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** 已发布的 Remix 作品 id */
    val markedRemixStoryIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    var hasHandledNotificationRequest = false

    /** What keeps the bottom bar hidden or tab switching blocked (overlays on a main tab, ...). */
    val bottomBarBlocker = BottomBarBlockerManager()

    /** The main screen's back stack, handed over by MainScreen once its navigator is ready. */
    var backStackManager: BackStackManager? = null

    // ==================== Unpublished feedback snackbar ====================

    val feedbackSnackbarController = UnpublishedFeedbackSnackbarController(ProjectSnackbarFeedbackRepository(), viewModelScope)
    /**
     * Passes the controller's state through unchanged; dismissing and submitting go through the
     * methods below.
     */
    val unpublishedFeedbackSnackbar: StateFlow<UnpublishedFeedbackSnackbarUiState?> get() = feedbackSnackbarController.uiState

    /** The snackbar's bounds in the window, null while it is not shown; a tap outside them dismisses it. */
    private val unpublishedFeedbackSnackbarBoundsMutable = MutableStateFlow<Rect?>(null)
    val unpublishedFeedbackSnackbarBounds: StateFlow<Rect?> = unpublishedFeedbackSnackbarBoundsMutable.asStateFlow()

    fun dismissUnpublishedFeedbackSnackbar(reason: FeedbackTrigger) {
        feedbackSnackbarController.dismiss(reason)
    }

    /**
     * Sends the reasons picked on the snackbar's feedback sheet through the feedback-submit case of
     * StoryActionCoroutine, which reports the result and thanks the user once the server took it.
     */
    fun submitUnpublishedFeedback(projectId: String, reasons: List<String>, other: String?) {
        viewModelScope.launch {
            StoryActionCoroutine(feedbackSnackbarController, projectId, reasons, other, 4)(this)
        }
    }

    fun updateUnpublishedFeedbackSnackbarBounds(bounds: Rect?) {
        // MainScreen-side code sets null when the snackbar leaves, which turns off the tap-outside
        // check.
        unpublishedFeedbackSnackbarBoundsMutable.value = bounds
    }

    // ==================== Generation indicator: entry ====================

    /**
     * 显示或隐藏生成进度指示。显示时等待 600ms 再生效；不带 projectId 时由服务端的生成列表决定显示内容。
     */
    fun setGenerationIndicatorVisible(
        visible: Boolean,
        projectId: String? = null,
        tabImage: TabImageSource? = null,
        phase: GenerationIndicatorPhase = GenerationIndicatorPhase.GENERATING,
        skipBubble: Boolean = false,
        prompt: String? = null,
        canRefresh: Boolean = false,
    ) {
        if (!visible) {
            // Hiding cancels delayed shows too, so a show that is still waiting never appears
            // after a hide.
            hideGenerationIndicator()
            return
        }
        // A blank id is treated the same as null.
        if (projectId.isNullOrBlank()) {
            LogUtils.debug(TAG, "setGenerationIndicatorVisible: no projectId, prompt=$prompt canRefresh=$canRefresh, sync from server")
            scheduleActiveGenerationSync(null)
            return
        }
        // An earlier delayed show for the same project is cancelled and replaced, so repeated
        // calls leave one job per project id.
        pendingIndicatorJobs.remove(projectId)?.cancel()
        pendingIndicatorJobs[projectId] = viewModelScope.launch {
            // DelayedIndicatorVisible does the waiting and the showing against this view model.
            DelayedIndicatorVisible(this@HomeMainViewModel, projectId, tabImage, phase, skipBubble).show()
        }
        // Recomputed right away, so hasPendingIndicators is already true while the job still
        // waits.
        updateHasPendingIndicators()
    }

    /**
     * Resets the indicator to idle. Delayed jobs, the generation and progress jobs and the poller
     * stop; items, active id, tab image, flags and progress are cleared; the stored progress is
     * dropped. Phase and pause state are left as they are.
     */
    private fun hideGenerationIndicator() {
        pendingIndicatorJobs.values.forEach { it.cancel() }
        pendingIndicatorJobs.clear()
        generationJob?.cancel()
        progressJob?.cancel()
        statusPoller.stopPolling()
        generationItemsMutable.value = emptyList()
        activeProjectIdMutable.value = null
        tabImageMutable.value = null
        startedFromQueueMutable.value = false
        syncingMutable.value = false
        progressMutable.value = 0f
        GenerationProgressStore.clearProgress()
        updateHasPendingIndicators()
    }

    /**
     * 未登录时清空指示并返回 true。
     */
    fun clearIndicatorIfLoggedOut(reason: String): Boolean {
        // When logged in, nothing is touched and the caller carries on.
        if (AccountHelper.isLoggedIn()) return false
        LogUtils.debug(TAG, "clearIndicatorIfLoggedOut: $reason")
        hideGenerationIndicator()
        return true
    }

    fun updateHasPendingIndicators() {
        // For example, no waiting jobs and one listed item gives true; an empty map and an empty
        // list give false.
        hasPendingIndicatorsMutable.value = pendingIndicatorJobs.isNotEmpty() || generationItemsMutable.value.isNotEmpty()
    }

    /**
     * Items whose phase is null count as generating everywhere in this class.
     */
    fun getSafePhase(item: GenerationIndicatorItem): GenerationIndicatorPhase =
        item.phase ?: GenerationIndicatorPhase.GENERATING

    fun markPaused() {
        pausedMutable.value = true
    }

    fun resetPauseState() {
        pausedMutable.value = false
    }

    fun preloadTabImage(tabImage: TabImageSource?) {
        if (tabImage == null) return
        // A null image is skipped, so items without a cover cause no preload.
        TabImagePreloader(tabImage).preload()
    }

    /**
     * 按当前生成项更新轮询的项目列表；[started] 为 false 时刚从服务端同步过，跳过首次检查。
     */
    fun updatePollingQueue(markStartTime: Boolean = false, started: Boolean = true) {
        // The start time is kept from the last call that asked for it; other calls leave it alone.
        if (markStartTime) pollingStartTime = System.currentTimeMillis()
        // Items without a project id are not polled.
        val projectIds = generationItemsMutable.value.mapNotNull { it.projectId }
        LogUtils.debug(TAG, "updatePollingQueue: projects=$projectIds since=$pollingStartTime")
        // For example, started = false gives skipFirstCheck = true, because the list was just
        // synced from the server.
        statusPoller.startPolling(projectIds, skipFirstCheck = !started)
    }

    /**
     * 项目生成结束：移出生成列表，轮到下一个项目；没有剩余项目时隐藏指示。
     */
    fun completeProjectGeneration(projectId: String) {
        GenerationProgressStore.clearIfProjectMatches(projectId)
        // Every item with this id is removed, whether or not it is the active one.
        generationItemsMutable.update { list -> list.filterNot { it.projectId == projectId } }
        // The indicator moves on only when the active project finished; finishing a background
        // project just shortens the list.
        if (activeProjectIdMutable.value == projectId) {
            val next = generationItemsMutable.value.firstOrNull()
            if (next == null) {
                hideGenerationIndicator()
                return
            }
            // The next item, now first in the list, resumes at its cached progress if generating
            // (at least 0.1, at most 0.95). A queued item starts at 0.
            applyCurrentIndicatorItem(next, emitProgress = true, if (getSafePhase(next) == GenerationIndicatorPhase.GENERATING) resolveGeneratingProgress(next.projectId, 0.1f) else 0f)
        }
        // The poller restarts with the remaining ids and runs its first check again.
        updatePollingQueue()
        updateHasPendingIndicators()
    }

    /**
     * 草稿页拿到项目最新草稿后同步生成指示：与轮询同样判断，排队或生成中(3)更新进度，其余（含缺失）视为结束。
     */
    fun syncDraftIndicator(projectId: String, draft: DraftItem?) {
        // Reports for projects the indicator is not tracking are ignored.
        if (generationItemsMutable.value.none { it.projectId == projectId }) return
        if (draft != null && (draft.isInGenerationQueue() || draft.draftStatus == 3)) {
            onProjectProgress(projectId, draft)
        } else {
            completeProjectGeneration(projectId)
        }
    }

    private fun onProjectProgress(projectId: String, draft: DraftItem) {
        // Anything not in the generation queue counts as generating here, because
        // syncDraftIndicator only forwards queued or status-3 drafts.
        val phase = if (draft.isInGenerationQueue()) GenerationIndicatorPhase.QUEUING else GenerationIndicatorPhase.GENERATING
        // A project that already left the list is ignored.
        val current = generationItemsMutable.value.firstOrNull { it.projectId == projectId } ?: return
        // Only a phase change acts, so repeated reports of the same phase leave items and progress
        // alone.
        if (getSafePhase(current) != phase) {
            // startedFromQueue stays true once an item has been queued, even after it moves on to
            // generating.
            upsertGenerationItem(current.copy(phase = phase, startedFromQueue = current.startedFromQueue || phase == GenerationIndicatorPhase.QUEUING))
            // The animation restarts only when the active project moves into generating; a move
            // back into queueing does not stop it here.
            if (activeProjectIdMutable.value == projectId && phase == GenerationIndicatorPhase.GENERATING) {
                progressMutable.value = resolveGeneratingProgress(projectId, 0.1f)
                startProgressAnimation(projectId)
            }
        }
    }

    private fun scheduleActiveGenerationSync(targetProjectId: String?) {
        // Both ids are taken before launching, so the sync compares against the values current
        // when it was scheduled.
        val scheduleRequestId = ++scheduleRequestCounter
        val syncRequest = ++syncRequestCounter
        viewModelScope.launch {
            syncActiveGenerationIndicators(targetProjectId, syncRequest, scheduleRequestId)
        }
    }

    /**
     * A sync is current only if no newer one was scheduled and its target still matters. For
     * example, target p with items [q] and active q gives false; a null target or an empty list
     * gives true.
     */
    internal fun isActiveGenerationSyncCurrent(targetProjectId: String?, syncRequest: Int, scheduleRequestId: Int): Boolean =
        syncRequest == syncRequestCounter && scheduleRequestId == scheduleRequestCounter &&
            (targetProjectId == null || generationItemsMutable.value.isEmpty() ||
                generationItemsMutable.value.any { it.projectId == targetProjectId } ||
                activeProjectIdMutable.value == targetProjectId)

    internal fun toGenerationIndicatorItem(draft: DraftItem, phase: GenerationIndicatorPhase): GenerationIndicatorItem? {
        // Drafts with a blank project id give no item.
        if (draft.projectId.isBlank()) return null
        // The first image with a non-blank url becomes the cover; with none, the item has no tab
        // image.
        val url = draft.currentImages?.firstOrNull { !it.url.isNullOrBlank() }?.url
        return GenerationIndicatorItem(
            projectId = draft.projectId,
            tabImage = url?.let { TabImageSource(TabImageSource.TYPE_NETWORK, it) },
            phase = phase,
            startedFromQueue = phase == GenerationIndicatorPhase.QUEUING,
        )
    }

    /**
     * 把 [item] 设为当前显示的项目；[emitProgress] 为 true 时同时播放进度动画。
     */
    internal fun applyCurrentIndicatorItem(item: GenerationIndicatorItem, emitProgress: Boolean, progress: Float) {
        // Computed before the overwrite, so the cover is preloaded only when switching to another
        // project.
        val changed = activeProjectIdMutable.value != item.projectId
        activeProjectIdMutable.value = item.projectId
        tabImageMutable.value = item.tabImage
        phaseMutable.value = getSafePhase(item)
        startedFromQueueMutable.value = item.startedFromQueue
        progressMutable.value = progress
        if (changed) preloadTabImage(item.tabImage)
        if (getSafePhase(item) == GenerationIndicatorPhase.GENERATING) {
            // With emitProgress false, a running animation is kept and one is started only if none
            // is active. A null project id returns here, before hasPendingIndicators is
            // recomputed.
            if (emitProgress || progressJob?.isActive != true) startProgressAnimation(item.projectId ?: return)
        } else {
            // Queued items show no moving progress.
            progressJob?.cancel()
        }
        updateHasPendingIndicators()
    }

    fun upsertGenerationItem(item: GenerationIndicatorItem) {
        // An existing item is replaced in place, keeping the list order; a new one is appended at
        // the end.
        generationItemsMutable.update { current ->
            if (current.any { it.projectId == item.projectId }) {
                current.map { if (it.projectId == item.projectId) item else it }
            } else {
                current + item
            }
        }
        // Only the active project's visible fields are mirrored; the active id itself and the
        // progress stay unchanged.
        if (activeProjectIdMutable.value == item.projectId) {
            tabImageMutable.value = item.tabImage
            phaseMutable.value = getSafePhase(item)
            startedFromQueueMutable.value = item.startedFromQueue
            preloadTabImage(item.tabImage)
        }
        updateHasPendingIndicators()
    }

    /**
     * 生成中进度：有该项目的缓存则取缓存，否则取 [defaultIfNoCache]；两者取大，避免进度回退。
     */
    fun resolveGeneratingProgress(projectId: String?, defaultIfNoCache: Float): Float {
        val cached = GenerationProgressStore.getProgress(projectId)
        // For example, cached 0.05 with default 0.1 gives 0.1; cached 0.99 gives 0.95; with no
        // cache, the default alone is clamped to 0 to 0.95.
        return (cached?.coerceAtLeast(defaultIfNoCache) ?: defaultIfNoCache).coerceIn(0f, 0.95f)
    }

    fun startProgressAnimation(projectId: String) {
        // Cancelled before the new launch, so two animators never run at once.
        progressJob?.cancel()
        progressJob = viewModelScope.launch {
            ProgressStageAnimator(this@HomeMainViewModel, projectId).animate()
        }
    }

    fun getStage1Duration(): Long = STAGE1_DURATION_MS

    fun getStage2Duration(): Long = STAGE2_DURATION_MS

    /**
     * 按帧把进度线性推进到 [target]。
     */
    suspend fun animateProgressTo(target: Float, durationMillis: Long) {
        val start = progressMutable.value
        // For example, 4000 ms gives 80 steps of 50 ms. Any duration under 50 ms still gives one
        // step.
        val steps = (durationMillis / FRAME_MS).coerceAtLeast(1)
        for (step in 1..steps) {
            delay(FRAME_MS)
            // Linear: step 40 of 80 from 0.1 to 0.5 gives 0.3. The start is read once, so writes
            // made during the loop are overwritten.
            progressMutable.value = start + (target - start) * step / steps
        }
        // Sets the exact target, so rounding in the loop never leaves progress slightly short.
        progressMutable.value = target
    }

    /**
     * 当前项目的气泡阶段：展示一段时间后收起。
     */
    suspend fun runActivePhaseLoop(item: GenerationIndicatorItem) {
        HideBubbleLambda(this, item).invoke()
    }

    // ==================== Drafts ====================

    fun markProjectPassive(projectId: String) {
        if (projectId.isBlank()) return
        // Kept for the life of the view model, so handleDraftCompletionPopUps keeps filtering this
        // project.
        passiveProjectIds.add(projectId)
        // The project was published from its own page, so its indicator and stored progress go.
        GenerationProgressStore.clearIfProjectMatches(projectId)
        generationItemsMutable.update { list -> list.filterNot { it.projectId == projectId } }
        if (activeProjectIdMutable.value == projectId) {
            val next = generationItemsMutable.value.firstOrNull()
            // Unlike completeProjectGeneration, the next item starts from 0 rather than its cached
            // progress.
            if (next == null) hideGenerationIndicator() else applyCurrentIndicatorItem(next, emitProgress = true, 0f)
        }
        updateHasPendingIndicators()
    }

    /**
     * Pop-ups without a project id always pass the filter.
     */
    fun handleDraftCompletionPopUps(popUps: List<DraftCompletionPopUp>) {
        // Projects whose result their own page already handled get no completion dialog.
        DraftCompletionDialogManager.enqueueSequential(popUps.filter { it.projectId == null || it.projectId !in passiveProjectIds })
    }

    // ==================== Creator recover dialogs ====================

    internal fun pruneDialogQueue(dialogList: List<GlobalZenroBexRecoverEntry>, currentCreatorKeys: Set<*>) {
        // Entries whose navKey equals none of currentCreatorKeys are removed from the queue; the
        // passed list itself is not changed.
        dialogList.filter { entry -> currentCreatorKeys.none { it == entry.navKey } }
            .forEach { dialogQueue.removeByNavKey(it.navKey) }
    }

    fun removeDialogByNavKey(navKey: Any) {
        dialogQueue.removeByNavKey(navKey)
    }

    fun discardCreatorRecover(navKey: Any) {
        LogUtils.debug(TAG, "discardCreatorRecover: $navKey")
        dialogQueue.removeByNavKey(navKey)
    }

    // ==================== WeChat auto share banner ====================

    fun showWeChatAutoShareBanner(onShareSuccess: (BaseStory) -> Unit, story: BaseStory) {
        // A missing creator gives an empty creator id, and a missing project type gives group type
        // "0". Sharing first clears the banner, then runs the callback.
        weChatBannerMutable.value = WeChatAutoShareBannerState(
            coverUrl = story.images.firstOrNull()?.url,
            projectId = story.projectId,
            creatorId = story.creator?.userId ?: "",
            groupType = story.projectType?.toString() ?: "0",
            onShareToWeChat = {
                weChatBannerMutable.value = null
                onShareSuccess(story)
            },
        )
    }

    fun showItemWeChatAutoShareBanner(
        coverUrl: String?,
        projectId: String,
        authorId: String,
        groupType: String,
        onShareSuccess: () -> Unit,
    ) {
        // Same pattern as above: the banner is cleared before onShareSuccess runs.
        weChatBannerMutable.value = WeChatAutoShareBannerState(
            coverUrl = coverUrl,
            projectId = projectId,
            creatorId = authorId,
            groupType = groupType,
            onShareToWeChat = {
                weChatBannerMutable.value = null
                onShareSuccess()
            },
        )
    }

    // ==================== Red dots ====================

    /**
     * 点击进入通知中心后清掉通知中心的未读数。
     */
    fun clearN3DotByClick() {
        redDotCountMutable.update { it.copy(notificationCenterUnreadNum = 0) }
        // The badge is updated from the new count, so both stay in step.
        AppLifecycleTracker.setMineBadgeCount(redDotCountMutable.value)
    }

    fun refreshUnreadCount() {
        viewModelScope.launch {
            try {
                val response = notificationApi.getUnreadCount()
                val data = response.data
                // A failed answer or a missing body leaves the count as it was.
                if (response.isSuccess() && data != null) {
                    redDotCountMutable.update { it.copy(notificationCenterUnreadNum = data.unreadNum) }
                    AppLifecycleTracker.setMineBadgeCount(redDotCountMutable.value)
                }
            } catch (e: Exception) {
                LogUtils.error(TAG, "refreshUnreadCount failed: ${e.message}")
            }
        }
    }

    override fun onCleared() {
        // Waiting show jobs are cancelled and the map emptied before the view model goes away.
        pendingIndicatorJobs.values.forEach { it.cancel() }
        pendingIndicatorJobs.clear()
        super.onCleared()
    }

    companion object {
        private const val TAG = "MainViewModel"
        /**
         * Read through getStage1Duration and getStage2Duration.
         */
        private const val STAGE1_DURATION_MS = 4_000L
        private const val STAGE2_DURATION_MS = 9_000L
        /**
         * One progress update every 50 ms, which is 20 per second in animateProgressTo.
         */
        private const val FRAME_MS = 50L
    }
}

/**
 * 可恢复的创作页队列，按导航键去重，后加入的在后。
 */
internal class CreatorRecoverQueue {
    /**
     * Starts empty; only upsert adds entries.
     */
    private val items = MutableStateFlow<List<GlobalZenroBexRecoverEntry>>(emptyList())
    val itemsFlow: StateFlow<List<GlobalZenroBexRecoverEntry>> = items.asStateFlow()

    fun upsert(entry: GlobalZenroBexRecoverEntry) {
        // A re-added key moves to the end. For example, [a, b] plus a new a gives [b, a].
        items.update { list -> list.filterNot { it.navKey == entry.navKey } + entry }
    }

    fun removeByNavKey(navKey: Any) {
        // Removing an absent key builds an equal list, and StateFlow skips equal values, so
        // collectors see nothing.
        items.update { list -> list.filterNot { it.navKey == navKey } }
    }
}
