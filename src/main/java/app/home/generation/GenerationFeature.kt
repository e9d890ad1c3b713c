/*
 * Coordinates image-generation traffic for a chat screen. It posts project messages and reactions
 * through ZendaRioApi, sends queue cancellations and single-image actions through WebSocketProxy,
 * and writes pending markers and per-image data into a GlobalZenroBexStore. Until bind supplies a
 * scope and a store, the store and launch calls fall back to the lazily created detached store and
 * scope, and contextProvider throws. Each tracked single-image action is recorded by requestId in
 * requestActionTypes, requestImageNames, the store's two pending maps and onceRequestRegistry, and
 * cancelSingleImageRequest removes it from all of them. Regenerate success toasts go through
 * scheduleRegeneratedToast, and cancelRegenerateRequests can cancel or suppress them per
 * requestId.
 */
package app.home.generation

import app.zendario.keys.ImageActionState
import app.zendario.keys.ImageAction
import app.zendario.keys.RoundFeedbackState
import app.wellevex.AiGeneratePicData
import app.wellevex.PicGenStatus
import com.callelor.moment.common.bean.wss.CancelQueueRequest
import com.callelor.moment.common.bean.wss.ImageActionRequest
import com.callelor.moment.common.bean.wss.base.EmptyData
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import com.callelor.moment.home.page.zendario.api.instance
import com.callelor.moment.home.page.zendario.api.model.MessageReportData
import com.callelor.moment.home.page.zendario.api.model.UserInputRequest
import drawable.CommonStrings
import app.zendario.form.ContentItem
import app.globalchat.DetachedGlobalChatHolder
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.GlobalZenroBexStore
import app.globalchat.ImageGenerateViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.toast.ToastUtils2
import app.zendario.keys.Rating
import lubs.GlobalChatTracker
import app.util2.StringResources as ResourceHost

class GenerationFeature : Dispatcher {

    /**
     * Returned by getBindings, which throws while this is null. bind replaces it only when a
     * non-null value is passed, and release does not clear it.
     */
    private var bindings: GlobalChatTracker? = null

    /**
     * Null before bind and after release. Reads normally go through store, but reactToImage reads
     * this field directly, so it does nothing while the feature is unbound.
     */
    private var stateStore: GlobalZenroBexStore? = null

    // 未绑定时退回到全局的 detached store
    val store: GlobalZenroBexStore
        get() = stateStore ?: detachedStore

    /**
     * Every launch here uses scope ?: detachedScope, so coroutines started while unbound run in
     * the detached scope.
     */
    private var scope: CoroutineScope? = null

    @Volatile
    private var bound = false

    /**
     * The default throws an IllegalStateException. postOnMain, runWithResult, sendReaction,
     * sendImageAction and reactToImage therefore fail until a bind call passes a non-null api
     * provider.
     */
    private var contextProvider: () -> GenerationContext = {
        error("GlobalZenroBexGenerationFeature is not bound")
    }

    private var sendRoundEditSuggestionCallback: (ContentItem, () -> Unit) -> Unit = { _, _ -> }

    private var rechargeHandler: ImageGenerateViewModel? = null

    private val recharge: ImageGenerateViewModel
        get() = requireNotNull(rechargeHandler) { "GlobalZenroBexGenerationFeature is not bound" }

    private var sendProjectBackgroundRequest: () -> Unit = {}

    /**
     * The getter reads ZendaRioApi.instance on every access instead of keeping a reference.
     */
    private val api: ZendaRioApi
        get() = ZendaRioApi.instance

    /**
     * Maps requestId to the pending action. It holds an entry only for requests that
     * sendImageAction tracked: a non-blank id with action 107 to 110. It is read by
     * getRequestActionType, handleRequestFailure and cancelRegenerateRequests.
     */
    private val requestActionTypes = LinkedHashMap<String, ImageAction>()

    /**
     * Maps requestId to image name, so cancelSingleImageRequest knows which key to drop from
     * pendingImageActionsByName.
     */
    private val requestImageNames = LinkedHashMap<String, String>()

