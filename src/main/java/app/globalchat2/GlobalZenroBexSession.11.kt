package app.globalchat2

import app.zendario.form.QuateVikCard
import app.zendario.form.MessageKind
import app.zendario.form.QuestionCard
import app.zendario.form.StoryboardCard
import app.globalchat.ConcurrentCreationLimit
import app.globalchat.DailyImageLimit
import app.globalchat.GlobalZenroBexDependencies
import app.globalchat.GlobalChatDelayConfig
import app.globalchat.InsufficientBalance
import app.globalchat.FenbeLixPreview
import app.globalchat.Messages
import app.globalchat.QuestionEditApplied
import chatresult.QuestionEditReverted
import app.globalchat.QuestionOptionsPatch
import app.globalchat.ResponseMapper
import app.globalchat.RiskResult
import app.globalchat.RoundEditUndoFinished
import chatresult.SingleMessage
import chatresult.ToastMessage
import chatresult.isInteractiveStoryProjectType
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatQuateVikResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatReferStoryResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatStartGenerateResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardFinishedResponse
import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting
import app.conversation.mode.CreationInspirationViewModel.PendingQuestionOptionsReveal
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lacp.AppLogger
import app.message.MessageContentType
import app.toast.ToastUtils

class GlobalZenroBexSession {
    lateinit var dependencies: GlobalZenroBexDependencies

    private var chatScene: Int? = null

    private var delayJob: Job? = null
    private lateinit var projectId: String

    /**
     * Holds refer-story request ids whose form parse was already submitted, so a repeated result
     * is not submitted again.
     */
    private val failedRequestIds = linkedSetOf<String>()

    /**
     * Ids of art-style messages whose style applyQuateVik accepted, so a later response for the
     * same message does not apply it again.
     */
    private val ackedMessageIds = LinkedHashSet<String>()

    /**
     * Only scene 0 is question mode; a null or any other scene is creation mode.
     */
    fun getCreationMode(): MessageKind = when (chatScene) {
        0 -> MessageKind.QUESTION
        else -> MessageKind.CREATION
    }

