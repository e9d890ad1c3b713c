package app.globalchat2

import app.zendario.MessageFetchResult
import app.zendario.MessageFetchUseCase
import app.zendario.form.QuateVikCard
import app.zendario.form.Identifiable
import app.zendario.form.StoryboardCard
import app.globalchat.ChatHistoryPageSize
import app.globalchat.ChatStateReducer
import app.globalchat.GlobalZenroBexDependencies
import app.globalchat.GlobalZenroBexViewModel
import app.globalchat.QueueState
import app.globalchat.ReplyTarget
import app.globalchat.toGlobalChatRequestExtras
import app.globalchat3.buildGlobalChatLocalUserMessages
import app.toast.ToastUtils2
import app.util2.StringResources
import drawable.CommonStrings
import lacp.AppLogger
import com.bytedance.applog.AppLog
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest
import com.callelor.moment.common.bean.wss.globalchat.StoryboardCardAction
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.R
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GlobalZenroBexSession internal constructor() {
    var viewModel: GlobalZenroBexViewModel? = null
    var dependencies: GlobalZenroBexDependencies? = null
    var uploader: FileUploader? = null

    var scope: CoroutineScope? = null
    var chatScene: Int? = null
    var projectId: String? = null
    var sessionKey: String? = null
    var initParam: GlobalZenroBexInitParam? = null
    lateinit var creationConfigUseCaseLazy: kotlin.Lazy<MessageFetchUseCase>
    lateinit var baseImageCache: LinkedHashMap<String, StoryboardConfirmRollback>
    lateinit var hiddenResponseKeys: LinkedHashSet<String>

    var baseImageUploadJob: Deferred<*>? = null
    var pendingKey: String? = null


    suspend fun applyTargetResponse(response: WSResponse, target: ReplyTarget) {
        // A blank key skips the message load, and the merge still runs with null messages.
        val key = target.key?.takeIf { it.isNotBlank() }
        val messages = key?.let { runInSession { loadTargetMessages(it) } } as List<*>?
        getStore().updateState { state -> mergeTargetMessages(state, messages, response, target) }
    }

    fun findMessageById(messageId: String): QuateVikCard? {
        // Every message is cast to Identifiable while searching, so the list must hold only
        // Identifiable entries.
        return getStore().getCurrentState().messages
            .firstOrNull { (it as Identifiable).id == messageId } as? QuateVikCard
    }

    fun confirmStoryboardCard(message: StoryboardCard) {
        val currentState = getStore().getCurrentState()
        val targetCard = currentState.messages.filterIsInstance<StoryboardCard>()
            .firstOrNull { it.id == message.id }
            ?.takeIf { it.hasFinishedMessageId() && it.confirmedAt != null }
            ?: return
        // The lambda passed here re-enters this method. When the queue is QUEUED or BLOCKED, this
        // call returns without sending anything.
        when (prepareSession("confirmStoryboard") { confirmStoryboardCard(message) }) {
            QueueState.READY -> Unit
            QueueState.QUEUED,
            QueueState.BLOCKED -> return
        }
        val confirmedAt = targetCard.confirmedAt ?: return
        val confirmText = StringResources.getString(R.string.home_ai_next_step)
        val nextRound = currentRoundIndex()

        val request = GlobalChatSessionReplyRequest(
            projectId = projectId,
            chatScene = chatScene,
            text = confirmText,
            roundIndex = nextRound,
            replyType = 1,
            sessionKey = sessionKey,
            source = initParam?.source,
            extras = initParam?.extras.toGlobalChatRequestExtras(),
            groupId = currentGlobalChatGroup(),
            isSendFinished = currentState.isSendFinished,
            trackInfo = buildTrackInfo(initParam),
            storyboardCardAction = StoryboardCardAction.confirm(confirmedAt)
        )
        val pendingMessages = buildGlobalChatLocalUserMessages(
            request,
            getCreationMode(),
            confirmText,
            1
        )
        // Local user messages are appended before sending so they show at once.
        getStore().updateState { it.copy(messages = it.messages + pendingMessages) }

        getChatFeature().creationHubState.registerPendingRequest(request)
        // The optimistic messages are already in the list, so a failed send must settle the
        // pending request and remove exactly those messages.
        if (!WebSocketProxy.sendMessage(request)) {
            getChatFeature().creationHubState.settlePendingRequest(request)
            getStore().updateState { it.copy(messages = it.messages - pendingMessages.toSet()) }
            handleSendFailed(scene = "confirmStoryboard")
            return
        }
        // The rollback snapshot is stored only after a successful send and is keyed by requestId,
        // so handleReplyResult can restore this card's state once.
        baseImageCache[request.requestId] = StoryboardConfirmRollback(
            storyboardId = targetCard.storyboardId,
            activeCardId = currentState.activeCardId,
            isInputEnabled = currentState.isInputEnabled,
            isWaitingAiText = currentState.isWaitingAiText
        )
        getChatFeature().creationHubState.trackMessageSend(
            request,
            mapOf(
                "text_length" to confirmText.length,
                "input_method" to "click",
                "interaction_type" to 0
            )
        )
    }

    suspend fun handleReplyResult(resp: WSResponse, showToast: Boolean) {
        val requestId = resp.requestId?.takeIf { it.isNotBlank() } ?: return
        // remove() consumes the snapshot, so a second response with the same requestId, or a reply
        // that was not a storyboard confirm, does nothing.
        val rollback = baseImageCache.remove(requestId) ?: return
        getStore().updateState {
            // Message list is kept. Only the input and waiting flags go back to their pre-confirm
            // values, and the sending, error and event fields are cleared.
            it.copy(
                messages = it.messages,
                isWaitingAiText = rollback.isWaitingAiText,
                isInputEnabled = rollback.isInputEnabled,
                isSending = false,
                formErrorMessage = null,
                uiEvent = null
            )
        }
        if (showToast) {
            ToastUtils2.shortToast(
                resp.errorMsg?.takeIf { it.isNotBlank() } ?: CommonStrings.networkErrorText
            )
        }
        rollbackStoryboardConfirm(rollback.storyboardId)
    }

    fun handleSendFailed(scene: String) {
        AppLogger.logD(
            "handleSendFailed: scene=$scene, isWsReconnecting=${getStore().getCurrentState().isWsReconnecting}",
            "GlobalZenroBexSession"
        )
        // While the socket is reconnecting, the reconnecting toast is shown in place of the
        // generic network error.
        if (getStore().getCurrentState().isWsReconnecting) {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_chat_reconnecting_toast))
            return
        }
        ToastUtils2.shortToast(CommonStrings.networkErrorText)
    }

    suspend fun loadAllHistory(
        effectiveGroupId: String?,
        firstPage: HistoryPage
    ): HistoryPage {
        var mergedMessages: List<WSResponse> = filterHiddenResponses(firstPage.messages)
        var nextCursor = referImageIfDifferent(firstPage, null)
        var lastPage = firstPage
        // && binds tighter than ||. The loop stops once the merged responses reduce to something
        // displayable, or when no cursor is left.
        while (true) {
            // 过滤后仍没有可展示的消息时才继续向前翻页；否则直接退出
            if (mergedMessages.isNotEmpty() &&
                ChatStateReducer.reduceResponses(
                currentRoundIndex(),
                mergedMessages,
                getStore().getCurrentState(),
                getCreationMode()
            ).isNotEmpty() ||
                nextCursor == null) break
            AppLogger.logD(
                "nextCursor=$nextCursor, raw=${lastPage.messages.size}",
                "GlobalZenroBexSession"
            )
            val nextPage = fetchHistoryPage(effectiveGroupId, nextCursor, false) ?: break
            // The cursor is advanced even when this page filters down to nothing, so fully hidden
            // pages are skipped rather than refetched.
            nextCursor = referImageIfDifferent(nextPage, nextCursor)
            lastPage = nextPage
            val nextMessages = filterHiddenResponses(nextPage.messages)
            if (nextMessages.isEmpty()) continue
            // Older pages are prepended, which keeps mergedMessages in oldest-first order.
            mergedMessages = nextMessages + mergedMessages

        }
        // referImage and hasMore come from the last page fetched, not the first.
        return HistoryPage(messages = mergedMessages, referImage = lastPage.referImage, hasMore = lastPage.hasMore)
    }

    fun filterHiddenResponses(list: List<WSResponse>): ArrayList<WSResponse> {
        val result = ArrayList<WSResponse>()
        for (response in list) {
            val key = resolveResponseKey(response)
            // A blank key is never treated as hidden.
            if (key.isNotBlank() && hiddenResponseKeys.contains(key)) continue
            result.add(response)
        }
        return result
    }

    fun startBuildJob(
        initParam: GlobalZenroBexInitParam?,
        allMessages: List<WSResponse>
    ): Deferred<*> {
        val newKey = buildPendingKey(allMessages)
        val existing = baseImageUploadJob
        // The same Deferred is reused while the message key is unchanged, even after it has
        // completed, so identical input never starts a second job.
        if (existing != null && pendingKey == newKey) return existing
        val newJob = requireScope().async {
            applyGlobalBaseImages(initParam, allMessages)
        }
        baseImageUploadJob = newJob
        pendingKey = newKey
        return newJob
    }

    suspend fun queryHistoryPage(
        effectiveGroupId: String?,
        referImage: String?,
        isFirstLoad: Boolean,
        reversed: Boolean
    ): HistoryPage? {
        val useCase = creationConfigUseCaseLazy.value
        val limit = ChatHistoryPageSize.getPageSize()
        val groupId = currentGlobalChatGroup()
        return when (
            val result = withContext(Dispatchers.IO) {
            useCase(
                effectiveGroupId,
                referImage,
                limit,
                reversed,
                groupId
            )
        }) {
            is MessageFetchResult.Success -> {
                val messages = result.messages
                // The first message's msgId becomes the cursor for the next page.
                val firstMsgId = messages.firstOrNull()?.msgId?.takeIf { it.isNotBlank() }
                HistoryPage(
                    messages = messages,
                    referImage = firstMsgId,
                    hasMore = result.hasMore && firstMsgId != null && firstMsgId != referImage
                )
            }

            is MessageFetchResult.Failed -> {
                // Only the first load shows a toast. Any failure returns null.
                if (isFirstLoad) {
                    ToastUtils2.shortToast(result.message)
                }
                null
            }
        }
    }

    fun requireScope(): CoroutineScope {
        // These accessors throw IllegalArgumentException until the session fields are assigned.
        return requireNotNull(scope) { "GlobalZenroBexSessionFeature is not bound" }
    }

    fun getChatFeature(): GlobalZenroBexDependencies {
        return requireNotNull(dependencies) { "GlobalZenroBexSessionFeature is not bound" }
    }

    fun getStore(): GlobalZenroBexViewModel {
        return requireNotNull(viewModel) { "GlobalZenroBexSessionFeature is not bound" }
    }

    fun buildTrackInfo(initParam: GlobalZenroBexInitParam?): TrackInfo {
        val customEntranceInfo = initParam?.customEntranceInfo
        val draftItem = initParam?.draftItem
        return TrackInfo(
            customEntrance = customEntranceInfo?.customEntrance.orEmpty(),
            creatorId = customEntranceInfo?.enterCreatorId.orEmpty(),
            photoSource = initParam?.let { initParam ->
                initParam.baseImageList?.firstOrNull()
                    ?: initParam.imageData
            }?.photoSource ?: draftItem?.initialData?.baseImages?.firstOrNull()?.photoSource,
            did = AppLog.getDid(),
            reqId = customEntranceInfo?.reqId ?: draftItem?.reqId,
            sourceGroupId = customEntranceInfo?.sourceGroupId ?: draftItem?.sourceGroupId,
            creationStatus = getChatFeature().creationHubState.getCreationStatus()
        )
    }

}