    /**
     * Holds ids whose next scheduleRegeneratedToast call must skip the toast. Each mark is
     * consumed by that one call.
     */
    private val suppressSingleImageSuccessToastRequestIds = LinkedHashSet<String>()

    /**
     * Holds at most one toast job per requestId. A job removes its own entry after showing the
     * toast.
     */
    private val pendingRegenerateSuccessToastJobs = LinkedHashMap<String, Job>()

    /**
     * sendImageAction adds ids to pendingRequestIds. The callback passes each dropped value to
     * WebSocketProxy.removeOnceListener when removeRequest or clear runs.
     */
    private val onceRequestRegistry = PendingRequestTracker {
        WebSocketProxy.removeOnceListener(it)
    }

    /**
     * Evaluated only when store is read while stateStore is null, so the binding report is made
     * once, on first such read.
     */
    private val detachedStore: GlobalZenroBexStore by lazy {
        DetachedGlobalChatHolder.reportDetachedGlobalChatBinding("GenerationFeature.store")
        DetachedGlobalChatHolder.detachedGlobalChatStateStore()
    }

    /**
     * Initialised on the first launch made without a bound scope. The report call runs only then.
     */
    private val detachedScope: CoroutineScope by lazy {
        DetachedGlobalChatHolder.reportDetachedGlobalChatBinding("GenerationFeature.scope")
        DetachedGlobalChatHolder.detachedGlobalChatScope
    }

    /**
     * Scope and store are replaced on every call. The five optional dependencies are overwritten
     * only when non-null, so a rebind that omits them keeps the ones set earlier. The parameters
     * api, round and fallback feed contextProvider, sendRoundEditSuggestionCallback and
     * sendProjectBackgroundRequest.
     */
    internal fun bind(
        scope: CoroutineScope,
        stateStore: GlobalZenroBexStore,
        bindings: GlobalChatTracker? = null,
        recharge: ImageGenerateViewModel? = null,
        api: (() -> GenerationContext)? = null,
        round: ((ContentItem, () -> Unit) -> Unit)? = null,
        fallback: (() -> Unit)? = null,
    ) {
        bound = false
        this.scope = scope
        this.stateStore = stateStore
        if (bindings != null) this.bindings = bindings
        if (recharge != null) this.rechargeHandler = recharge
        if (api != null) this.contextProvider = api
        if (round != null) this.sendRoundEditSuggestionCallback = round
        if (fallback != null) this.sendProjectBackgroundRequest = fallback
    }

    /**
     * Unbinds the feature: drops the once-listeners still registered, pending success toasts and
     * the local request records. A later bind starts from a clean feature.
     */
    fun release() {
        onceRequestRegistry.clear()
        // Jobs are cancelled before the map is cleared so that no toast job outlives the release.
        // A cancelled job that has not yet started never reaches its own remove.
        pendingRegenerateSuccessToastJobs.values.forEach { it.cancel() }
        pendingRegenerateSuccessToastJobs.clear()
        suppressSingleImageSuccessToastRequestIds.clear()
        requestActionTypes.clear()
        requestImageNames.clear()
        bound = false
        // With scope and stateStore null, later launches and store reads go to the detached scope
        // and store.
        scope = null
        stateStore = null
    }

    // ── Dispatcher 实现 ────────────────────────────────────────────────────────

    override fun postOnMain(onFinished: () -> Unit) {
        // With a blank project id, the toast and onFinished run synchronously and nothing is
        // posted. The return leaves postOnMain itself, because run is inline.
        val projectId = contextProvider().currentProjectId
            .takeIf { it.isNotBlank() }
            ?: run {
                ToastUtils2.shortToast(
                    ResourceHost.getString(R.string.home_ai_project_id_missing)
                )
                onFinished()
                return
            }

        (scope ?: detachedScope).launch {
            // The finally block runs onFinished even when postChatMessageGlobal throws or the
            // coroutine is cancelled. The response is ignored, and a thrown exception still goes
            // to the scope.
            try {
                api.postChatMessageGlobal(UserInputRequest(projectId = projectId))
            } finally {
                onFinished()
            }
        }
    }

