package app.globalchat2

import com.callelor.moment.common.bean.wss.EditSuggestionData
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionChatResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionNewSlotResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatQuateVikResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatReferStoryResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterCardResponse
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.zendario.form.RoleMentionSubmission
import app.zendario.form.UserInteraction
import app.creator.EditSuggestionBuilder
import app.globalchat.GlobalChatConfig
import app.globalchat.GlobalChatTestGroup
import app.globalchat.InputPanelMode
import app.globalchat.QueueState
import app.globalchat.resolveConversationImages
import app.globalchat.resolveGlobalChatProjectTypeValue
import app.globalchat3.buildGlobalChatLocalUserMessages
import lacp.AppLogger
import reporting.ErrorReporting
import app.util2.StringResources
import java.util.ArrayDeque
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

// 驱动全局聊天创作的会话。
class GlobalZenroBexSession {

    var job: Deferred<String>? = null
    var agentVersion: String? = null
    var agentName: String? = null
    var initParam: GlobalZenroBexInitParam? = null

    // 待补发的 session/start 请求
    var pendingStartRequest: GlobalChatSessionStartRequest? = null
    var chatScene: Int? = null
    var sessionStarted = false
    var deferredStart = false
    var editInterruptEnabled = false
    var fenbeLixState: RoleMentionSubmission? = null
    var awaitingStart = false
    val _inputText = MutableStateFlow("")
    var sourceScene: String? = null
    var projectId: String = ""
    val pendingActions = ArrayDeque<PendingSessionAction>()
    val trackedRequestIds = LinkedHashSet<String>()
    val handledMessageIds = LinkedHashSet<String>()
    val ackedMessageIds = LinkedHashSet<String>()
    val requestCache = LinkedHashMap<String, Any?>()

    // ==================== Pending 、待发请求======================
    // 首轮消息 pending：会话未建立时先本地渲染
    var pendingMessageIds: Set<String>? = null
    val stateStore = GlobalChatSocketListener()

    /**
     * Returns the first non-blank id from the init param, then the cached id, and only then
     * creates a project. A blank param id falls through, so it never overwrites a known id.
     */
    suspend fun ensureProjectId(param: GlobalZenroBexInitParam): String {
        param.projectId
            ?.takeIf { it.isNotBlank() }
            ?.let { id ->
                updateProjectId(id)
                return id
            }
        projectId.takeIf { it.isNotBlank() }?.let { return it }

        // Concurrent callers share one in-flight creation instead of each creating a project.
        val current =
            job ?: feature.async { createProject() }.also {
                job = it
            }
        return try {
            current.await().also { updateProjectId(it) }
        } finally {
            // Clears the job only if it is still the one awaited, so a newer job started meanwhile
            // is kept. On failure the exception propagates and the cleared job lets the next call
            // try again.
            if (job == current) {
                job = null
            }
        }
    }

    suspend fun resolveProjectIdForExitDelete(): String {
        projectId.takeIf { it.isNotBlank() }?.let { return it }
        // updateProjectId mirrors every accepted id into _inputText, so this still finds the last
        // id.
        _inputText.value.takeIf { it.isNotBlank() }?.let { return it }
        initParam?.projectId?.takeIf { it.isNotBlank() }?.let { return it }

        // Never starts a creation here. With no job in flight there is no id, so "" is returned.
        val current = job ?: return ""
        return try {
            current.await().also { updateProjectId(it) }
        } catch (e: Exception) {
            AppLogger.logE(
                "resolveProjectIdForExitDelete failed: ${e.message}",
                "GlobalZenroBexSession",
            )
            ""
        } finally {
            if (job == current) {
                job = null
            }
        }
    }

    fun resolveProjectTypeValue(): Int =
        resolveGlobalChatProjectTypeValue(
            initParam,
            store.state.projectConfig.projectTypeValue,
            store.state.entryType,
        )

    fun retryPendingSessionActions() {
        if (pendingActions.isEmpty()) return
        // Actions wait for an id, a connection and, if a start request is pending, a started
        // session.
        val ready =
            projectId.isNotBlank() &&
                WebSocketProxy.isConnected() &&
                (sessionStarted || pendingStartRequest == null)
        if (!ready) return
        // Replays in FIFO order. It stops after the first action that drops the connection or
        // leaves a reply pending, and the rest stay queued for a later call.
        while (pendingActions.isNotEmpty()) {
            val next = pendingActions.removeFirst()
            AppLogger.logD(
                "retryPendingSessionActions: scene=${next.scene}, remaining=${pendingActions.size}",
                "GlobalZenroBexSession",
            )
            next.retry()
            if (!WebSocketProxy.isConnected() || store.state.isReplyPending) break
        }
    }

