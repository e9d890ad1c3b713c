package app.globalchat2

import android.os.SystemClock
import app.wellevex.ImageDataMappers
import app.event2.AppEvents
import app.event2.BaseImageDiscardedEvent
import app.globalchat.BaseImageUploadBatchResult
import app.globalchat.ChatInputUtils
import app.globalchat.ChatStateReducer
import app.globalchat.GlobalZenroBexDependencies
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.QueueState
import lacp.AppLogger
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.HomeStrings
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import drawable.CommonStrings
import kotlinx.coroutines.Deferred
import java.util.ArrayDeque
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException

// Manages the history loading, base image upload and session start of the global chat creator.
class GlobalZenroBexSession(
    private val chatFeature: GlobalZenroBexDependencies = GlobalZenroBexDependencies()
) {
    private val store by lazy { CallbackRegistry(GlobalZenroBexUiState()) }
    private var uploader: FileUploader? = null
    private var baseImageUploadJob: Deferred<BaseImageUploadBatchResult?>? = null
    private var pendingKey: String? = null
    private var baseImageState: BaseImageUploadBatchResult? = null
    private var baseImagesSignature: String? = null
    private var startPending = false
    private var pendingStartRequest: GlobalChatSessionStartRequest? = null
    private var disposed = false
    private var generation = 0L
    private val pendingActions = ArrayDeque<PendingSessionAction>()
    private val recordedResponseKeys = LinkedHashSet<String>()
    private val fullHistoryResponses = ArrayList<WSResponse>()
    private val bufferedResponses = ArrayList<WSResponse>()
    private var currentSessionId: String? = null
    private var lastHistoryFetchTime = 0L
    private var projectId: String = ""
    private class SessionStateException(
        message: String,
        val retryable: Boolean = false
    ) : IllegalStateException(message)

    // Loads history pages until the state takes them over or no further key is left.
    private suspend fun loadHistory(
        seed: String?,
        schedulePendingRetry: Boolean,
        startGeneration: Long
    ): Boolean {
        var sessionId: String? = seed
        var retryPending = schedulePendingRetry
        while (true) {
            // Each load captures the generation at its start; a change or disposal abandons the
            // load both before and after the suspending fetch, so stale pages never reach the
            // state.
            if (disposed || startGeneration != generation) {
                return false
            }
            val response = fetchHistoryPage(
                projectId = projectId,
                pendingKey = sessionId,
                schedulePendingRetry = retryPending
            )
            if (disposed || startGeneration != generation) {
                return false
            }
            // A failed page keeps its key in currentSessionId for a later retry, and
            // lastHistoryFetchTime is set 3000 ms ahead of now (for example 10000 becomes 13000).
            if (response == null) {
                currentSessionId = sessionId
                lastHistoryFetchTime = SystemClock.elapsedRealtime() + 3000L
                store.post(::stopLoadingHistory)
                return false
            }
            currentSessionId = null
            lastHistoryFetchTime = 0L
            val newResponses = filterHiddenResponses(response.messages)
            if (newResponses.isNotEmpty()) {
                // Each fetched page is older than what is already held, so it goes in front at
                // index 0 to keep fullHistoryResponses oldest first.
                fullHistoryResponses.addAll(0, newResponses)
                syncBufferedResponses(newResponses)
            }
            val mappedMessages = if (newResponses.isEmpty()) {
                emptyList()
            } else {
                val mapped = ChatStateReducer.reduceResponses(
                    chatScene = currentChatScene(),
                    responses = newResponses,
                    currentState = store.state(),
                    currentMode = creationMode
                )
                chatFeature.uploadTracker.applyPreSelectedStyle(mapped)
            }
            val nextSessionId = referImageIfDifferent(response, sessionId)
            var historyFollowing = false
            // historyFollowing is checked against the state before this copy sets
            // historyPendingConversationId.
            store.post {
                historyFollowing = nextSessionId != null && isExpectedPendingSession(this, nextSessionId)
                copy(
                    chatMessages = mappedMessages + chatMessages,
                    historyPendingConversationId = nextSessionId
                )
            }
            // The loop ends when the state accepts the next key as its expected pending session,
            // or when no next key is left. Otherwise it fetches the next page itself.
            if (historyFollowing || nextSessionId == null) return historyFollowing
            AppLogger.logD(
                tag = "GlobalZenroBexSession",
                message = "new=" + newResponses.size + ", mapped=" + mappedMessages.size
            )
            sessionId = nextSessionId
            // Only the first fetch may schedule a pending retry.
            retryPending = false
        }
    }

    private fun stopLoadingHistory(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        return state.copy(isLoadingChatHistory = false)
    }

    private fun isExpectedPendingSession(
        state: GlobalZenroBexUiState,
        pendingKey: String
    ): Boolean {
        // A key is expected only while history is loading and no pending id is set yet. If a
        // failed key is remembered, it must also equal that key.
        if (!state.isLoadingChatHistory) return false
        if (state.historyPendingConversationId != null) return false
        val current = currentSessionId
        return current == null || pendingKey == current
    }

    private fun syncBufferedResponses(newResponses: List<WSResponse>) {
        val tracker = chatFeature.creationHubState
        val failedKeys = tracker.failedRequestKeys
        val pendingGenerationKeys = tracker.pendingGenerationKeys
        val fullHistorySetRequestKeys = LinkedHashSet<String>()
        // The whole held history is rescanned, not only the new page. Keys found to start a
        // generation are added to the pending set.
        val it = fullHistoryResponses
        var i = 0
        val n = it.size
        while (i < n) {
            val historyResponse0 = it[i++]
            val key = tracker.consumeCreatorGenerateStart(historyResponse0,
                fullHistorySetRequestKeys, isPrimary = true)
            if (key != null) {
                pendingGenerationKeys += key
            }
        }
        // Keys are added first and then removed, so a key that is also pending, queued or finished
        // never stays marked as failed.
        failedKeys += fullHistorySetRequestKeys
        failedKeys -= pendingGenerationKeys + tracker.queuedRequestKeys + tracker.finishedRequestKeys
        val s = newResponses
        var j = 0
        val m = s.size
        while (j < m) {
            val response = s[j++]
            recordResponseKey(response)
        }
    }

    private fun recordResponseKey(response: WSResponse) {
        val key = resolveResponseKey(response)
        // Blank keys are skipped so they never enter recordedResponseKeys.
        if (key.isBlank()) return
        recordedResponseKeys += key
    }

    private fun maybeReportUpload(result: BaseImageUploadBatchResult) {
        // startPending makes the discarded-image event fire at most once. Batches with no
        // discarded images leave it unchanged.
        if (result.discardedResults.isEmpty() || startPending) return
        startPending = true
        AppEvents.emit(BaseImageDiscardedEvent)
    }

    private suspend fun uploadImagesSafely(
        param: GlobalZenroBexInitParam,
        showLoading: Boolean
    ): Boolean {
        return try {
            uploadImages(param, showLoading = showLoading)
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val retryable = e is SessionStateException && e.retryable
            // A retryable error only clears the upload flag and shows its own message. Any other
            // error stops history loading and shows the generic retry text.
            if (retryable) {
                store.post {
                    copy(isBaseImageUploading = false)
                }
            } else {
                store.post {
                    stopLoadingHistory(this)
                }
            }
            val toastMessage = if (retryable) {
                e.message
            } else {
                StringResources.getString(HomeStrings.home_global_chat_base_image_upload_failed_retry)
            }
            if (!toastMessage.isNullOrBlank()) {
                app.toast.ToastUtils2.shortToast(toastMessage)
            }
            false
        }
    }

    private suspend fun uploadImages(
        param: GlobalZenroBexInitParam,
        showLoading: Boolean
    ): ArrayList<Map<String, Any?>>? {
        // Images already in the state take priority over those resolved from param.
        val images = store.state().baseImageList.takeIf(List<ImageData>::isNotEmpty)
            ?: resolveBaseImages(param)
        if (images.isEmpty()) return null
        val signature = signatureOf(images)
        val eligible = isImageTreatmentEligible(images)
        store.post {
            copy(isBaseImageUploading = showLoading && eligible)
        }
        // Reuse the cached result or the running upload for the same image set.
        var result = if (baseImagesSignature == signature) baseImageState else null
        if (result == null) {
            val job = baseImageUploadJob
            // A running upload for the same signature is awaited instead of starting a second one.
            result = if (pendingKey == signature && job != null) {
                job.await()
            } else {
                uploadBaseImageList(param, images)
            }
        }
        val finalResult = result ?: BaseImageUploadBatchResult(emptyList())
        val retryableFailed = finalResult.retryableFailedResults
        // A batch with retryable failures is not cached, so the next call uploads again. The
        // running-job reference is cleared in both cases.
        if (retryableFailed.isNotEmpty()) {
            pendingKey = null
            baseImageUploadJob = null
        } else {
            baseImagesSignature = signatureOf(images)
            baseImageState = finalResult
            pendingKey = null
            baseImageUploadJob = null
        }
        maybeReportUpload(finalResult)
        store.post {
            copy(
                baseImageList = if (finalResult.successImages.isNotEmpty()) {
                    finalResult.successImages
                } else {
                    images
                },
                isBaseImageUploading = false
            )
        }
        val failed = retryableFailed.firstOrNull()
        if (failed != null) {
            // The first retryable failure aborts with its message and retryable = false. A batch
            // with only discarded images aborts with retryable = true.
            throw SessionStateException(
                failed.message ?: CommonStrings.networkErrorText,
                retryable = false
            )
        }
        if (finalResult.hasOnlyDiscarded()) {
            throw SessionStateException(
                finalResult.discardedResults.firstOrNull()?.message
                    ?: CommonStrings.networkErrorText,
                retryable = true
            )
        }
        return finalResult.successImages.mapTo(ArrayList()) { image ->
            ImageDataMappers.toImageInfo(image)
        }
    }

    private fun prepareSessionAction(
        scene: String,
        block: () -> Unit
    ): QueueState {
        // The checks run in order, and any block returns before anything is queued.
        if (projectId.isBlank()) {
            return QueueState.BLOCKED
        }
        val state = store.state()
        if (state.isBaseImageUploading) {
            return QueueState.BLOCKED
        }
        if (ChatInputUtils.hasUploadingInputImages(
                state.pendingChatInputImages,
                state.failedChatInputImages
            )
        ) {
            return QueueState.BLOCKED
        }
        if (ChatInputUtils.hasUploadingInputImages(
                state.pendingConversationImages,
                state.failedConversationImages
            )
        ) {
            return QueueState.BLOCKED
        }
        if (ChatInputUtils.hasUploadingInputImages(
                state.pendingModifyCharacterReferImages,
                state.failedModifyCharacterReferImages
            )
        ) {
            return QueueState.BLOCKED
        }
        val connected = WebSocketProxy.isConnected()
        // While reconnecting or disconnected the action is queued. connect() is called only when
        // not connected.
        if (state.isWsReconnecting || !connected) {
            if (!connected) {
                WebSocketProxy.connect()
            }
            pendingActions.addLast(PendingSessionAction(scene = scene, block = block))
            AppLogger.logD(
                tag = "GlobalZenroBexSession",
                message = "prepareSessionAction queued: scene=" + scene + ", size=" + pendingActions.size
            )
            return QueueState.QUEUED
        }
        return QueueState.READY
    }

    private suspend fun flushQueuedResponses() {
        // The list is copied and cleared before handling, so responses buffered during handling
        // stay for the next flush.
        val copyIt = bufferedResponses
        if (copyIt.isEmpty()) return
        val snapshot = copyIt.toList()
        bufferedResponses.clear()
        val iterator = snapshot.iterator()
        while (iterator.hasNext()) {
            handleWebSocketMessage(iterator.next())
        }
    }

}