    // ── 取消队列 ──────────────────────────────────────────────────────────────

    override fun runWithResult(onSuccess: () -> Unit, onError: (String) -> Unit) {
        val projectId = contextProvider().currentProjectId
            .takeIf { it.isNotBlank() }
            ?: run {
                // A blank project id reports the cancel-queue failure text without sending
                // anything.
                onError(ResourceHost.getString(R.string.home_ai_cancel_queue_failed))
                return
            }

        val sent = WebSocketProxy.sendMessage(
            CancelQueueRequest(projectId).apply {
                data = EmptyData()
            }
        )
        // Success here reflects only the Boolean returned by sendMessage. No server reply is
        // awaited.
        if (sent) {
            onSuccess()
        } else {
            onError(CommonStrings.networkErrorText)
        }
    }

    // ── 生成 / 请求管理 ────────────────────────────────────────────────────────

    /**
     * 按 requestId 清理单图请求：移除一次性监听与本地记录，并从 UI 状态中去掉对应的挂起标记。
     */
    fun cancelSingleImageRequest(requestId: String) {
        // The once-listener is dropped first, so a late response for this id is no longer
        // delivered to its listener.
        onceRequestRegistry.removeRequest(requestId)
        val imageName = requestImageNames.remove(requestId)
        requestActionTypes.remove(requestId)
        // A blank id with no recorded image name leaves nothing to key on in the store, so the
        // update is skipped.
        if (requestId.isBlank() && imageName.isNullOrBlank()) return
        store.update { state ->
            clearSingleImageRequest(
                requestId = requestId,
                imageName = imageName,
                chatState = state,
            )
        }
    }

    private fun clearSingleImageRequest(
        requestId: String,
        imageName: String?,
        chatState: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // Example: pendingImageActionsByName {img1: UNDO} with imageName img1 gives {}. A null
        // imageName leaves the map as it is.
        val actionsByName = imageName?.let { chatState.pendingImageActionsByName - it }
            ?: chatState.pendingImageActionsByName
        val namesByRequestId = if (requestId.isNotBlank()) {
            chatState.pendingImageActionNamesByRequestId - requestId
        } else {
            chatState.pendingImageActionNamesByRequestId
        }
        // Map equality is structural. When neither map lost an entry, the same state object is
        // returned instead of a copy.
        if (actionsByName == chatState.pendingImageActionsByName &&
            namesByRequestId == chatState.pendingImageActionNamesByRequestId
        ) {
            return chatState
        }
        return chatState.copy(
            pendingImageActionsByName = actionsByName,
            pendingImageActionNamesByRequestId = namesByRequestId,
        )
    }

    /**
     * Clears isGenerating, then empties imageActionStates, which also sets isImageActionRunning to
     * false. The name-keyed pending maps are left untouched. These are two separate store updates.
     */
    fun resetGeneration(showToast: Boolean) {
        store.update {
            it.copy(
                isGenerating = false,
            )
        }
        updateImageActionStates { emptyMap() }
        if (showToast) {
            ToastUtils2.shortToast(CommonStrings.networkErrorText)
        }
    }

    // ── Reaction ──────────────────────────────────────────────────────────────