    // 发送 project/background 请求
    fun sendProjectBackgroundRequest() {
        val id = projectId
        if (id.isBlank()) return
        WebSocketProxy.sendMessage(EditSuggestionBuilder.buildProjectBackgroundRequest(id))
    }

    // 发送单轮编辑建议请求
    fun sendEditSuggestion(
        action: UserInteraction,
        interactionType: Int?,
        restoreOnFailed: () -> Unit,
    ) {
        val cleanText = action.content.trim()
        if (cleanText.isBlank()) return

        // The lambda re-enters this method, so a queued action repeats the trim and blank check
        // when it runs.
        when (
            prepareSession("sendRoundEditSuggestion") {
                sendEditSuggestion(
                    action = action,
                    interactionType = interactionType,
                    restoreOnFailed = restoreOnFailed,
                )
            }
        ) {
            QueueState.READY -> Unit
            // Only a blocked session restores the input. A queued action keeps it, because it will
            // be sent later.
            QueueState.BLOCKED -> {
                restoreOnFailed()
                return
            }
            QueueState.QUEUED -> return
        }

        val param = initParam
        val state = store.state
        val request =
            EditSuggestionBuilder.buildEditSuggestionRequest(
                projectId = projectId,
                currentPageIndex = state.curPageIndex,
                pageDataList = state.pageDataList,
                text = cleanText,
                trackInfo = buildTrackInfo(param),
                isEnabled = action.isEnabled,
                agentMode = state.isAgentMode,
                conversationImages = resolveConversationImages(
                    state = state,
                    projectType = resolveProjectTypeValue(),
                    includeReferences = true,
                ),
            )

        val requestId = request.requestId
        val requestBypassAgent =
            (request.data as EditSuggestionData?)?.bypassAgent == true
        val localMessages =
            buildGlobalChatLocalUserMessages(
                request = request,
                mode = creationMode,
                text = cleanText,
                interactionType = interactionType,
                bypassAgent = requestBypassAgent,
            )
        // The local copy renders before the send. On failure it is removed by requestId, so the
        // list matches what the server saw.
        store.update { current ->
            current.copy(messages = current.messages + localMessages)
        }

        chatFeature.tracker.registerPendingRequest(request)

        if (!WebSocketProxy.sendMessage(request)) {
            // Settles the registration made above, so a request that was never sent does not stay
            // pending.
            chatFeature.tracker.settlePendingRequest(request)
            store.update { state ->
                state.removeLocalMessages(requestId)
            }
            restoreOnFailed()
            handleSendFailed("sendRoundEditSuggestion")
            return
        }

        chatFeature.tracker.trackMessageSend(
            request = request,
            properties = mapOf(
                "text_length" to cleanText.length,
                "interaction_type" to (interactionType ?: ""),
                "bypass_agent" to requestBypassAgent,
            ),
        )
        val sentRequest = request.data as EditSuggestionData?
        if (!sentRequest?.conversationImages.isNullOrEmpty()) {
            val input = chatFeature.input
            input.inputStore.update { input.markUploadableImagesAsSent(it) }
            val currentInput = chatFeature.input
            currentInput.inputStore.update { currentInput.clearTransientRecordedImages(it) }
        }
    }

    // 充值后补发一条文本回复。
    fun sendTransientReplyAfterRecharge() {
        when (
            prepareSession("sendTransientReplyAfterRecharge") {
                sendTransientReplyAfterRecharge()
            }
        ) {
            QueueState.READY -> Unit
            QueueState.BLOCKED -> {
                ErrorReporting.logWithValue(
                    "sendTransientReplyAfterRecharge blocked: projectId=",
                    projectId,
                    "GlobalZenroBexSession",
                )
                return
            }
            QueueState.QUEUED -> return
        }

        val param = initParam
        val replyText = StringResources.getString(R.string.home_generate_story)
        val state = store.state
        val projectType = resolveProjectTypeValue()
        val request =
            GlobalChatSessionReplyRequest(
                projectId = projectId,
                chatScene = chatScene,
                text = replyText,
                projectType = projectType,
                pageIndex = 0,
                sourceScene = sourceScene,
                pageOrigin = param?.source,
                extras = GlobalChatConfig.toGlobalChatRequestExtras(param?.extras),
                globalChatGroup = currentGlobalChatGroup(),
                agentMode = state.isAgentMode,
                silent = true,
                trackInfo = buildTrackInfo(param),
            )

        // Both flags are snapshotted so a failed send can restore the state the user had before.
        val previousWaitingAiText = store.state.isWaitingAiText
        val previousIsInputEnabled = store.state.isInputEnabled
        // Shows the waiting state before sending, so a fast reply cannot arrive before the flag is
        // set.
        store.update { it.copy(isWaitingAiText = true, ) }
        val sent = WebSocketProxy.sendMessage(request)

        if (sent) {
            AppLogger.logD(
                "sendTransientReplyAfterRecharge sent: requestId=${request.requestId}",
                "GlobalZenroBexSession",
            )
            return
        }

        store.update {
            it.copy(
                isWaitingAiText = previousWaitingAiText,
                isInputEnabled = previousIsInputEnabled,
            )
        }
        AppLogger.logE(
            "sendTransientReplyAfterRecharge failed: requestId=${request.requestId}",
            "GlobalZenroBexSession",
        )
        handleSendFailed("sendTransientReplyAfterRecharge")
    }

