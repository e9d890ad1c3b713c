package app.globalchat2

import androidx.constraintlayout.compose.bu_2
import chat.ChatMessage
import app.globalchat.InputPanelMode
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.user.isRemixProjectType
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import com.callelor.moment.common.bean.wss.globalchat.RemixContext
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import creator.AddStoryStateUpdate
import app.globalchat.BaseImageUploadBatchResult
import app.globalchat.GlobalChatConfig
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.GlobalZenroBexViewModel
import app.globalchat.ImageGenerateViewModel
import creator.ImageUploadResult
import creator.StartImageUploadTask
import creator.isInteractiveStoryProjectType
import creator.markLastEditableUserText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.bny_2
import kotlinx.coroutines.flow.egy_2
import kotlinx.coroutines.flow.eun_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import lacp.AppLogger.logD
import mapper.toImageInfo
import tracking.GlobalChatSessionConfig
import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Global chat creator session: its state fields and the helpers
 * that build start requests, upload base images and update the session state.
 */
class GlobalZenroBexSession {

    class SessionStateException(message: String, val retryable: Boolean = false) : IllegalStateException(message)

    var scope: CoroutineScope? = null

    var creatorViewModel: GlobalZenroBexViewModel? = null
    var chatConfig: GlobalChatConfig? = null
    var editMode: ImageGenerateViewModel? = null

    var uploader: FileUploader? = null
    @Volatile var closed = false

    var job: bny_2? = null
    var agentVersion: String? = null

    var baseImageUploadJob: bny_2? = null
    var pendingKey: String? = null
    var baseImageState: BaseImageUploadBatchResult? = null
    var baseImagesSignature: String? = null

    var initParam: GlobalZenroBexInitParam? = null
    var enteredChatEventPosted = false

    var startPending = false
    var pendingStartRequest: GlobalChatSessionStartRequest? = null

    var sessionConfig: GlobalChatSessionConfig? = null
    var sessionStarted = false
    var startRequestSent: Boolean = false
    var deferredStart: Boolean = false
    var editInterruptEnabled = false

    var fenbeLixState: InputPanelMode? = null
    var awaitingStart = false

    val creationConfigUseCase: Lazy<*>

    val creationConfigUseCaseLazy: Lazy<*>

    val agentVersionLazy: Lazy<*>

    var pendingAction: Function0<*>? = null
    val listeners: CopyOnWriteArraySet<Any?>
    val mutableEvents: egy_2<*>
    val events: eun_2<*>
    var conversationId: String? = null
    var draftId: String? = null
    val pendingMessages: ArrayDeque<Any?>

    // Request ids of start requests that are still waiting for their response
    val pendingRequestIds: LinkedHashSet<String>
    var pendingMessageIds: Set<String> = emptySet()

    /**
     * Character images keep their URL as given, even if blank. Other images are trimmed and
     * dropped when blank. Returns null rather than an empty list when nothing is left.
     */
    fun resolveInitialInputConversationImages(param: GlobalZenroBexInitParam, sourceId: String?): List<ConversationImage>? {
        val images = param.initialInputConversationImages ?: emptyList()
        if (images.isNotEmpty()) {
            val resolved = images.mapNotNull { image ->
                if (image.isCharacterImage) {
                    image.copy(image.imageUrl, sourceId)
                } else {
                    image.imageUrl.trim().takeIf { it.isNotEmpty() }?.let { url -> image.copy(url, sourceId) }
                }
            }
            if (resolved.isNotEmpty()) {
                return resolved
            }
        }
        return null
    }

    fun resolveRemixContextForStart(param: GlobalZenroBexInitParam): RemixContext? {
        if (!isRemixProjectType(projectType())) {
            return null
        }
        val remixSource = requireViewModel().currentState().remixSource
        // remixId wins over templateId, and blank values count as absent. param.remixContext is
        // used only when neither id is present.
        val remixId = remixSource.remixId?.takeIf { !it.isBlank() }
            ?: remixSource.templateId?.takeIf { !it.isBlank() }
        val context = remixId?.let {
            RemixContext(it, remixSource.title?.takeIf { title -> !title.isBlank() })
        }
        return context ?: param.remixContext
    }

    fun resolveStartBaseImageUploadScene(): Int {
        if (isInteractiveStoryProjectType(projectType())) {
            return 24
        }
        return 1
    }

    fun reuseQuateVikForStart(param: GlobalZenroBexInitParam): QuateVikItem? {
        // The id from the art style takes precedence over preSelectedStyleId. A style is returned
        // as long as either the id or the name is present.
        val styleId = param.preSelectedQuateVik?.style_id?.takeIf { !it.isBlank() }
            ?: param.preSelectedStyleId?.takeIf { !it.isBlank() }
        val styleShowName = param.preSelectedQuateVik?.style_show_name?.takeIf { !it.isBlank() }
        if (styleId == null && styleShowName == null) {
            return null
        }
        return QuateVikItem(styleId, styleShowName)
    }

