package app.globalchat2

import com.callelor.moment.common.bean.wss.MessageResponse
import com.callelor.moment.common.bean.wss.SingleImageOperateFinishedResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatStartGenerateResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardFinishedResponse
import app.globalchat.BalanceWarning
import globalchat.GlobalZenroBexSessionFeature
import app.globalchat.IgnoredEvent
import app.globalchat.ResponseMapper
import app.conversation.mode.ConversationReplyMode
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import lacp.AppLogger
import pendingaction.PendingActionType
import toast.Toasts
import lubs.CreatorMessageSnapshot

/**
 * 全局对话创作会话：处理 WebSocket 消息并维护会话状态。
 */
internal class GlobalZenroBexSession {
    private var sessionStarted: Boolean = false
    private var sessionStartMarked: Boolean = false
    private var pendingStartRequest: GlobalChatSessionStartRequest? = null
    private var awaitingStart: Boolean = false
    private var pendingMessageIds: Set<String> = emptySet()
    private var sessionConfig: CreatorMessageSnapshot? = null
    private val activeIds: LinkedHashSet<String> = linkedSetOf()
    private val fullHistoryResponses: ArrayList<WSResponse> = ArrayList()
    private var sessionFeature: GlobalZenroBexSessionFeature? = null
    private var buffering: Boolean = false
    private val bufferedResponses: ArrayList<WSResponse> = ArrayList()
    private val seenResponseKeys: LinkedHashSet<String> = linkedSetOf()
    private val pendingRequests: LinkedHashMap<String, Any> = LinkedHashMap()