    fun updateProjectId(newProjectId: String) {
        // A blank id is ignored, so a failed or empty result never clears the current project.
        if (newProjectId.isBlank()) return
        val isNewProject = projectId != newProjectId
        projectId = newProjectId
        // Agent info and acked ids belong to one project. They are reset only when the id changes,
        // and kept when the same id is set again.
        if (isNewProject) {
            agentVersion = null
            agentName = null
            ackedMessageIds.clear()
        }
        _inputText.update { newProjectId }
        store.update { state -> state.copy(currentProjectId = newProjectId) }
        fetchAgentVersionIfNeeded(newProjectId)
    }
    // ========== Pending ==========

    fun setPendingMessageState(
        messageIds: Set<String>,
        needsAiTreatment: Boolean,
        isInputDisabled: Boolean,
        replyTarget: RoleMentionSubmission?,
    ) {
        pendingMessageIds = messageIds
        // Start is also awaited with no text messages, if treatment applies and there are images
        // to upload.
        awaitingStart = messageIds.isNotEmpty() || (needsAiTreatment && chatFeature.input.hasUploadableImages(store.state))
        deferredStart = needsAiTreatment
        editInterruptEnabled = isInputDisabled
        fenbeLixState = replyTarget
    }

    // 存在未上传的图片且处于 treatment1 实验组时返回 true
    fun isImageTreatmentEligible(images: List<ImageData>): Boolean {
        // All four must hold: a multi-upload entry, at least one image without a cdnPath, the
        // input panel, and the "treatment1" group.
        return store.state.isPhotoMultiUploadEntry &&
            images.any { it.cdnPath.isBlank() } &&
            store.state.curPageType == InputPanelMode.INPUT &&
            GlobalChatTestGroup.resolveGroup(initParam?.globalChatGroup) == "treatment1"
    }

    fun sendUserText(text: String, replyTarget: RoleMentionSubmission?) {
        val param = initParam ?: return
        // nanoTime gives a process-local unique id for the optimistic message.
        val messageId = "local_${System.nanoTime()}"
        // A reply target's display text replaces the typed text.
        val content = replyTarget?.displayText ?: text.trim()
        val hasUploadableImages = chatFeature.input.hasUploadableImages(store.state)
        // Nothing is sent when there is neither text nor an uploadable image.
        if (content.isNotBlank() || hasUploadableImages) {
            val shouldTreatImages = isImageTreatmentEligible(store.state.baseImageList)
            // The treatment path takes over completely. No local message is appended here and no
            // session is started.
            if (shouldTreatImages) {
                feature.launch {
                    upscaleUploadableImages(param, text, replyTarget)
                }
                return
            }
            // An image-only send has no text message to track, so the pending set is empty but
            // start is still awaited.
            pendingMessageIds = if (content.isBlank()) emptySet() else setOf(messageId)
            awaitingStart = content.isNotBlank() || hasUploadableImages
            store.update { currentState ->
                currentState.appendChatMessage(
                    localMessageId = messageId,
                    text = content,
                )
            }

            initializeNewSession(
                param = param,
                text = content.takeIf { it.isNotBlank() },
                recordedMethods = chatFeature.input.recordedMethods,
                replyTarget = replyTarget,
            )
        }
    }

    fun updateChatSceneFromResponse(response: WSResponse) {
        val scene =
            when (response) {
                is QuestionChatResponse -> response.data?.chatScene
                is QuestionNewSlotResponse -> response.data?.chatScene
                is GlobalChatReferStoryResponse -> response.data?.chatScene
                is GlobalChatQuateVikResponse -> response.data?.chatScene
                is OCCharacterCardResponse -> response.data?.chatScene
                else -> null
            } ?: return
        chatScene = scene
        store.update { it.copy(chatScene = scene) }
    }
}
