package app.globalchat2

import app.globalchat.BaseImageUploadBatchResult
import app.globalchat.BaseImageUploadFailed
import app.globalchat.BaseImageUploadRetryableFailure
import app.globalchat.BaseImageUploaded
import app.globalchat.GlobalZenroBexStore
import app.globalchat.InputPanelMode
import app.globalchat.SessionBinding
import app.globalchat.WebSocketDisconnectInfo
import app.globalchat.baseImageUploadKey
import app.globalchat.isFenbeLixProjectType
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import com.callelor.moment.common.upload.ImageUploadUseCase
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import creatorconfig.GetProjectAgentVersionUseCase
import creatorconfig.LoadCreationConfigUseCase
import events.EnteredChatEvent
import events.GlobalChatEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import lacp.AppLogger as Logger
import modeframe.MainChatModeFrameTierStateStore
import resources.AppResources
import session.SessionTracker
import app.toast.ToastUtils
import usecase.UseCase
import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 聊天创作者会话核心类：负责 WebSocket 监听注册、历史消息拉取，以及底图上传结果的缓存与合并。
 */
internal class GlobalZenroBexSession @JvmOverloads constructor(
    private val currentTimeMillis: () -> Long = { System.currentTimeMillis() },
) {
    private var sessionScope: CoroutineScope? = null
    private var store: GlobalZenroBexStore? = null
    private var lastDisconnectInfo: WebSocketDisconnectInfo? = null
    private var sessionBinding: SessionBinding? = null
    private var boundImageUploadUseCase: ImageUploadUseCase? = null

    // isReleased is volatile so that a release is visible to coroutines running on other threads.
    @Volatile
    private var isReleased = false
    private var pendingStartRequest: Deferred<*>? = null
    private var lastRequestId: String? = null
    private var lastMessageId: String? = null

    /** 正在进行中的底图上传请求及其对应的图片 key。 */
    private var pendingBaseImagesUpload: Deferred<BaseImageUploadBatchResult>? = null
    private var pendingBaseImagesUploadKey: String? = null

    /** 最近一次完整成功的底图上传结果及其对应的图片 key。 */
    private var cachedBaseImagesUploadResult: BaseImageUploadBatchResult? = null
    private var cachedBaseImagesKey: String? = null

    private var initParam: GlobalZenroBexInitParam? = null
    private var hasPostedEnteredChatEvent = false
    private var isSessionStarted = false
    private var startRequest: GlobalChatSessionStartRequest? = null
    private var sessionTracker: SessionTracker? = null
    private var pendingNodeType: Int? = null
    private var isFetchingHistory = false
    private var isLoadingMoreHistory = false
    private var sessionStartedAtMs = 0L
    private var historyCursor: String? = null
    private var lastHistoryFetchAtMs = 0L
    private var historyJob: Job? = null
    private var hasMoreHistory = false
    private var isFenbeLixCardGenerationHintActive = false
    private var isHistoryUndoRestoring = false
    private var isWebSocketConnected = false
    private var mainChatModeFrameTierState = MainChatModeFrameTierStateStore()
    private var isBound = false

    private val loadCreationConfigUseCase by lazy { LoadCreationConfigUseCase() }
    private val getProjectAgentVersionUseCase by lazy { GetProjectAgentVersionUseCase() }
    private var onReleased: (() -> Unit)? = null
    private val registeredListenerProjectIds = CopyOnWriteArraySet<String>()
    private val _events = MutableSharedFlow<Any>()
    val events: SharedFlow<Any> = _events.asSharedFlow()
    private var currentRequestId: String? = null
    private var projectId: String = ""
    private val pendingResponses = ArrayDeque<WSResponse>()
    private val processedResponseKeys = LinkedHashSet<String>()
    private val fullHistoryResponses = ArrayList<WSResponse>()
    private val pendingImages = ArrayList<ImageData>()
    private val suppressStartRequestTextMessageIds = LinkedHashSet<String>()
    private val pendingRequestIds = LinkedHashSet<String>()
    private val finishedStoryboardIds = LinkedHashSet<String>()
    private val requestSlotById = mutableMapOf<String, Int>()
    private var knownMessageIds: Set<String> = emptySet()
    private val webSocketListener = SessionWebSocketListener(this)

    private val imageUploadUseCase: ImageUploadUseCase
        get() = requireNotNull(boundImageUploadUseCase) { "GlobalZenroBexSessionFeature is not bound" }

    // The retryable flag tells callers whether the failed step may be attempted again.
    private class SessionStateException(
        message: String,
        val retryable: Boolean = false
    ) : IllegalStateException(message)

    private fun baseImageUploadRetryableFailureMessage(): String =
        AppResources.getString(R.string.home_global_chat_base_image_upload_failed_retry)

    private fun cacheBaseImagesUploadResult(images: List<ImageData>, result: BaseImageUploadBatchResult) {
        // 存在可重试失败时不缓存，下次仍需重新上传
        if (result.retryableFailures.isNotEmpty()) {
            // The pending request is cleared on both paths, so a later call starts a new upload
            // instead of awaiting this finished one.
            clearBaseImagesUploadRequest()
            return
        }
        /**
         * The cache key comes from the image list that was uploaded, so the result can be reused
         * only for the same images.
         */
        cachedBaseImagesKey = baseImagesKey(images)
        cachedBaseImagesUploadResult = result
        clearBaseImagesUploadRequest()
    }

    private fun clearBaseImagesUploadRequest() {
        pendingBaseImagesUploadKey = null
        pendingBaseImagesUpload = null
    }

    private fun dispatchStartGenerateHomeSignal() {
        // Incrementing the counter makes every dispatch a distinct state value, even when the
        // signal is sent repeatedly.
        requireStore().update { it.copy(startGenerateHomeSignal = it.startGenerateHomeSignal + 1) }
    }

    private suspend fun fetchHistory(projectId: String) {
        // This guard stops overlapping fetches. A second call made while one is running returns
        // immediately.
        if (isFetchingHistory) return
        isFetchingHistory = true
        // The input mode is captured before loading and restored after rendering, so history
        // rendering cannot leave the panel in another mode.
        val previousInputMode = requireStore().currentState().inputPanelMode
        requireStore().update { it.copy(isHistoryLoading = true) }
        val firstPage = fetchHistoryPage(projectId, null, true)
        if (firstPage == null) {
            // The failure flag is set only when no history has been loaded yet. A failed refresh
            // keeps the earlier history visible.
            requireStore().update { it.copy(isHistoryLoadFailed = fullHistoryResponses.isEmpty()) }
        } else {
            val page = fetchRemainingHistory(projectId, firstPage)
            val responses = page.responses
            // Every fetched response is marked processed before it replaces the full history and
            // is rendered.
            for (response in responses) {
                markResponseProcessed(response)
            }
            fullHistoryResponses.clear()
            fullHistoryResponses.addAll(responses)
            renderHistory(responses)
            requireStore().update {
                it.copy(
                    inputPanelMode = previousInputMode,
                    hasMoreHistory = page.hasMore,
                    historyCount = responses.size,
                    historyProjectId = this.projectId,
                )
            }
        }
        isFetchingHistory = false
        requireStore().update { it.copy(isHistoryLoading = false, historyProjectId = this.projectId) }
        afterHistoryFetched()
    }

    private suspend fun fetchHistoryForRoundUndoTarget(messageId: String): List<WSResponse>? {
        val page = fetchHistoryPage(projectId, messageId, false, true)
        if (page == null) {
            Logger.logE(
                "trimFullHistoryForRoundUndo failed: messageId=$messageId not found and targeted history fetch failed",
                "GlobalZenroBexSession"
            )
            return null
        }
        // 按响应 key 去重，空 key 的响应全部保留
        val seenKeys = LinkedHashSet<String>()
        val responses = page.responses.filter { response ->
            val key = responseKey(response)
            // A response with a blank key never enters seenKeys, so every one of them passes the
            // filter.
            key.isBlank() || seenKeys.add(key)
        }
        fullHistoryResponses.clear()
        fullHistoryResponses.addAll(responses)
        // The processed keys are reset because the full history has just been replaced by the
        // targeted page.
        processedResponseKeys.clear()
        renderHistory(responses)
        requireStore().update { it.copy(hasMoreHistory = page.hasMore) }
        Logger.logD(
            "trimFullHistoryForRoundUndo fallback: messageId=$messageId fetched=${responses.size}",
            "GlobalZenroBexSession"
        )
        return responses
    }

    private fun firstFailureMessage(result: BaseImageUploadBatchResult): String? {
        // Retryable failure messages take precedence over hard failure messages. The result is
        // null when there are no failures of either kind.
        result.retryableFailures.firstOrNull()?.message?.let { return it }
        return result.failures.firstOrNull()?.message
    }

    private fun handleSingleBaseImageInputPreUploadFailure(
        upload: Deferred<BaseImageUploadBatchResult>,
        message: String?
    ) {
        // Only the upload that is still pending may clear state. A stale upload that fails after a
        // newer one has started is ignored.
        if (pendingBaseImagesUpload == upload) {
            pendingBaseImagesUploadKey = null
            pendingBaseImagesUpload = null
            // The retry error text and the toast appear only while the panel is in INPUT mode. In
            // any other mode the error is cleared to null.
            val isInputMode = requireStore().currentState().inputPanelMode == InputPanelMode.INPUT
            requireStore().update {
                it.copy(
                    isBaseImageUploading = false,
                    baseImageUploadError = if (isInputMode) baseImageUploadRetryableFailureMessage() else null,
                )
            }
            message?.takeIf { isInputMode && it.isNotBlank() }?.let { ToastUtils.shortToast(it) }
        }
    }

    private fun isEditInterruptExperimentEnabled(): Boolean =
        !isFenbeLixProjectType(projectType())

    private suspend fun loadCreationConfig() {
        val result = loadCreationConfigUseCase.execute()
        // A failed config load keeps any creationConfig already in the store.
        if (result is UseCase.Result.Success) {
            requireStore().update { it.copy(creationConfig = result.data) }
        }
    }

    private fun matchesHistoryMessageId(response: WSResponse, messageId: String): Boolean =
        response.requestId == messageId || response.msgId == messageId || response.responseId == messageId

    private fun mergeBaseImageUploadResult(
        images: List<ImageData>,
        result: BaseImageUploadBatchResult
    ): List<ImageData> {
        if (images.isEmpty()) return images
        val itemsByKey = result.items.associateBy { baseImageUploadKey(it.image) }
        // Each image maps to its upload item by baseImageUploadKey, in input order. Uploaded
        // images are swapped for their uploaded copy, hard failures are dropped, and retryable
        // failures or images with no item are kept unchanged. For example, [A, B, C] with A
        // uploaded, B failed and C absent gives [A', C].
        return images.mapNotNull { image ->
            when (val item = itemsByKey[baseImageUploadKey(image)]) {
                is BaseImageUploaded -> item.uploadedImage
                is BaseImageUploadFailed -> null
                is BaseImageUploadRetryableFailure, null -> image
            }
        }
    }

    private fun postEnteredChatEvent() {
        // The entered-chat event is posted at most once for each session instance.
        if (hasPostedEnteredChatEvent) return
        hasPostedEnteredChatEvent = true
        GlobalChatEventBus.post(EnteredChatEvent)
    }

    private fun registerWebSocketListenerForCurrentProject() {
        // The project id is recorded so the listener registered for it can be tracked across
        // project changes.
        registeredListenerProjectIds.add(projectId)
        WebSocketProxy.registerListener(projectId, webSocketListener)
    }

    private suspend fun requestProjectId(): String {
        val response = ZendaRioApi.get().generateProjectId()
        // Any non-zero code throws with the server message. Missing data yields an empty project
        // id.
        if (response.code != 0) {
            throw IllegalStateException("generateProjectId failed: ${response.msg}")
        }
        return response.data?.projectId ?: ""
    }
}