    /**
     * Order matters: buffered responses bypass everything, duplicates are dropped next, and only
     * then is a response split into the success and failure paths.
     */
    suspend fun handleWebSocketMessage(response: WSResponse) {
        // Buffered responses skip deduplication and are not recorded as seen, so their keys are
        // checked only when they are handled later.
        if (buffering) {
            bufferedResponses.add(response)
            chatFeature().inspiration.refreshVisibility()
            return
        }
        val responseKey = response.resolveResponseKey()
        // A blank key is never treated as a duplicate. Keys are recorded only after handling, on
        // every path below.
        if (responseKey.isNotBlank() && seenResponseKeys.contains(responseKey)) {
            AppLogger.logD("handleWebSocketMessage skipped duplicated response=${response.resolveResponseKey()}", "GlobalZenroBexSession")
            chatFeature().inspiration.refreshVisibility()
            return
        }
        // Read once on arrival and reused by the 408 branch and the failure branch at the end.
        val pendingAction = chatFeature().imageAction.getRequestActionType(response.requestId)
        chatFeature().creationHubState.markFailedResponse(response)
        // A 408 for a pending image action only goes through balance handling and cancellation. No
        // chat update happens, and later copies are dropped as duplicates.
        if (response.action == 408 && pendingAction != null) {
            AppLogger.logD("requestId=${response.requestId}, pendingAction=$pendingAction", "GlobalZenroBexSession")
            chatFeature().imageAction.cancelRegenerateRequests(response.requestId)
            requireNotNull(sessionFeature) { "GlobalZenroBexSessionFeature is not bound" }.handleInsufficientBalance(response)
            recordResponseKey(response)
            chatFeature().inspiration.refreshVisibility()
            return
        }
        // The result decides whether failures below are reported as failures: a balance error
        // passes isFailure = false.
        val isBalanceError = requireNotNull(sessionFeature) { "GlobalZenroBexSessionFeature is not bound" }.handleInsufficientBalance(response)
        if (response.action == 408) {
            chatFeature().imageAction.cancelRegenerateRequests(response.requestId)
        }
        if (response.errorCode == 0) {
            // 追踪图片名称和前一个actionType
            val finishedImageName = if (response is SingleImageOperateFinishedResponse) {
                uiStore().uiState.pendingImageActionNamesByRequestId[response.requestId]
            } else null
            val previousAction = if (response is SingleImageOperateFinishedResponse) {
                chatFeature().imageAction.getRequestActionType(response.requestId)
            } else null
            // This is true only if the finished image is in currentImages with a non-blank url.
            val isImageReady = if (response is SingleImageOperateFinishedResponse && finishedImageName != null) {
                response.data?.currentImages?.any { it.name == finishedImageName && !it.url.isNullOrBlank() } == true
            } else false

            if (response is SingleImageOperateFinishedResponse) {
                AppLogger.logD("pendingImages=${uiStore().uiState.pendingImageActionsByName.keys}", "GlobalZenroBexSession")
            }

            // 检测自动触发入口
            val shouldAutoTriggerLegacy = chatFeature().inspiration.shouldStartLegacy(response)

            // Only the first successful response starts the session. Failed responses never do.
            // All pending start state is cleared before queued actions are retried.
            if (!sessionStarted) {
                sessionStarted = true
                pendingStartRequest = null
                sessionConfig = null
                activeIds.clear()
                sessionStartMarked = true
                pendingMessageIds = emptySet()
                awaitingStart = false

                AppLogger.logD(
                    "markSessionStarted: response=${response::class.simpleName}, msgId=${response.msgId}",
                    "GlobalZenroBexSession"
                )
                uiStore().commit { copy(creatorSessionInitialized = true, creatorMessageLoading = false) }
                retryPendingSessionActions()
            }
            updateChatSceneFromResponse(response)
            if (response is MessageResponse) {
                // A mapping is stored only when both ids are non-blank.
                val requestId = response.requestId.takeIf { it.isNotBlank() }
                val messageId = response.msgId.takeIf { it.isNotBlank() }
                if (requestId != null && messageId != null) {
                    uiStore().commit { copy(messageIdByRequestId = messageIdByRequestId + (requestId to messageId)) }
                }
                chatFeature().creationHubState.trackChatPreStart(response)
            }

            chatFeature().creationHubState.reportMessageReceived(response)

            if (response is GlobalChatStartGenerateResponse) {
                chatFeature().creationHubState.trackPrecheckResult(response)
                val precheckResult = response.data?.precheckResult
                if (precheckResult != null) {
                    precheckResult.tips?.takeIf { it.isNotBlank() }?.let { Toasts.shortToast(it) }
                    // Only an explicit false marks the balance as insufficient. A null
                    // assetPrecheck or a null flag takes the else branch and clears it.
                    if (precheckResult.assetPrecheck?.isBalanceSufficient == false) {
                        chatFeature().balanceState.insufficientBalance = true
                        requireNotNull(sessionFeature) { "GlobalZenroBexSessionFeature is not bound" }
                            .showWarning(BalanceWarning.InsufficientBalance)
                    } else {
                        chatFeature().balanceState.insufficientBalance = false
                    }
                }
            }

            // 埋点：AI 真正开始生成（收到生成消息）
            chatFeature().creationHubState.trackGlobalChatGenerateStart(response)

            // 正常 UI 消息处理
            handleResponse(response)

            // A 227 response completes its pending request.
            if (response.action == 227) {
                pendingRequests.remove(response.requestId)
            }
            chatFeature().creationHubState.trackResponseHandled(response)
            fullHistoryResponses.add(response)
            recordResponseKey(response)
            if (response is StoryboardFinishedResponse) {
                handleStoryboardFinished(response)
            }

            if (response is SingleImageOperateFinishedResponse) {
                chatFeature().imageAction.cancelSingleImageRequest(response.requestId)
                AppLogger.logD("isImageActionRunning=${uiStore().uiState.isImageActionRunning}", "GlobalZenroBexSession")
                // 重新生成的图片就绪后提示
                if (previousAction == PendingActionType.REGENERATE && isImageReady) {
                    chatFeature().imageAction.scheduleRegeneratedToast(response.requestId)
                }
            }

            // buffering was false on entry, so it is true here only if it was set while this
            // response was handled.
            if (!buffering) {
                afterResponseHandled()
            }

            // 每次收到消息后刷新可见性状态
            chatFeature().inspiration.refreshVisibility()

            // 检测自动触发入口并触发对话回复
            if (shouldAutoTriggerLegacy) {
                chatFeature().inspiration.startAutoTriggerIfIdle(ConversationReplyMode.CONVERSATION_REPLY)
            }
            return
        }

        // A failure for a pending image action reports failure unless it was a balance error, and
        // skips the chat update.
        if (pendingAction != null) {
            AppLogger.logD("requestId=${response.requestId}, pendingAction=$pendingAction", "GlobalZenroBexSession")
            chatFeature().imageAction.handleRequestFailure(response.requestId, !isBalanceError)
            chatFeature().imageAction.cancelSingleImageRequest(response.requestId)
            recordResponseKey(response)
            chatFeature().inspiration.refreshVisibility()
            return
        }

        handleReplyResult(response, isFailure = !isBalanceError)
        chatFeature().routeState.removePendingReply(response.requestId)
        if (response is SingleImageOperateFinishedResponse) {
            chatFeature().imageAction.resetGeneration(!isBalanceError)
            chatFeature().imageAction.cancelSingleImageRequest(response.requestId)
        }
        // A 408 without a pending image action is kept in failedRequestIds.
        if (response.action == 408) {
            uiStore().commit { copy(failedRequestIds = failedRequestIds + response.requestId) }
        }

        // 统一路由到不同的事件处理
        val uiUpdate = ResponseMapper.toChatUpdate(response, formSnapshot(), creationMode())
        // Ignored events go to tracking only, and the chat UI is not updated.
        if (uiUpdate is IgnoredEvent) {
            // 忽略事件（仅用于埋点），不更新 UI
            chatFeature().creationHubState.handleResponseResult(uiUpdate, response)
        } else {
            // 正常 UI 消息处理
            handleResponse(response)
        }
        recordResponseKey(response)
        chatFeature().inspiration.refreshVisibility()
    }

}