    internal fun sendReaction(
        messageId: Int,
        reactionType: String = "image",
        value: String? = null,
        reason: String?,
        errorCode: Int?,
        tags: String?,
        comment: String? = null,
        preComment: List<Any>? = null,
        onComplete: (Boolean) -> Unit,
    ) {
        // With a blank project id, onComplete(false) is called synchronously and no report is
        // sent.
        val projectId = contextProvider().currentProjectId.takeIf { it.isNotBlank() }
        if (projectId == null) {
            onComplete(false)
            return
        }

        (scope ?: detachedScope).launch {
            // Only the exact string "1" counts as a like. A null value or any other string, such
            // as "2", is reported under REPORT_NAME_BAD.
            val isLike = value == "1"
            val reportData = MessageReportData(
                projectId = projectId,
                messageId = messageId,
                value = value,
                reportName = if (isLike) MessageReportData.REPORT_NAME_LIKE
                else MessageReportData.REPORT_NAME_BAD,
                comment = comment,
                reason = reason,
                errorCode = errorCode ?: 0,
                tag = tags,
                preComment = preComment,
            )

            // Any thrown Exception becomes false, so onComplete is always called once the
            // coroutine runs.
            val success = try {
                api.postMessageReportGlobal(reportData, reactionType).isSuccess
            } catch (e: Exception) {
                false
            }

            onComplete(success)
        }
    }

    /**
     * Rates the generated image at [index] and reports it; a failed report puts the earlier rating
     * back.
     */
    fun reactToImage(index: Int, feedbackState: Rating, reason: String?, comment: String?) {
        // Returns without change when the feature is unbound, the index is out of range, or the
        // image has no feedbackType. The old value is kept for the rollback below.
        val previous = stateStore?.state?.aiGeneratePicDataList?.getOrNull(index)?.feedbackType ?: return
        // The new rating is shown before the report is sent. If the report fails, the callback
        // puts previous back at the same index.
        updateImagePic(index) { it.copy(feedbackType = feedbackState.value) }
        // The image index is passed as the messageId of the report.
        sendReaction(
            messageId = index,
            value = feedbackState.value.toString(),
            reason = reason,
            errorCode = null,
            tags = null,
            comment = comment,
        ) { success ->
            if (!success) updateImagePic(index) { it.copy(feedbackType = previous) }
        }
    }

    /** Reports a dislike of the whole project at the anchor message, with the chosen reason types. */
    fun dislikeProject(anchorId: String, reason: String?, dislikeReasonTypes: List<String>) {
        // A non-numeric anchorId sends nothing.
        val messageId = anchorId.toIntOrNull() ?: return
        sendReaction(
            messageId = messageId,
            reactionType = "project",
            value = Rating.DISLIKE.value.toString(),
            reason = reason,
            errorCode = null,
            tags = dislikeReasonTypes.joinToString(",").takeIf { it.isNotEmpty() },
        ) { }
    }

    // ── 发送图片操作请求 ──────────────────────────────────────────────────────

    /**
     * 发送单图操作请求。
     *
     * [request] 由调用方构造好，这里只透传，不修改 `action` / `requestId` / `data.currentImageName`。
     * `request.action` 为 107/108/109/110 时记录对应的 pendingAction 状态；其它取值不做标记，但仍会发送。
     * 项目 id 或 `data.currentImageName` 为空、或发送失败时回调 [onFallback]。
     *
     * @param imageIndex 目标图片下标
     * @param request    已由调用方构造好的 [ImageActionRequest]
     * @param clearError 交给响应监听器的回调
     */
    fun sendImageAction(
        imageIndex: Int,
        request: ImageActionRequest,
        clearError: () -> Unit,
        onFallback: () -> Unit,
    ) {
        // Calls contextProvider, so this throws if no provider has been bound.
        if (contextProvider().currentProjectId.isBlank()) {
            onFallback()
            return
        }

        // orEmpty makes a null data field or a null image name count as blank.
        val imageName = request.data?.currentImageName.orEmpty()
        if (imageName.isBlank()) {
            onFallback()
            return
        }

        val pendingAction = when (request.action) {
            107 -> ImageAction.REGENERATE
            108 -> ImageAction.UNDO
            109 -> ImageAction.REDO
            110 -> ImageAction.DELETE
            else -> ImageAction.NONE
        }
        // Only 107 to 110 with a non-blank requestId are recorded. Other requests are still sent,
        // but cancelSingleImageRequest and handleRequestFailure find no record for them.
        if (request.requestId.isNotBlank() && imageName.isNotBlank() && pendingAction != ImageAction.NONE) {
            requestActionTypes[request.requestId] = pendingAction
            requestImageNames[request.requestId] = imageName
            store.update {
                trackPendingSingleImageRequest(
                    imageName = imageName,
                    action = pendingAction,
                    requestId = request.requestId,
                    chatState = it,
                )
            }
        }

        val originalCallbacks = ImageActionListener(this, request, imageIndex, onFallback, clearError)
        // The id is registered before sending, so release or cancelSingleImageRequest can remove
        // the listener.
        if (request.requestId.isNotBlank()) {
            onceRequestRegistry.pendingRequestIds.add(request.requestId)
        }
        val sent = WebSocketProxy.sendOnceRequest(request, originalCallbacks, 30000L)
        if (!sent) {
            // If the send fails, the records made above are rolled back before fallback. Example:
            // action 107 with id r1 and image img1 removes r1 from both local maps and from the
            // store's pending maps.
            cancelSingleImageRequest(request.requestId)
            onFallback()
        }
    }