    fun rollbackAddStoryStartIfNeeded() {
        // Without an init param nothing is reset, not even the start flags.
        val param = initParam ?: return
        // Captured before pendingMessageIds is cleared below, so the state update still gets the
        // ids to roll back.
        val removedIds = pendingMessageIds
        deferredStart = false
        editInterruptEnabled = false
        fenbeLixState = null
        pendingMessageIds = emptySet()
        awaitingStart = false
        pendingStartRequest?.requestId?.let { pendingRequestIds.remove(it) }
        // The state is only updated when ids were pending, so a rollback with nothing added leaves
        // the UI state alone.
        if (removedIds.isNotEmpty()) {
            requireViewModel().updateState(AddStoryStateUpdate(this, param, removedIds, 8))
        }
    }

    fun toBaseImageInfosForStart(list: List<ImageData>): List<ImageInfo> {
        // Images with a null or blank URL are dropped.
        return list.mapNotNull { data ->
            data.toImageInfo().takeIf { info -> info.url?.isBlank() == false }
        }
    }

    suspend fun trimFullHistoryForRoundUndo(roundId: String?): Any? {
        // A null or blank round id returns null without touching history.
        val id = roundId?.takeIf { !it.isBlank() } ?: return null
        return runHistoryUpdate(TrimFullHistoryTask(this, id, null, 0))
    }

    fun trySendPendingStartRequest(trigger: String) {
        val request = pendingStartRequest ?: return
        // Once the session has started, the queued request is discarded instead of sent, and its
        // request id is no longer tracked as pending.
        if (sessionStarted) {
            pendingStartRequest = null
            sessionConfig = null
            pendingRequestIds.remove(request.requestId)
            requireViewModel().updateState(SessionStateUpdate(this, 1))
            return
        }
        // Guards against sending the same start request twice when several triggers fire.
        if (startRequestSent) {
            logD(
                "trySendPendingStartRequest skipped: already sent, trigger=$trigger, projectId=${request.projectId}",
                "GlobalZenroBexSession"
            )
            return
        }
        val requestId = request.requestId
        val projectId = request.projectId
        logD(
            "trySendPendingStartRequest: trigger=$trigger, requestId=$requestId, projectId=$projectId",
            "GlobalZenroBexSession"
        )
        val trackingContext = sessionConfig
        requireChatConfig().tracker.trackStartRequestAttempt(request)
        // startRequestSent is set only on a successful send. On failure the request stays queued,
        // so a later trigger can retry it.
        if (WebSocketProxy.sendMessage(request)) {
            startRequestSent = true
            requireChatConfig().tracker.sentRequests[request.requestId] = request
            val text = request.data?.text
            val baseImages = request.data?.baseImages
            val conversationImages = request.data?.conversationImages
            // For example, 12 characters of text with one conversation image and two base images
            // gives text_length 12 and image_count 3; a missing text or list counts as 0.
            requireChatConfig().tracker.trackRequestSent(
                request,
                mapOf(
                    "text_length" to (text ?: "").length,
                    "image_count" to (conversationImages ?: emptyList()).size + (baseImages ?: emptyList()).size
                ),
                trackingContext
            )
            return
        }
        requireViewModel().updateState(SessionStateUpdate(this, 2))
    }

    suspend fun uploadQuestionBaseImage(index: Int, data: ImageData, source: String): ImageUploadResult {
        // An image that already has a CDN path is returned as is, without upload tracking.
        if (!data.cdnPath.isBlank()) {
            return ImageUploadResult(index, data)
        }
        requireChatConfig().tracker.trackImageUploadStart(source, data.photoSource)
        // Suspends until the launched upload task resumes the continuation with its result.
        return suspendCancellableCoroutine { continuation ->
            requireScope().launch(block = bu_2(this, data, continuation, index, source, null, 4))
        }
    }

    suspend fun uploadStartImage(index: Int, data: ImageData, scene: Int, source: String): ImageUploadResult {
        if (!data.cdnPath.isBlank()) {
            return ImageUploadResult(index, data)
        }
        requireChatConfig().tracker.trackImageUploadStart(source, data.photoSource)
        return suspendCancellableCoroutine { continuation ->
            requireScope().launch(block = StartImageUploadTask(this, data, scene, continuation, index, source, null))
        }
    }

    /**
     * One image, or none, uses the plain name "base_image". Two or more are numbered from 1, so
     * three images become base_image_1, base_image_2 and base_image_3.
     */
    fun withBaseImageRequestNames(list: List<ImageInfo>): List<ImageInfo> {
        if (list.size <= 1) {
            return list.map { info -> info.copy(name = "base_image") }
        }
        return list.mapIndexed { i, info -> info.copy(name = "base_image_" + (i + 1)) }
    }

    // Drops replaced messages, appends the start request's user messages and marks the last editable one
    private fun appendStartRequestUserMessagesState(
        messages: List<ChatMessage>,
        isWaitingForReply: Boolean,
        removedIds: Set<String>,
        state: GlobalZenroBexUiState
    ): GlobalZenroBexUiState {
        // Removed ids are filtered out first, so a message that is both removed and re-sent ends
        // up once, at the end. Each new message then replaces any existing entry with the same id
        // and moves to the tail; duplicate ids within messages keep only the last one.
        var updated: List<ChatMessage> = state.messages.filter { !removedIds.contains(it.id) }
        for (message in messages) {
            updated = updated.filter { it.id != message.id } + message
        }
        val newState = state.copy(
            messages = markLastEditableUserText(updated, state.editState),
            isWaitingForReply = isWaitingForReply
        )
        return requireChatConfig().stateReducer.reduce(newState)
    }
}