    suspend fun handleResponse(response: WSResponse) {
        val projectTypeValue = resolveProjectType()
        // 余额充足且未进入排队时视为 start-generate 成功
        val isStartGenerate = response.errorCode == 0 && response.action == 227 && run {
            val start = response as? GlobalChatStartGenerateResponse ?: return@run false
            val payload = start.data ?: return@run true
            val precheck = payload.precheckResult ?: return@run true
            precheck.assetPrecheck?.isBalanceSufficient != false &&
                !isGenerationQueueWaiting(
                    precheck.creation?.queueInfo,
                    precheck.creation?.position ?: 0,
                )
        }
        val payload = ResponseMapper.toChatUpdate(response, getCreationMode(), projectTypeValue)
        getChatFeature().creationHubState.handleResponseResult(payload, response)
        // Edit results return early and skip the toast, reduceResponse, timing and the status
        // tracker refresh. A pending request that was never recorded is passed on as null.
        if (payload is QuestionEditApplied) {
            val pendingRequest = getChatFeature().pendingEdits.pendingRequests.remove(payload.requestId)
            getStore().post { applyQuestionEdit(it, payload, pendingRequest) }
            return
        }
        if (payload is QuestionEditReverted) {
            val pendingRequest = getChatFeature().pendingEdits.pendingRequests.remove(payload.requestId)
            getStore().post { revertQuestionEdit(it, payload, pendingRequest) }
            return
        }
        if (payload is RoundEditUndoFinished) {
            handleHistoryResponse(response, payload)
            return
        }
        // For these five payload types, blank content falls back to errorMsg. A RiskResult that
        // passed drops its content, but a non-blank errorMsg is still shown.
        val feedbackMessage = when (payload) {
            is RiskResult -> payload.content.takeUnless { payload.riskPass }
            is DailyImageLimit -> payload.content
            is ConcurrentCreationLimit -> payload.content
            is InsufficientBalance -> payload.content
            is ToastMessage -> payload.content
            else -> null
        }?.ifBlank { null }
            ?: if (payload is RiskResult || payload is DailyImageLimit || payload is ConcurrentCreationLimit || payload is InsufficientBalance || payload is ToastMessage) {
                response.errorMsg?.ifBlank { null }
            } else {
                null
            }
        if (!feedbackMessage.isNullOrBlank()) {
            ToastUtils.shortToast(feedbackMessage)
        }
        getStore().post { reduceResponse(it, response, projectTypeValue) }
        if (isInteractiveStoryProjectType(getChatFeature().creationHubState.resolveProjectTypeValue()) && payload is FenbeLixPreview) {
            val tracker = getChatFeature().creationHubState
            tracker.ensureFenbeLixPreviewSessionId(payload.previewModel)
            tracker.reportCreatorPreviewEnter(
                preview = payload.previewModel,
                source = "auto_after_result",
            )
        }

        val timing = getChatFeature().timingConfig
        when (payload) {
            is SingleMessage -> {
                val question = payload.message as? QuestionCard
                if (question != null) {
                    timing.onQuestionSent(question)
                } else {
                    timing.onTargetChanged("message")
                }
            }

            is Messages -> {
                // With several question cards in one batch, timing follows the last one.
                val question = payload.messages
                    .filterIsInstance<QuestionCard>()
                    .lastOrNull()
                if (question != null) {
                    timing.onQuestionSent(question)
                } else {
                    timing.onTargetChanged("messages")
                }
            }

            is QuestionOptionsPatch -> {
                val messageId = payload.messageId
                // The reveal start is recorded once per message: skip it if the message was
                // already revealed or is the pending reveal.
                if (!messageId.isBlank() && !timing.revealedMessageIds.contains(messageId) &&
                    timing.pendingOptionsReveal?.messageId != messageId
                ) {
                    val question = timing.currentState().items
                        .filterIsInstance<QuestionCard>()
                        .firstOrNull { it.id == messageId }
                    // 仅对带选项的文本问题卡片记录选项展示的起点
                    if (question != null && question.contentType == MessageContentType.TEXT && question.hasOptions) {
                        timing.pendingOptionsReveal = PendingQuestionOptionsReveal(
                            messageId,
                            if (timing.measureTiming) timing.clock() else null,
                            0L,
                        )
                    }
                }
                // Runs for every patch, even when no reveal start was recorded.
                timing.onOptionsPatched(messageId)
            }

            else -> timing.onTargetChanged("response")
        }

        val quateVikMessage = when {
            response is GlobalChatQuateVikResponse -> (payload as? SingleMessage)?.message as? QuateVikCard
            else -> null
        }

        // The listener fires on every art-style response, even after the style has been acked.
        if (response is GlobalChatQuateVikResponse) {
            quateVikMessage?.id?.takeUnless(String::isBlank)?.let { messageId ->
                findMessageById(messageId)?.selectedStyleId?.takeUnless(String::isBlank)?.let { styleId ->
                    getChatFeature().creatorController.styleSelectedListener?.invoke(styleId)
                }
            }
        }

        // The message is acked only when applyQuateVik returns true, so a refused style is tried
        // again on the next response.
        if (response is GlobalChatQuateVikResponse) {
            quateVikMessage?.id?.takeUnless(String::isBlank)?.let { messageId ->
                if (!ackedMessageIds.contains(messageId)) {
                    findMessageById(messageId)?.let { card ->
                        val styleId = card.selectedStyleId?.takeUnless(String::isBlank)
                        if (styleId != null) {
                            // Prefers a non-draft style with the id, then any style with the id,
                            // and last a bare item that carries only the id.
                            val style =
                                card.artStyles.firstOrNull { !it.isDraft && it.style_id == styleId }
                                    ?: card.artStyles.firstOrNull { it.style_id == styleId }
                                    ?: QuateVikItem(style_id = styleId)
                            if (getChatFeature().creatorController.applyQuateVik(style)) {
                                ackedMessageIds.add(messageId)
                            }
                        }
                    }
                }
            }
        }

        // 只在 start-generate 成功时启动进入主页延迟；失败时取消已有的延迟。
        val isSuccessfulStartGenerate = isStartGenerate
        if (isSuccessfulStartGenerate) {
            val requestId = (response as GlobalChatStartGenerateResponse).requestId
            val delayMs = GlobalChatDelayConfig.getOriginalDelayMs()
            AppLogger.logD("handleStartGenerateHomeTiming: delayMs=$delayMs, requestId=$requestId", "GlobalZenroBexSession")
            // Cancelling first means only the latest successful start-generate posts
            // withStartGenerateCompleted. A delay of zero or less posts it at once.
            delayJob?.cancel()
            if (delayMs <= 0L) {
                delayJob = null
                getStore().post { it.withStartGenerateCompleted() }
            } else {
                delayJob = getCoroutineScope().launch {
                    delay(delayMs)
                    getStore().post { it.withStartGenerateCompleted() }
                }
            }
        } else if (response is GlobalChatStartGenerateResponse) {
            // A failed or queued start-generate cancels any pending completion.
            delayJob?.cancel()
            delayJob = null
        }

        // 每条 refer-story 结果只提交一次表单解析，提交失败时允许重试。
        if (response.errorCode == 0 && response is GlobalChatReferStoryResponse) {
            // The first non-blank of msgId, responseId and requestId is used. If all are blank,
            // the key is built as "global_chat_" plus action and ts.
            val requestId = response.msgId.takeIf { !it.isNullOrBlank() }
                ?: response.responseId.takeIf { !it.isNullOrBlank() }
                ?: response.requestId.takeIf { !it.isNullOrBlank() }
                ?: "global_chat_${response.action}_${response.ts}"
            // add returns false for an id already present, which blocks a second submission.
            if (failedRequestIds.add(requestId)) {
                val projectType = response.data?.projectType ?: resolveProjectType()
                val creatorController = getChatFeature().creatorController
                val submitted = if (isInteractiveStoryProjectType(projectType)) {
                    creatorController.submitFenbeLixFormParse(requestId = requestId, success = false)
                } else {
                    creatorController.submitReferStoryFormParse(requestId = requestId, success = false)
                }
                if (!submitted) {
                    // Removing the id lets a later result with the same id submit again.
                    failedRequestIds.remove(requestId)
                }
            }
        }
        getChatFeature().statusTracker.refresh()
    }