    private fun trackPendingSingleImageRequest(
        imageName: String,
        action: ImageAction,
        requestId: String,
        chatState: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // A second action on the same image name replaces the first entry in
        // pendingImageActionsByName, while the earlier requestId still maps to that name.
        return chatState.copy(
            pendingImageActionsByName = chatState.pendingImageActionsByName + (imageName to action),
            pendingImageActionNamesByRequestId = chatState.pendingImageActionNamesByRequestId + (requestId to imageName),
        )
    }

    /** The action recorded for a pending single-image request; null when none is tracked. */
    fun getRequestActionType(requestId: String): ImageAction? = requestActionTypes[requestId]

    /**
     * A single-image request failed: a regenerate loses its success toast, and unless the failure
     * was already handled elsewhere (isFailure false, e.g. a balance error) the user is told.
     */
    fun handleRequestFailure(requestId: String, isFailure: Boolean) {
        // Ids with no record do nothing, not even the toast. The records stay in place here; only
        // cancelSingleImageRequest removes them.
        val action = requestActionTypes[requestId] ?: return
        // Recorded ids are never blank, so this marks only this request, cancelling its toast job
        // and suppressing its next toast.
        if (action == ImageAction.REGENERATE) cancelRegenerateRequests(requestId)
        if (isFailure) ToastUtils2.shortToast(CommonStrings.networkErrorText)
    }

    /**
     * Shows the success toast of a finished regenerate, unless cancelRegenerateRequests withdrew
     * it. The toast job stays cancellable until it has run.
     */
    fun scheduleRegeneratedToast(requestId: String) {
        // remove returns true when the id was suppressed, which consumes the mark and skips the
        // toast.
        if (suppressSingleImageSuccessToastRequestIds.remove(requestId)) return
        // A job already pending for the same id is cancelled, so each id has at most one pending
        // toast.
        pendingRegenerateSuccessToastJobs.remove(requestId)?.cancel()
        pendingRegenerateSuccessToastJobs[requestId] = (scope ?: detachedScope).launch {
            ToastUtils2.shortToast(ResourceHost.getString(R.string.home_ai_regenerated))
            pendingRegenerateSuccessToastJobs.remove(requestId)
        }
    }

    // ── 撤回 Toast 抑制 ──────────────────────────────────────────────────────

    /**
     * 取消待弹出的重生成成功 Toast，并对重生成请求标记 Toast 抑制。
     * @param requestId 指定 requestId；为空时处理全部重生成请求及待弹出的 Toast
     */
    fun cancelRegenerateRequests(requestId: String) {
        // Example for a blank id: requestActionTypes {r1: REGENERATE, r2: UNDO} and toast jobs
        // {r3} give the targets r1 and r3. r1 is marked as suppressed; r3 loses its job and any
        // stale mark.
        val targetIds = when {
            requestId.isNotBlank() -> listOf(requestId)
            else -> (requestActionTypes.filterValues { it == ImageAction.REGENERATE }.keys +
                pendingRegenerateSuccessToastJobs.keys)
        }
        targetIds.forEach { pendingRequestId ->
            val isRegenerate = requestActionTypes[pendingRequestId] == ImageAction.REGENERATE
            pendingRegenerateSuccessToastJobs.remove(pendingRequestId)?.cancel()
            // Suppression applies only to ids still recorded as REGENERATE. Other ids only lose
            // their pending job.
            if (isRegenerate) {
                suppressSingleImageSuccessToastRequestIds.add(pendingRequestId)
            } else {
                suppressSingleImageSuccessToastRequestIds.remove(pendingRequestId)
            }
        }
    }