    suspend fun onStoryboardFinished(response: StoryboardFinishedResponse) {
        // A blank or missing storyboardId ends here, and so does a card that already has a
        // finished message id.
        val type = response.data?.storyboardId?.takeIf { it.isNotBlank() } ?: return
        if (getStore().getState().items.filterIsInstance<StoryboardCard>()
                .firstOrNull { it.storyboardId == type }
                ?.hasFinishedMessageId() == true) {
            return
        }

        if (projectId.isBlank()) {
            return
        }
        refreshIncompleteStoryboard(type)
    }

    suspend fun refreshIncompleteStoryboard(storyboardId: String) {
        if (storyboardId.isBlank() || projectId.isBlank()) {
            return
        }

        // The local copy keeps the same project id for the fetch across the suspension.
        val projectId = projectId
        val news = fetchHistoryPage(
            projectId = projectId,
            cursor = null,
            isInit = false,
        ) ?: return
        // Only actions 123, 242, 243 and 244 are merged. If none are present, the store is left
        // untouched.
        val storyboardMessages = news.messages.filter {
            it.action == 123 || it.action == 242 || it.action == 243 || it.action == 244
        }
        if (storyboardMessages.isEmpty()) {
            return
        }

        getStore().post { mergeHistoryMessages(it, storyboardMessages) }

        val storyboard = getStore().getState().items.filterIsInstance<StoryboardCard>()
            .firstOrNull { it.storyboardId == storyboardId }
        AppLogger.logD("refreshIncompleteStoryboardFromHistory storyboardId=$storyboardId pages=${storyboard?.pages?.size ?: 0} total=${storyboard?.totalPage ?: 0} complete=${storyboard?.hasFinishedMessageId() == true}", "GlobalZenroBexSession")
    }
}