    // ── 图片操作状态 ─────────────────────────────────────────────────────────

    /**
     * 整体更新图片操作状态（过滤掉默认值）。
     * 更新 [GlobalZenroBexUiState.imageActionStates] 和 [GlobalZenroBexUiState.isImageActionRunning]。
     */
    fun updateImageActionStates(transform: (Map<Int, ImageActionState>) -> Map<Int, ImageActionState>) {
        // Entries equal to a default ImageActionState() are dropped, so the stored map holds only
        // non-default states.
        val nextStates = transform(store.state.imageActionStates)
            .filterValues { it != ImageActionState() }
        // Example: {0: pendingAction UNDO, 2: pendingAction NONE with other fields set} gives
        // running = true. An empty map gives false.
        val running = nextStates.values.any { it.pendingAction != ImageAction.NONE }
        store.update {
            // When nothing changed, the same state object is returned.
            if (it.imageActionStates == nextStates && it.isImageActionRunning == running) {
                it
            } else {
                it.copy(
                    imageActionStates = nextStates,
                    isImageActionRunning = running,
                )
            }
        }
    }

    // ── 单图状态更新 ──────────────────────────────────────────────────────────

    /**
     * 更新单图状态。
     * @param index      目标下标
     * @param transform  变换函数
     * @return 变换前图片的状态；index 越界时返回 null
     */
    fun updateImagePic(index: Int, transform: (AiGeneratePicData) -> AiGeneratePicData): PicGenStatus? {
        // Set inside the update lambda and returned afterwards. It stays null when the index is
        // out of range.
        var originalStatus: PicGenStatus? = null
        store.update { chatState ->
            if (index < 0 || index >= chatState.aiGeneratePicDataList.size) return@update chatState
            originalStatus = chatState.aiGeneratePicDataList[index].picGenStatus
            chatState.copy(
                aiGeneratePicDataList = chatState.aiGeneratePicDataList.mapIndexed { i, pic ->
                    if (i == index) transform(pic) else pic
                },
            )
        }
        return originalStatus
    }

    // ── 轮次反馈状态 ──────────────────────────────────────────────────────────

    /**
     * 更新轮次反馈状态；新状态要求展示反馈面板时，同时记录其轮次 id。
     */
    fun updateRoundFeedbackState(transform: (RoundFeedbackState?) -> RoundFeedbackState?) {
        store.update { state ->
            val feedback = transform(state.roundFeedbackState)
            state.copy(
                roundFeedbackState = feedback,
                activeFeedbackRoundId = if (feedback != null && feedback.showRegenerateOptions) {
                    feedback.roundId
                } else {
                    state.activeFeedbackRoundId
                },
            )
        }
    }

    private fun onRoundUndoError(round: RoundFeedbackState) {
        updateRoundFeedbackState { round.copy(undoPending = false) }
        ToastUtils2.shortToast(ResourceHost.getString(R.string.home_ai_undo_failed))
    }

    // ── 通用依赖 ──────────────────────────────────────────────────────────────

    internal fun getBindings(): GlobalChatTracker =
        requireNotNull(bindings) { "GlobalZenroBexGenerationFeature is not bound" }

    /** 根据下标取当前已生成图片的 name */
    fun getImageNameAt(index: Int): String? {
        // getOrNull gives null for an out-of-range index. While unbound, this reads the detached
        // store.
        return store.state.aiGeneratePicDataList.getOrNull(index)?.name
    }

}
