/*
 * Runs one chat-creation session on behalf of a view model. bind must come first: it supplies the
 * scope, store, dependencies and uploader, and getStore, getChatFeature and requireScope throw
 * until then. start loads the creation config, applies any draft, registers a WebSocket listener
 * and loads history; live responses are buffered during that load and then go through
 * handleWebSocketMessage. That method skips responses whose key is already processed and reduces
 * the rest into the store through handleResponse. Outgoing replies pass prepareSessionAction,
 * which blocks them during uploads or queues a retry while the socket is away; base image uploads
 * reuse a result cached under the image list's key.
 */
package app.globalchat2

import com.callelor.moment.common.bean.wss.code.MessageAction
import app.globalchat.BaseImageUploadBatchResult
import app.globalchat.GlobalZenroBexStore
import app.globalchat.InputPanelMode
import app.globalchat.baseImageUploadKey
import app.globalchat.isFenbeLixProjectType
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import app.zendario.uploadImage
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import com.callelor.moment.home.page.zendario.api.instance
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import lacp.AppLogger as Logger
import app.toast.ToastUtils
import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.user.isRemixProjectType
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage
import com.callelor.moment.common.bean.wss.globalchat.RemixContext
import com.callelor.moment.common.upload.FileUploader
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.GlobalZenroBexViewModel2
import app.globalchat.ImageGenerateViewModel
import app.globalchat.ImageResult
import app.globalchat.markLastEditableUserText
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import lacp.AppLogger.logD
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest
import app.zendario.form.AiChatCardMessage
import app.zendario.form.AiText
import app.zendario.form.QuateVikCard
import app.zendario.form.OCCharacterCard
import app.zendario.form.ConfirmCard
import app.zendario.form.Identifiable
import app.zendario.form.FenbeLixFormCard
import app.zendario.form.MessageKind
import app.zendario.form.QuestionCard
import app.zendario.form.ReferStoryCard
import app.zendario.form.OCCharacterSaveGuideCard
import app.zendario.form.Status
import app.zendario.form.StoryboardCard
import app.zendario.form.UserBaseImageList
import app.zendario.form.UserImage
import app.zendario.form.UserReferImageGrid
import app.zendario.form.UserText
import app.globalchat.DiscardedImageResult
import app.globalchat.LocalEditApplier
import app.globalchat.RetryableFailedImageResult
import app.globalchat.SuccessImageResult
import app.globalchat3.removeLocalUserMessagesByRequestId
import app.zendario.CreationConfigUseCase
import app.zendario.GetProjectAgentVersion
import com.callelor.moment.common.upload.OssUrlUtils
import app.wellevex.toImageData
import app.zendario.MessageFetchUseCase
import app.globalchat.ChatStateReducer
import app.globalchat.DraftStateReducer
import app.globalchat.GlobalZenroBexDependencies
import app.globalchat.GlobalChatTestGroup
import app.globalchat.ImageUploadUiState
import app.globalchat.UploadState
import app.globalchat.isFenbeLixDraft
import lacp.AppLogger
import android.os.SystemClock
import app.zendario.form.GlobalChatRoleMentionSubmission
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.common.bean.wss.QueueDisplayType
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting
import com.callelor.moment.common.bean.wss.queueDisplayType
import app.config2.ConfigLoader
import app.zendario.CreationConfig
import app.zendario.keys.TaskStatus
import app.zendario.keys.InputMethod
import app.zendario.keys.QueueState
import app.globalchat.QueueState as SessionQueueState
import lubs.CreatorMessageSnapshot
import feature.config.ConfigParsers
import feature.config.FeatureConfigs
import app.globalchat.fenbeLixBillingState
import app.creator.ZendaRioUtil
import kotlin.jvm.internal.Ref
import remix2.RemixUiState
import app.config.ConfigManager
import java.util.LinkedHashSet
import app.zendario.form.ContentItem
import com.callelor.moment.home.HomeStrings as HomeStringRes
import app.content.type.shouldUseLegacyGlobalChatInputPage
import app.util2.StringResources
import app.globalchat3.toImageUrls
import app.globalchat3.validConversationImages
import com.callelor.moment.common.bean.wss.globalchat.ViewStoryboardRequest
import app.zendario.form.StoryboardPage
import app.zendario.form.UserChatInputImageGrid
import app.zendario.form.toPageKey
import app.zendario.MessageFetchUseCase.MessageFetchResult
import app.globalchat.ChatHistoryPageSize
import app.globalchat.toGlobalChatRequestExtras
import app.globalchat3.buildGlobalChatLocalUserMessages
import app.toast.ToastUtils2
import drawable.CommonStrings
import com.bytedance.applog.AppLog
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.ProjectBackgroundRequest
import com.callelor.moment.common.bean.wss.globalchat.StoryboardCardAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import com.callelor.moment.common.bean.wss.MessageResponse
import com.callelor.moment.common.bean.wss.SingleImageOperateFinishedResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatStartGenerateResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardFinishedResponse
import app.globalchat.BalanceWarning
import app.globalchat.IgnoredEvent
import app.globalchat.ResponseMapper
import app.conversation.mode.ConversationReplyMode
import app.conversation.mode.TriggerMode
import java.util.ArrayList
import java.util.LinkedHashMap
import app.zendario.keys.ImageAction
import app.wellevex.toImageInfo
import app.event2.AppEvents
import app.event2.BaseImagesInvalidated
import app.event2.EnteredChat
import app.globalchat.hasUploadingInputImages
import com.callelor.moment.home.HomeStrings
import java.util.concurrent.CancellationException
import app.globalchat.ConcurrentCreationLimit
import app.globalchat.DailyImageLimit
import app.globalchat.GlobalChatDelayConfig
import app.globalchat.InsufficientBalance
import app.globalchat.FenbeLixPreview
import app.globalchat.Messages
import app.globalchat.QuestionOptionsPatch
import app.globalchat.RiskResult
import app.globalchat.RoundEditUndoFinished
import app.globalchat.Message2 as SingleMessage
import app.globalchat.Toast as ToastMessage
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatQuateVikResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatReferStoryResponse
import app.conversation.mode.CreationInspirationViewModel.PendingQuestionOptionsReveal
import kotlinx.coroutines.delay
import app.message.MessageContentType
import com.callelor.moment.common.bean.wss.EditSuggestionData
import com.callelor.moment.common.bean.wss.zenrobex.QuestionChatResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionNewSlotResponse
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterCardResponse
import app.creator.EditSuggestionBuilder
import app.globalchat.resolveConversationImages
import app.globalchat.resolveGlobalChatProjectTypeValue
import reporting.ErrorReporting
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import app.globalchat.ImageUploadBatch
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.asStateFlow

/**
 * 聊天创作者会话核心类：负责 WebSocket 监听注册、历史消息拉取，以及底图上传结果的缓存与合并。
 */
internal class GlobalZenroBexSession @JvmOverloads constructor(
    private val isCreationThreeTabRedesignEnabled: () -> Boolean = FeatureConfigs::isCreationTabRedesignEnabled,
    private val currentTimeMillis: () -> Long = { System.currentTimeMillis() },
) {
    // Set together with scope by bind and cleared together with it by release.
    internal var sessionScope: CoroutineScope? = null
    // Assigned by bind; getStore throws while this is still null.
    internal var store: GlobalZenroBexStore? = null
    // Assigned by bind and read only through the imageUploadUseCase getter, which throws while it
    // is null.
    private var boundImageUploadUseCase: FileUploader? = null

    // Makes release run once; bind sets it back to false so a re-bound session can be released
    // again.
    @Volatile
    internal var isReleased = false
    // Start request waiting to go out. trySendPendingStartRequest sends it. It is cleared once the
    // session has started, either by the first successful socket response or by a later send
    // attempt that finds the session started.
    internal var pendingStartRequest: GlobalChatSessionStartRequest? = null
    private var lastRequestId: String? = null
    private var lastMessageId: String? = null

    /** 正在进行中的底图上传请求及其对应的图片 key。 */
    private var pendingBaseImagesUpload: Deferred<BaseImageUploadBatchResult>? = null
    // Key of the images behind pendingBaseImagesUpload; clearBaseImagesUploadRequest resets the
    // two together.
    private var pendingBaseImagesUploadKey: String? = null

    /** 最近一次完整成功的底图上传结果及其对应的图片 key。 */
    private var cachedBaseImagesUploadResult: BaseImageUploadBatchResult? = null
    // Written only by cacheBaseImagesUploadResult, and only for a result without retryable
    // failures.
    private var cachedBaseImagesKey: String? = null

    internal var initParam: GlobalZenroBexInitParam? = null
    // Makes postEnteredChatEvent emit EnteredChat at most once per session instance.
    private var hasPostedEnteredChatEvent = false
    // Read by the view model's input context; it mirrors sessionStarted, which the start ack sets.
    internal val isSessionStarted: Boolean
        get() = sessionStarted
    private var startRequest: GlobalChatSessionStartRequest? = null
    private var pendingNodeType: Int? = null
    // Guards fetchHistory against re-entry. fetchHistory resets it before it flushes the buffered
    // responses.
    private var isFetchingHistory = false
    private var isLoadingMoreHistory = false
    private var sessionStartedAtMs = 0L
    private var historyCursor: String? = null
    private var lastHistoryFetchAtMs = 0L
    // Cancelled by release along with the other session jobs.
    private var historyJob: Job? = null
    private var hasMoreHistory = false
    private var isFenbeLixCardGenerationHintActive = false
    private var isHistoryUndoRestoring = false
    internal var isWebSocketConnected = false
    private var isBound = false

    // Created on first use by loadCreationConfig.
    private val loadCreationConfigUseCase by lazy { CreationConfigUseCase() }
    // Used by fetchAgentVersionAction to query the agent version for a project id.
    private val getProjectAgentVersionUseCase by lazy { GetProjectAgentVersion() }
    // Run once and then cleared by release.
    private var onReleased: (() -> Unit)? = null
    // Every project id a listener was registered for, so release can unregister each one.
    // Iterating a CopyOnWriteArraySet reads a snapshot, so release's loop does not see changes
    // made during the loop.
    private val registeredListenerProjectIds = CopyOnWriteArraySet<String>()
    private val _events = MutableSharedFlow<Any>()
    val events: SharedFlow<Any> = _events.asSharedFlow()
    private var currentRequestId: String? = null
    // Stays empty until updateProjectId receives a non-blank id. prepareSessionAction blocks all
    // sends while it is blank.
    internal var projectId: String = ""
    private val pendingResponses = ArrayDeque<WSResponse<*>>()
    // Keys from resolveResponseKey for responses already applied. handleWebSocketMessage drops a
    // response whose key is here. Round-undo trimming clears the set and rebuilds it from the kept
    // history.
    private val processedResponseKeys = LinkedHashSet<String>()
    // Responses in display order. Older history pages go in at the front, live responses are added
    // at the end, and round undo cuts it back.
    internal val fullHistoryResponses = ArrayList<WSResponse<*>>()
    private val pendingImages = ArrayList<ImageData>()
    internal val suppressStartRequestTextMessageIds = LinkedHashSet<String>()
    // Holds the start request's id while it is pending. rollbackAddStoryStartIfNeeded and
    // trySendPendingStartRequest remove it.
    private val pendingRequestIds = LinkedHashSet<String>()
    private val finishedStoryboardIds = LinkedHashSet<String>()
    private val requestSlotById = mutableMapOf<String, Int>()
    private var knownMessageIds: Set<String> = emptySet()
    // A single listener instance, registered under each project id. release unregisters that same
    // instance for every recorded id.
    private val webSocketListener = GlobalChatSocketListener(this, 0)

    private val imageUploadUseCase: FileUploader
        get() = requireNotNull(boundImageUploadUseCase) { "GlobalZenroBexSessionFeature is not bound" }

    // Carries a retryable flag. uploadImagesSafely shows this exception's own message only when
    // the flag is true; otherwise it shows the generic retry text.
    internal class SessionStateException(
        message: String,
        val retryable: Boolean = false
    ) : IllegalStateException(message)

    // Shown as the error text and toast whenever a base image upload ends in a retryable failure.
    internal fun baseImageUploadRetryableFailureMessage(): String =
        StringResources.getString(R.string.home_global_chat_base_image_upload_failed_retry)

    // Caches a completed upload result under the images' joined key, so a later identical list can
    // reuse it. Either way the reference to the running upload is dropped.
    private fun cacheBaseImagesUploadResult(images: List<ImageData>, result: BaseImageUploadBatchResult) {
        // 存在可重试失败时不缓存，下次仍需重新上传
        if (result.retryableFailedResults.isNotEmpty()) {
            clearBaseImagesUploadRequest()
            return
        }
        /**
         * The key comes from the list as passed, so the same images in a different order give a
         * different key; for example, images keyed a and b give a|b.
         */
        cachedBaseImagesKey = baseImagesKey(images)
        cachedBaseImagesUploadResult = result
        clearBaseImagesUploadRequest()
    }

    /** One key per ordered image list: the images' upload keys joined, so only the same images share a key. */
    private fun baseImagesKey(images: List<ImageData>): String =
        images.joinToString("|") { baseImageUploadKey(it) }

    private fun clearBaseImagesUploadRequest() {
        pendingBaseImagesUploadKey = null
        pendingBaseImagesUpload = null
    }

    // Bumps a counter instead of setting a flag, so each call gives a new value (for example 3
    // becomes 4) even when the previous signal was never reset.
    internal fun dispatchStartGenerateHomeSignal() {
        getStore().update { it.copy(startGenerateHomeSignal = it.startGenerateHomeSignal + 1) }
    }

    // Loads history in one pass. It fetches the newest page and lets loadAllHistory walk older
    // pages until something displayable appears. It marks every response processed, replaces the
    // held history, renders it, and finally flushes the live responses buffered during the load.
    // While a fetch is already running, a second call returns at once.
    private suspend fun fetchHistory(projectId: String) {
        if (isFetchingHistory) return
        isFetchingHistory = true
        // Live responses arriving while the history loads are held and handled after it.
        buffering = true
        // Captured before rendering and written back afterwards, so the page mode after the
        // history replay is the one from before the load.
        val previousInputMode = getStore().state.curPageType
        getStore().update { it.copy(isHistoryLoading = true) }
        val firstPage = queryHistoryPage(projectId, null, true)
        if (firstPage == null) {
            // The failed flag is set only when no history is held yet. A failed reload after
            // earlier history loaded leaves it false, and the held messages stay on screen.
            getStore().update { it.copy(isHistoryLoadFailed = fullHistoryResponses.isEmpty()) }
        } else {
            // The first page is passed in so loadAllHistory can continue from its cursor instead
            // of fetching it again.
            val page = loadAllHistory(projectId, firstPage)
            val responses = page.messages
            for (response in responses) {
                // Marking happens before the buffer is flushed, so a buffered live copy of any of
                // these responses is dropped as a duplicate.
                markResponseProcessed(response)
            }
            fullHistoryResponses.clear()
            fullHistoryResponses.addAll(responses)
            renderHistory(responses)
            getStore().update {
                it.copy(
                    curPageType = previousInputMode,
                    hasMoreHistory = page.hasMore,
                    historyCount = responses.size,
                    historyProjectId = this.projectId,
                )
            }
        }
        // The flag is reset before afterHistoryFetched, so handling a buffered response may start
        // another fetch.
        isFetchingHistory = false
        getStore().update { it.copy(isHistoryLoading = false, historyProjectId = this.projectId) }
        // Must run after renderHistory: it ends buffering and applies the held live responses on
        // top of the rendered history.
        afterHistoryFetched()
    }

    // Fallback for a round undo whose target message is not held. It fetches the page anchored at
    // that message with the reversed flag, which queryHistoryPage passes on as isNext. The result
    // replaces the held history, the processed keys and the rendered messages. It returns null,
    // leaving everything unchanged, when the fetch fails.
    private suspend fun fetchHistoryForRoundUndoTarget(messageId: String): List<WSResponse<*>>? {
        val page = queryHistoryPage(projectId, messageId, false, true)
        if (page == null) {
            Logger.logE(
                "trimFullHistoryForRoundUndo failed: messageId=$messageId not found and targeted history fetch failed",
                "GlobalZenroBexSession"
            )
            return null
        }
        // 按响应 key 去重，空 key 的响应全部保留
        val seenKeys = LinkedHashSet<String>()
        val responses = page.messages.filter { response ->
            val key = resolveResponseKey(response)
            // For example, two responses both keyed m1 keep only the first, while any number of
            // blank-key responses all stay.
            key.isBlank() || seenKeys.add(key)
        }
        fullHistoryResponses.clear()
        fullHistoryResponses.addAll(responses)
        // Keys are rebuilt from this page alone, so a response that is no longer held is handled
        // again if it arrives live.
        processedResponseKeys.clear()
        responses.forEach { markResponseProcessed(it) }
        renderHistory(responses)
        getStore().update { it.copy(hasMoreHistory = page.hasMore) }
        Logger.logD(
            "trimFullHistoryForRoundUndo fallback: messageId=$messageId fetched=${responses.size}",
            "GlobalZenroBexSession"
        )
        return responses
    }

    // Prefers the first retryable failure's message. When that failure has a null message, or
    // there is none, it falls back to the first discarded result's message, and returns null if
    // neither exists.
    private fun firstFailureMessage(result: BaseImageUploadBatchResult): String? {
        result.retryableFailedResults.firstOrNull()?.message?.let { return it }
        return result.discardedResults.firstOrNull()?.message
    }

    private fun handleSingleBaseImageInputPreUploadFailure(
        upload: Deferred<BaseImageUploadBatchResult>,
        message: String?
    ) {
        // Only the upload that is still current is acted on; a failure reported for an older,
        // replaced upload changes nothing.
        if (pendingBaseImagesUpload == upload) {
            pendingBaseImagesUploadKey = null
            pendingBaseImagesUpload = null
            // The error text is set only in INPUT mode, and the toast additionally needs a
            // non-blank message; in other modes only the uploading flag is cleared.
            val isInputMode = getStore().state.curPageType == InputPanelMode.INPUT
            getStore().update {
                it.copy(
                    isBaseImageUploading = false,
                    baseImageUploadError = if (isInputMode) baseImageUploadRetryableFailureMessage() else null,
                )
            }
            message?.takeIf { isInputMode && it.isNotBlank() }?.let { ToastUtils.shortToast(it) }
        }
    }

    // True for every project type except the FenbeLix type; fetchAgentVersionAction combines it
    // with the agent version check.
    private fun isEditInterruptExperimentEnabled(): Boolean =
        !isFenbeLixProjectType(resolveProjectTypeValue())

    private suspend fun loadCreationConfig() {
        val result = loadCreationConfigUseCase.execute()
        // A failed config load keeps any creationConfig already in the store. A loaded one also
        // sets the text limits and the storyboard review switch.
        if (result is ConfigLoader.LoadResult.Success) {
            getStore().update { applyCreationConfig(result, it) }
        }
    }

    // A response matches when any one of its request, message or response ids equals the given id.
    private fun matchesHistoryMessageId(response: WSResponse<*>, messageId: String): Boolean =
        response.requestId == messageId || response.msgId == messageId || response.responseId == messageId

    // Rebuilds the image list from a batch result by matching each image's upload key. A success
    // replaces the image with the uploaded copy, a discarded image is removed, and a retryable
    // failure or missing result keeps the original. For example, [A, B, C] with A succeeded and B
    // discarded gives [A uploaded, C].
    private fun mergeBaseImageUploadResult(
        images: List<ImageData>,
        result: BaseImageUploadBatchResult
    ): List<ImageData> {
        if (images.isEmpty()) return images
        val itemsByKey = result.itemResults.associateBy { baseImageUploadKey(it.image) }
        return images.mapNotNull { image ->
            when (val item = itemsByKey[baseImageUploadKey(image)]) {
                is SuccessImageResult -> item.image
                is DiscardedImageResult -> null
                is RetryableFailedImageResult, null -> image
            }
        }
    }

    // The flag is set before emitting, so a second call returns even while the first is still
    // emitting.
    internal fun postEnteredChatEvent() {
        if (hasPostedEnteredChatEvent) return
        hasPostedEnteredChatEvent = true
        AppEvents.emit(EnteredChat)
    }

    // Records the id before registering, so release unregisters it later; registering the same id
    // again adds nothing to the set.
    internal fun registerWebSocketListenerForCurrentProject() {
        registeredListenerProjectIds.add(projectId)
        WebSocketProxy.registerListener(projectId, webSocketListener)
    }

    // Fetches a new project id from the server. A non-zero code throws with the server message. A
    // missing data body yields an empty string, which updateProjectId then ignores.
    private suspend fun requestProjectId(): String {
        val response = ZendaRioApi.instance.generateProjectId()
        if (response.code != 0) {
            throw IllegalStateException("generateProjectId failed: ${response.msg}")
        }
        return response.data?.projectId ?: ""
    }

    // Read by requireScope; bind sets it and release clears it.
    var scope: CoroutineScope? = null

    var creatorViewModel: GlobalZenroBexViewModel2? = null

    var editMode: ImageGenerateViewModel? = null

    var uploader: FileUploader? = null

    @Volatile var closed = false

    // The running generateProjectId request, shared by ensureProjectId and
    // resolveProjectIdForExitDelete so that only one request is made at a time. Whichever caller
    // awaits it clears it afterwards, if it is still the same job.
    var job: Deferred<String>? = null

    // Reset by updateProjectId whenever the project id changes.
    var agentVersion: String? = null

    // Awaited by uploadImages instead of starting a new upload when pendingKey matches the current
    // image signature.
    var baseImageUploadJob: Deferred<BaseImageUploadBatchResult?>? = null

    var pendingKey: String? = null

    // The last upload result without retryable failures. uploadImages reuses it while
    // baseImagesSignature equals the current image signature.
    var baseImageState: BaseImageUploadBatchResult? = null

    var baseImagesSignature: String? = null

    var enteredChatEventPosted = false

    // Set by maybeReportUpload, so BaseImagesInvalidated is emitted at most once.
    var startPending = false

    // Set by the first successful socket response. While it is false, retryPendingSessionActions
    // waits for a pending start request, and trySendPendingStartRequest sends that request.
    var sessionStarted = false

    // Set after a successful send, so later triggers do not send the start request again before it
    // is acknowledged.
    var startRequestSent: Boolean = false

    var deferredStart: Boolean = false

    var editInterruptEnabled = false

    var fenbeLixState: GlobalChatRoleMentionSubmission? = null

    // Cleared when the start request's messages are shown or rolled back, or when the session
    // starts; sendUserText and setPendingMessageState set it.
    var awaitingStart = false

    private val creationConfigUseCase by lazy { CreationConfigUseCase() }

    // Despite its name it holds the MessageFetchUseCase that queryHistoryPage uses for every
    // history page.
    private val creationConfigUseCaseLazy = lazy { MessageFetchUseCase() }

    var pendingAction: Function0<*>? = null

    var conversationId: String? = null

    var draftId: String? = null

    val pendingMessages: ArrayDeque<Any?> = ArrayDeque()

    // Ids of the local messages shown for the pending start. rollbackAddStoryStartIfNeeded removes
    // them, and the next sendStartRequestMessages replaces them.
    var pendingMessageIds: Set<String> = emptySet()

    // Prepares the initial input images for the start request, each tagged with the given usage.
    // Character images keep their URL as it is; others have it trimmed and are dropped when it is
    // empty. It returns null rather than an empty list, so two non-character images with blank
    // URLs give null.
    fun resolveInitialInputConversationImages(param: GlobalZenroBexInitParam, usage: String): List<ConversationImage>? {
        val images = param.initialInputConversationImages ?: emptyList()
        if (images.isNotEmpty()) {
            val resolved = images.mapNotNull { image ->
                if (image.isCharacterImage) {
                    image.copy(imageUrl = image.imageUrl, usage = usage)
                } else {
                    image.imageUrl.trim().takeIf { it.isNotEmpty() }?.let { url -> image.copy(imageUrl = url, usage = usage) }
                }
            }
            if (resolved.isNotEmpty()) {
                return resolved
            }
        }
        return null
    }

    fun resolveRemixContextForStart(param: GlobalZenroBexInitParam): RemixContext? {
        // Non-remix project types get no context, even when the init param carries one.
        if (!isRemixProjectType(resolveProjectTypeValue())) {
            return null
        }
        val remixSource = getStore().state.remix
        // The selected template wins over the inherited one, and blank values count as absent.
        // param.remixContext is used only when neither id is present.
        val remixId = remixSource.selectedTemplateId?.takeIf { !it.isBlank() }
            ?: remixSource.inheritedTemplateId?.takeIf { !it.isBlank() }
        // A blank source story id is sent as null, while the template id is still used.
        val context = remixId?.let {
            RemixContext(it, remixSource.sourceStoryId?.takeIf { id -> !id.isBlank() })
        }
        return context ?: param.remixContext
    }

    // Returns 24 for the FenbeLix project type and 1 for any other; question and start base image
    // uploads both take their scene from here.
    fun resolveStartBaseImageUploadScene(): Int {
        if (isFenbeLixProjectType(resolveProjectTypeValue())) {
            return 24
        }
        return 1
    }

    // The style id comes from the preselected item, then from preSelectedStyleId; the display name
    // comes only from the item. For example, only preSelectedStyleId s1 gives QuateVikItem(s1,
    // null). With both absent it returns null.
    fun reuseQuateVikForStart(param: GlobalZenroBexInitParam): QuateVikItem? {
        val styleId = param.preSelectedQuateVik?.style_id?.takeIf { !it.isBlank() }
            ?: param.preSelectedStyleId?.takeIf { !it.isBlank() }
        val styleShowName = param.preSelectedQuateVik?.style_show_name?.takeIf { !it.isBlank() }
        if (styleId == null && styleShowName == null) {
            return null
        }
        return QuateVikItem(styleId, styleShowName)
    }

    // Undoes a start that did not go through. It clears every start flag, forgets the start
    // request's id and removes the local messages shown for it, which also resets the page mode
    // and story index. Without an initParam it does nothing.
    fun rollbackAddStoryStartIfNeeded() {
        val param = initParam ?: return
        // Captured before the reset below, because the removal needs the ids that were shown.
        val removedIds = pendingMessageIds
        deferredStart = false
        editInterruptEnabled = false
        fenbeLixState = null
        pendingMessageIds = emptySet()
        awaitingStart = false
        pendingStartRequest?.requestId?.let { pendingRequestIds.remove(it) }
        if (removedIds.isNotEmpty()) {
            getStore().update { removeAddedStoryMessages(param, removedIds, it) }
        }
    }

    // Keeps only images whose converted info has a non-blank URL; a null URL is dropped too, since
    // null isBlank() is not false.
    fun toBaseImageInfosForStart(list: List<ImageData>): List<ImageInfo> {
        return list.mapNotNull { data ->
            data.toImageInfo().takeIf { info -> info.url?.isBlank() == false }
        }
    }

    /**
     * A round edit or undo finished on the server: the full history is trimmed back to the message
     * the round returned to and rendered again. The response carries nothing else to apply.
     */
    suspend fun handleHistoryResponse(response: WSResponse<*>, roundUndoFinished: RoundEditUndoFinished) {
        trimFullHistoryForRoundUndo(roundUndoFinished.messageId)
    }

    suspend fun trimFullHistoryForRoundUndo(roundId: String?): Any? {
        // A null or blank id returns null without touching the held history.
        val id = roundId?.takeIf { !it.isBlank() } ?: return null
        // The held history is cut after the round's message and rendered again. A message that is
        // not held falls back to fetching the page that holds it.
        val index = fullHistoryResponses.indexOfLast { matchesHistoryMessageId(it, id) }
        if (index < 0) {
            return fetchHistoryForRoundUndoTarget(id)
        }
        val kept = fullHistoryResponses.take(index + 1)
        fullHistoryResponses.clear()
        fullHistoryResponses.addAll(kept)
        // Keys of the responses cut away are forgotten, so a live copy of one of them is applied
        // again.
        processedResponseKeys.clear()
        kept.forEach { markResponseProcessed(it) }
        renderHistory(kept)
        return kept
    }

    // Sends the pending start request at most once. If the session has already started, the
    // request is dropped and the connecting state cleared. If it was already sent, nothing
    // happens. A failed send leaves the request pending, shows the connecting state and waits for
    // a later trigger to try again.
    fun trySendPendingStartRequest(trigger: String) {
        val request = pendingStartRequest ?: return
        if (sessionStarted) {
            pendingStartRequest = null
            pendingRequestIds.remove(request.requestId)
            getStore().update { trySendPendingStartRequestState(this, it) }
            return
        }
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
        getChatFeature().tracker.trackTechnicalRequestStart(request)
        // The request is marked sent only after sendMessage reports success.
        if (WebSocketProxy.sendMessage(request)) {
            startRequestSent = true
            val text = request.data?.text
            val baseImages = request.data?.baseImages
            val conversationImages = request.data?.conversationImages
            // For example, 2 conversation images and 1 base image are tracked as image_count 3;
            // missing lists count as 0.
            getChatFeature().tracker.trackMessageSend(
                request,
                mapOf(
                    "text_length" to (text ?: "").length,
                    "image_count" to (conversationImages ?: emptyList()).size + (baseImages ?: emptyList()).size
                )
            )
            // The photos the start carried leave the input, so the next text goes without them.
            if (!conversationImages.isNullOrEmpty()) dropSentInputImages()
            return
        }
        getStore().update { trySendPendingStartRequestActiveState(this, it) }
    }

    // Uses the same upload scene that the start base images use.
    suspend fun uploadQuestionBaseImage(index: Int, data: ImageData, source: String): ImageResult =
        uploadSingleImage(index, data, resolveStartBaseImageUploadScene(), source)

    suspend fun uploadStartImage(index: Int, data: ImageData, scene: Int, source: String): ImageResult =
        uploadSingleImage(index, data, scene, source)

    // One image through the shared FileUploader: success gives the image with its CDN path, a
    // failure or a thrown upload error gives a retryable failure with the uploader's message/code.
    private suspend fun uploadSingleImage(index: Int, data: ImageData, scene: Int, source: String): ImageResult {
        // An image that already has a CDN path is returned as a success without tracking or
        // uploading.
        if (!data.cdnPath.isBlank()) {
            return SuccessImageResult(index, data)
        }
        val tracker = getChatFeature().tracker
        tracker.trackPhotoUpload(source, data.photoSource)
        return try {
            // Bridges the callback-based uploader into a suspension. The upload runs in its own
            // coroutine in the session scope, and the isActive checks ignore a callback that comes
            // after cancellation or after an earlier result.
            suspendCancellableCoroutine { continuation ->
                requireScope().launch {
                    try {
                        imageUploadUseCase.uploadImage(
                            data,
                            scene,
                            onSuccess = { url, themeColor ->
                                tracker.trackPhotoUploadSuccess(source, url, data.photoSource)
                                if (continuation.isActive) {
                                    continuation.resume(
                                        SuccessImageResult(index, data.copy(cdnPath = url, themeColor = themeColor ?: data.themeColor))
                                    )
                                }
                            },
                            onFailure = { message, code ->
                                if (continuation.isActive) {
                                    continuation.resume(RetryableFailedImageResult(index, data, message, code))
                                }
                            }
                        )
                    } catch (e: Exception) {
                        // Cancellation is rethrown, so the launched coroutine ends as cancelled
                        // instead of resuming the caller with an error.
                        if (e is CancellationException) throw e
                        if (continuation.isActive) {
                            continuation.resumeWithException(e)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any non-cancellation error, including one from requireScope, becomes a retryable
            // failure with code -1 and the generic retry message.
            if (e is CancellationException) {
                throw e
            }
            Logger.logE("uploadSingleImage failed: " + e.message, "GlobalZenroBexSession")
            RetryableFailedImageResult(index, data, baseImageUploadRetryableFailureMessage(), -1)
        }
    }

    // A single image is named base_image; several are numbered from 1, so three images give
    // base_image_1, base_image_2 and base_image_3. An empty list stays empty.
    fun withBaseImageRequestNames(list: List<ImageInfo>): List<ImageInfo> {
        if (list.size <= 1) {
            return list.map { info -> info.copy(name = "base_image") }
        }
        return list.mapIndexed { i, info -> info.copy(name = "base_image_" + (i + 1)) }
    }

    // Drops replaced messages, appends the start request's user messages and marks the last editable one
    private fun appendStartRequestUserMessagesState(
        messages: List<Identifiable>,
        isWaitingForReply: Boolean,
        removedIds: Set<String>,
        state: GlobalZenroBexUiState
    ): GlobalZenroBexUiState {
        var updated: List<Identifiable> = state.messages.filter { !removedIds.contains(it.id) }
        for (message in messages) {
            // A message whose id is already present is moved to the end with the new content, so a
            // repeated call shows no duplicate.
            updated = updated.filter { it.id != message.id } + message
        }
        val newState = state.copy(
            messages = updated.markLastEditableUserText(state.isEditInterruptEnabled),
            isWaitingAiText = isWaitingForReply
        )
        return getChatFeature().sessionTracker.withVisibility(newState)
    }

    var isStarted = false

    var isCleared = false

    var pendingRoundKey: String? = null

    val pendingActions = ArrayDeque<PendingSessionAction>()

    val activeRequestIds = LinkedHashSet<String>()

    val knownMessageKeys = LinkedHashSet<String>()


    // Wrapper that confirms the storyboard card passed to it.
    private fun confirmStoryboardLambda2(card: StoryboardCard) {
        confirmStoryboardCard(card)
    }

    // Optimistic state for a storyboard confirm: the local messages are appended, the active card
    // cleared, input locked and an AI reply awaited.
    private fun confirmStoryboardLambda3(
        list: List<Identifiable>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val next =
            state.copy(
                messages = (state.messages + list).markLastEditableUserText(state.isEditInterruptEnabled),
                activeCardId = null,
                isInputEnabled = false,
                isWaitingAiText = true,
            )
        return getChatFeature().sessionTracker.withVisibility(next)
    }

    // Rolls back a failed confirm send. It removes the request's local messages and restores the
    // active card, input and waiting flags from the snapshot taken before the optimistic update.
    private fun confirmStoryboardLambda4(
        request: GlobalChatSessionReplyRequest,
        snapshot: GlobalZenroBexUiState,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val cleanMessages = state.messages.removeLocalUserMessagesByRequestId(request.requestId)
        val next =
            state.copy(
                messages = cleanMessages.markLastEditableUserText(state.isEditInterruptEnabled),
                activeCardId = snapshot.activeCardId,
                isInputEnabled = snapshot.isInputEnabled,
                isWaitingAiText = snapshot.isWaitingAiText,
            )
        return getChatFeature().sessionTracker.withVisibility(next)
    }

    // Applies a local edit to the first user text whose request id is in requestIds;
    // otherwise only re-marks the last editable user text.
    private fun correctEditedMessagesIfNeeded(
        list: List<Identifiable>,
        requestId: String,
        requestIds: List<String>,
        editedText: String,
        kind: MessageKind,
        images: List<ImageData>? = null,
        editable: Boolean,
    ): List<Identifiable> {
        // Index of the first user text whose request id is one of the edit targets; -1 when none
        // is.
        val matchIndex =
            list.indexOfFirst {
                (it as? UserText)?.requestId in requestIds
            }
        val hasRequestId =
            list.any {
                (it as? UserText)?.requestId == requestId
            }
        // If a user text already carries the new request id and no target matched, the edit counts
        // as applied and only the marker is recomputed. A blank edited text also only recomputes
        // the marker.
        return if (hasRequestId && matchIndex < 0) {
            list.markLastEditableUserText(editable)
        } else if (matchIndex >= 0 && editedText.isNotBlank()) {
            LocalEditApplier.applyLocalEdit(
                messages = list,
                targetRequestId = (list[matchIndex] as UserText).requestId,
                newRequestId = requestId,
                text = editedText,
                kind = kind,
                images = images,
                editable = editable,
            )
        } else {
            list.markLastEditableUserText(editable)
        }
    }

    // The JVM name avoids a clash with getChatFeature(), which has the same JVM signature as this
    // property's default getter.
    @get:JvmName("chatFeatureProperty")
    val chatFeature: GlobalZenroBexDependencies
        get() = getChatFeature()


    // Project id whose agent version fetch is running. It is cleared when that fetch returns,
    // whatever its result.
    var agentVersionInFlightForId: String? = null

    // Set only when a result was applied to the current project, so later calls for that project
    // skip the fetch. A result that was dropped leaves it unset, and a later call can fetch again.
    var agentVersionRequestedForId: String? = null

    val pendingKeys = LinkedHashSet<String>()

    private val fetchHistoryUseCase by lazy {
        MessageFetchUseCase()
    }

    // Falls back to the test group when the init param has no usable group.
    internal fun currentGlobalChatGroup(initParam: GlobalZenroBexInitParam? = this.initParam): String? =
        initParam?.globalChatGroup?.takeIf { it.isNotBlank() } ?: GlobalChatTestGroup.currentTestGroup()

    // Starts at most one agent version fetch per project id. It skips blank ids, ids whose result
    // was already applied and ids already being fetched. The in-flight mark is set before
    // launching, so a second call during the fetch returns at once.
    fun fetchAgentVersionIfNeeded(projectId: String, contextKey: String? = null) {
        if(projectId.isBlank()) {
            AppLogger.logD("fetchAgentVersion skipped: blank projectId", TAG)
            return
        }
        if(agentVersionRequestedForId == projectId) {
            AppLogger.logD("fetchAgentVersion skipped: already requested, projectId=$projectId", TAG)
            return
        }
        if(agentVersionInFlightForId == projectId) {
            AppLogger.logD("fetchAgentVersion skipped: request in progress, projectId=$projectId", TAG)
            return
        }

        agentVersionInFlightForId = projectId
        requireScope().launch { fetchAgentVersionAction(projectId, contextKey) }
    }

    private suspend fun fetchAgentVersionAction(requestedProjectId: String, contextKey: String?) {
        val versionResult = getProjectAgentVersionUseCase.execute(requestedProjectId, contextKey)
        // Cleared only if it still names this project, so a fetch started later for another id
        // keeps its mark.
        if (agentVersionInFlightForId == requestedProjectId) {
            agentVersionInFlightForId = null
        }
        // Only a known agent version other than "2" turns edit interrupt off; a failed fetch keeps it supported.
        val versionSupported =
            !(versionResult is GetProjectAgentVersion.AgentVersionResult.Success && versionResult.agentVersion != "2")
        if (versionResult is GetProjectAgentVersion.AgentVersionResult.Failed) {
            AppLogger.logD(
                "fetchAgentVersion failed, fallback supported: projectId=$requestedProjectId, msg=${versionResult.message}",
                TAG
            )
        }
        // A result for a project that is no longer current is dropped. A slow fetch therefore
        // cannot change edit interrupt for a different project.
        if (projectId != requestedProjectId) return
        agentVersionRequestedForId = requestedProjectId
        val experimentEnabled = isEditInterruptExperimentEnabled()
        val editInterruptEnabled = experimentEnabled && versionSupported
        AppLogger.logD("experimentEnabled=$experimentEnabled, editInterruptEnabled=$editInterruptEnabled", TAG)
        // Messages and the flag are changed in one copy.
        getStore().update {
            it.copy(
                messages = it.messages.markLastEditableUserText(editInterruptEnabled),
                isEditInterruptEnabled = editInterruptEnabled,
            )
        }
    }

    // Same counter bump as dispatchStartGenerateHomeSignal, applied to a given state inside an
    // update.
    private fun bumpStartGenerateHomeSignal(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        state.copy(startGenerateHomeSignal = state.startGenerateHomeSignal + 1)

    // Sets the reconnecting flag; prepareSessionAction then queues actions and handleSendFailed
    // shows the reconnecting toast.
    internal fun markWebSocketDisconnected(
        dependencies: GlobalZenroBexDependencies,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState =
        dependencies.sessionTracker.withVisibility(state.copy(isWsReconnecting = true))

    private fun startHistoryLoading(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        state.copy(isHistoryLoading = true)

    private fun stopHistoryLoading(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        chatFeature.sessionTracker.withVisibility(state.copy(isHistoryLoading = false))

    private fun stopHistoryLoadingOnError(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        chatFeature.sessionTracker.withVisibility(state.copy(isHistoryLoading = false))

    // Applies a round-undo history page: the paging flags and the cursor for older messages come
    // from the page, and the round-undo loading flag is cleared.
    private fun applyRoundUndoHistoryPage(
        page: HistoryPage,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState =
        state.copy(
            hasMoreHistory = page.hasMore,
            isLoadingRoundUndoHistory = false,
            historyCursorMsgId = page.cursor,
        )

    // Cancelled by release.
    private var startJob: Deferred<*>? = null


    private val pendingUserActionIds = LinkedHashSet<String>()

    // Set by bind; getChatFeature throws while it is null.
    private var dependencies: GlobalZenroBexDependencies? = null

    // Drives getCreationMode, where 0 selects QUESTION. updateChatSceneFromResponse replaces it
    // when a response carries a scene.
    internal var chatScene: Int? = null

    // Together with historyRetryAtMs, it keeps a cursor whose load failed from being requested
    // again before the retry time, measured on SystemClock.elapsedRealtime.
    private var failedHistoryCursor: String? = null

    private var historyRetryAtMs: Long = 0


    // While true, applyLoadMoreHistoryRequest refuses to start a load-more.
    private var isSendingDisabled: Boolean = false

    // Copied into the state by applyInitialize.
    internal var sessionId: String? = null

    // loadHistory returns early once this differs from the value it started with, so a history
    // loop that has been replaced stops.
    private var generation: Long = 1L

    internal fun initializeNewSession(
        param: GlobalZenroBexInitParam,
        text: String?,
        recordedMethods: List<String>?,
        replyTarget: GlobalChatRoleMentionSubmission?,
    ) {
        // requireScope throws when the session is unbound. The initializer receives the launched
        // coroutine's own scope.
        requireScope().launch {
            // This call returns at once and the session starts asynchronously.
            GlobalChatSessionInitializer(
                this@GlobalZenroBexSession,
                param,
                replyTarget,
                text,
                recordedMethods,
            ).initialize(this)
        }
    }

    // Builds the state for a fresh session from the init param and the prepared images. The first
    // image becomes the base image, more than one sets the multi-image flag, and input stays
    // locked while the base image uploads. Refer images are capped at the configured limit; for
    // example, three refer images with one blank URL and a limit of 2 give two entries.
    private fun applyInitialize(
        aiGeneratePicDataList: List<ImageData>,
        prompt: String?,
        remix: RemixUiState,
        param: GlobalZenroBexInitParam,
        isBaseImageUploading: Boolean,
        recommendImages: List<ReferImage>?,
        currentInputPanelMode: InputPanelMode,
        responseRequestId: Int,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val currentSessionId = sessionId
        val baseImageUrl = aiGeneratePicDataList.firstOrNull()
        val hasMultiImage = aiGeneratePicDataList.size > 1
        val initialPrompt: String = prompt ?: ""
        // An active remix always uses keyboard input. Otherwise the param's input type wins, then
        // the creation default.
        val initialInputType: InputMethod =
            if (remix.active) InputMethod.KEYBOARD else param.initialInputType ?: ZendaRioUtil.getCreationInputMethod()
        val currentChatScene = chatScene
        // Input stays locked while the base image is still uploading
        val nextInputEnabled = if (isBaseImageUploading) false else state.isInputEnabled
        // Refer images without a usable URL are skipped
        val referImageDataList =
            recommendImages.orEmpty().mapNotNull { image ->
                image.url?.takeUnless { it.isBlank() }?.let { image.toImageData() }
            }
        val updatedState =
            state.copy(
                baseImageUrl = baseImageUrl,
                baseImageList = aiGeneratePicDataList,
                isMultiImage = hasMultiImage,
                userInputPrompt = initialPrompt,
                imageGenerationMethod = initialInputType,
                curPageType = currentInputPanelMode,
                chatScene = currentChatScene,
                responseRequestId = responseRequestId,
                currentContentBatchId = 1,
                sessionId = currentSessionId,
                isInputEnabled = nextInputEnabled,
                remix = remix,
                isBaseImageUploading = isBaseImageUploading,
                characterCreationInitialData = param.initCharacterCreation,
                modifyCharacterItem = param.modifyCharacterItem,
                modifyCharacterReferImages = recommendImages,
                initialUserReferImageDataList = referImageDataList.take(FeatureConfigs.getUserCharacterCreateReferImageLimit()),
                traverseSource = param.draftItem?.traverseSource,
            )
        return chatFeature.sessionTracker.withVisibility(updatedState)
    }

    // Rebuilds the state for a reopened draft. Base fields come first, then the finished and
    // active-generating reducers, then the queue override for drafts waiting in a queue, and last
    // the FenbeLix preview and failed reducers, applied on top of everything before.
    private fun applyInitializeFromDraft(
        draftItem: DraftItem?,
        currentInputPanelMode: InputPanelMode,
        isGenerating: Boolean,
        readyForCarouselGrid: Boolean,
        characterDraftCount: Map<String, Any?>,
        defaultQueuePosition: Int,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val currentProjectId = projectId
        val fenbeLixState = draftItem?.fenbeLixBillingState()
        val currentChatScene = chatScene
        // isConnectSocketSkip records whether the socket was disconnected at load time.
        val stateAfterLoad =
            state.copy(
                curPageType = currentInputPanelMode,
                chatScene = currentChatScene,
                currentContentBatchId = 1,
                projectId = currentProjectId,
                fenbeLixBilling = fenbeLixState,
                isInitGenerating = isGenerating,
                isConnectSocketSkip = !WebSocketProxy.isConnected(),
                isReadyForCarouselGrid = readyForCarouselGrid,
                characterDraftCount = characterDraftCount,
                isConnectWebSocketFinish = false,
                dubbingInfo = draftItem?.dubbing,
                isFromDraft = true,
            )

        var draftState =
            DraftStateReducer.applyActiveGeneratingDraftState(
                DraftStateReducer.applyFinishedDraftState(stateAfterLoad, draftItem),
                draftItem,
            )
        val queueInfo = draftItem?.queueInfo
        // The queue override applies only when the draft's queue info, with the default position,
        // counts as waiting.
        if (isGenerationQueueWaiting(queueInfo, defaultQueuePosition)) {
            val displayType = queueInfo.queueDisplayType(defaultQueuePosition)
            val isPersonalGeneration = displayType == QueueDisplayType.PERSONAL_GENERATION
            if (queueInfo != null && queueInfo.creationType == "character") {
                // Character drafts always take the queue position reported by the server
                draftState =
                    draftState.copy(
                        isInputEnabled = false,
                        isSending = false,
                        isWaitingAiText = false,
                        queueStatus = QueueState.QUEUING,
                        queueDisplayType = displayType,
                        queueNotice = null,
                        queueEnableCancel = !queueInfo.disableCancel,
                        queuePosition = queueInfo.position,
                        queueEstimatedTime = if (isPersonalGeneration) 0 else queueInfo.estimatedTime,
                        queueFallbackContent = if (isPersonalGeneration) null else queueInfo.fallbackContent,
                        queueFallbackEnable = !isPersonalGeneration && queueInfo.fallbackEnable,
                        isQueueCancelling = false,
                        queueHasReceivedUpdate = true,
                    )
            } else {
                // Outside personal generation the draft restarts as a generating session
                draftState =
                    draftState.copy(
                        generateStatus = if (isPersonalGeneration) draftState.generateStatus else TaskStatus.STATUS_START,
                        isInitGenerating = if (isPersonalGeneration) draftState.isInitGenerating else true,
                        isInputEnabled = false,
                        isSending = false,
                        isWaitingAiText = false,
                        queueStatus = QueueState.QUEUING,
                        queueDisplayType = displayType,
                        queueNotice = null,
                        queueEnableCancel = !(queueInfo?.disableCancel ?: false),
                        queuePosition = queueInfo?.position ?: defaultQueuePosition,
                        queueEstimatedTime = if (isPersonalGeneration || queueInfo == null) 0 else queueInfo.estimatedTime,
                        queueFallbackContent = if (isPersonalGeneration || queueInfo == null) null else queueInfo.fallbackContent,
                        queueFallbackEnable = !isPersonalGeneration && queueInfo != null && queueInfo.fallbackEnable,
                        isQueueCancelling = false,
                        queueHasReceivedUpdate = true,
                    )
            }
        }
        val finalState =
            DraftStateReducer.applyFailedDraftState(
                DraftStateReducer.applyFenbeLixPreview(draftState, draftItem, initParam?.localProjectId),
                draftItem,
            )
        return chatFeature.sessionTracker.withVisibility(finalState)
    }

    private fun applyCreationConfig(result: ConfigLoader.LoadResult<*>, state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        // The cast assumes a Success holding a CreationConfig; loadCreationConfig calls this only
        // for Success.
        val config = (result as ConfigLoader.LoadResult.Success<*>).data as CreationConfig
        return state.copy(
            textMaxLength = config.textMaxLength,
            fenbeLixTextMaxLength = config.getFenbeLixTextMaxLengthOrDefault(),
            creationConfig = config,
            isStoryboardReviewEnabled =
                ConfigParsers.parseStoryboardReviewEnabled(
                    ConfigManager.getConfigValue("storyboard_config", "enabled"),
                ),
        )
    }

    // An error response unlocks input, ends the sending and waiting states and shows the
    // response's error message.
    private fun applyWebSocketError(response: WSResponse<*>, state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        return chatFeature.sessionTracker.withVisibility(
            state.copy(
                isInputEnabled = true,
                isSending = false,
                isWaitingAiText = false,
                errorMessage = response.errorMsg,
            ),
        )
    }

    private fun applyBaseImageUploadFailure(incrementSignal: Boolean, state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        // The exit signal counter grows only when asked; for example, 2 becomes 3 with
        // incrementSignal and stays 2 without.
        val baseImageUploadFailedExitSignal =
            if (incrementSignal) state.baseImageUploadFailedExitSignal + 1 else state.baseImageUploadFailedExitSignal
        return chatFeature.sessionTracker.withVisibility(
            state.copy(
                isBaseImageUploading = false,
                baseImageUploadFailedExitSignal = baseImageUploadFailedExitSignal,
            ),
        )
    }

    private fun applyMessageAck(
        clientMessageId: String,
        messageId: String?,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // Only the UserText with the matching clientMessageId gets the server messageId,
        // which may be null. The last-editable marker is then recomputed over the new list.
        val messages =
            state.messages.map { message ->
                if (message is UserText && message.requestId == clientMessageId) {
                    message.copy(msgId = messageId)
                } else {
                    message
                }
            }
        return state.copy(messages = messages.markLastEditableUserText(state.isEditInterruptEnabled))
    }

    private fun applyLoadMoreHistoryRequest(
        cursorRef: Ref.ObjectRef<String?>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // Writes the cursor into cursorRef and sets the loading flag only when a load may start.
        // Otherwise it returns the state unchanged and leaves the ref as it was, so the caller
        // tells the two cases apart by the ref. For example, a cursor that failed earlier with its
        // retry time still ahead is refused.
        val cursor = state.historyCursorMsgId
        // A cursor that failed before is retried only after its retry time has passed
        if (!state.isLoadingMoreHistory &&
            state.hasMoreHistory &&
            !cursor.isNullOrBlank() &&
            !isSendingDisabled &&
            (failedHistoryCursor != cursor || SystemClock.elapsedRealtime() >= historyRetryAtMs)
        ) {
            cursorRef.element = cursor
            return state.copy(isLoadingMoreHistory = true)
        }
        return state
    }

    private fun applyLoadMoreHistoryPageFinished(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        return chatFeature.sessionTracker.withVisibility(state.copy(isLoadingMoreHistory = false))
    }

    // Places older history above the current messages while dropping items already shown.
    // Storyboard messages are split out first, and only the newest 200 current messages supply
    // keys to compare against. An item without dedup keys is always kept.
    private fun prependHistoryMessages(
        olderMessages: List<Identifiable>,
        currentMessages: List<Identifiable>,
    ): List<Identifiable> {
        if (olderMessages.isEmpty()) return currentMessages

        val split = splitStoryboardHistoryMessages(olderMessages, currentMessages)
        // Dedup keys of the newest messages; older history items sharing a key are dropped.
        val existingKeys = split.currentMessages
            .takeLast(200).asSequence()
            .flatMap { it.messageDedupKeys().asSequence() }
            .toMutableSet()
        val skippedKeys = mutableListOf<String>()
        val kept = ArrayList<Identifiable>()
        var skippedCount = 0
        split.olderMessages.forEach { item ->
            val keys = item.messageDedupKeys()
            if (keys.isEmpty()) {
                kept += item
                return@forEach
            }
            val collidedKeys = keys.filter { it in existingKeys }
            if (collidedKeys.isEmpty()) {
                // A kept item's keys join the set, so a duplicate later in the same older batch is
                // dropped too.
                existingKeys.addAll(keys)
                kept += item
            } else {
                skippedCount += 1
                // At most five colliding keys are logged, one per skipped item.
                if (skippedKeys.size < 5) skippedKeys += collidedKeys.first()
            }
        }
        if (skippedCount > 0) {
            AppLogger.logD("prependHistoryMessages deduped count=$skippedCount keys=$skippedKeys", "GlobalZenroBexSession")
        }
        return kept + split.currentMessages
    }

    private fun loadRemixTemplatesNoop() {
        // Completion callback of the remix template load; nothing to do.
    }

    // Marks the session as started and refreshes visibility.
    private fun markSessionStartedState(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        chatFeature.sessionTracker.withVisibility(state.copy(isSessionNotStarted = false))

    // ==================== Base image upload (pre-upload loading mask) ====================

    private fun markPreUploadPathsUploading(
        images: List<ImageData>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState =
        chatFeature.sessionTracker.withVisibility(
            state.copy(
                baseImageUploadStates = markBlankPathsUploading(state.baseImageUploadStates, images),
            )
        )

    // The two flags act independently: one sets the global uploading flag, the other marks each
    // image without a CDN path as uploading.
    private fun beginPreUploadBaseImages(
        markUploading: Boolean,
        useLoading: Boolean,
        images: List<ImageData>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState =
        chatFeature.sessionTracker.withVisibility(
            state.copy(
                isBaseImageUploading = if (markUploading) true else state.isBaseImageUploading,
                baseImageUploadStates = if (useLoading) {
                    markBlankPathsUploading(state.baseImageUploadStates, images)
                } else {
                    state.baseImageUploadStates
                },
            )
        )

    /**
     * Marks a single base image upload as running; only the state is updated.
     */
    private fun beginPreUploadSingleBaseImage(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        chatFeature.sessionTracker.withVisibility(state.copy(isBaseImageUploading = true))

    // Applies a finished batch. The cover is the first non-discarded image in index order, and the
    // base list is replaced only when at least one image remains. Per-image states are updated
    // only in loading mode, after which retryNextBaseImage focuses the first image that failed.
    private fun applyBaseImageUploadComplete(
        uploadResult: BaseImageUploadBatchResult,
        useLoading: Boolean,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val coverImage = collectImageData(uploadResult).firstOrNull()
        val uploadedImages = collectImageData(uploadResult)
        return chatFeature.sessionTracker.withVisibility(
            retryNextBaseImage(
                state.copy(
                    coverImageData = coverImage,
                    baseImageList = uploadedImages.takeIf { it.isNotEmpty() } ?: state.baseImageList,
                    isBaseImageUploading = false,
                    baseImageUploadStates = if (useLoading) {
                        applyUploadResults(state.baseImageUploadStates, uploadResult)
                    } else {
                        state.baseImageUploadStates
                    },
                ),
            )
        )
    }

    // Ends sending and uploading and bumps the exit signal, for example from 0 to 1.
    private fun signalBaseImageUploadFailedExit(state: GlobalZenroBexUiState): GlobalZenroBexUiState =
        chatFeature.sessionTracker.withVisibility(
            state.copy(
                isSending = false,
                isBaseImageUploading = false,
                baseImageUploadFailedExitSignal = state.baseImageUploadFailedExitSignal + 1,
            )
        )

    // Marks every base image without a CDN path as failed with the retry text, clears the sending,
    // uploading and retrying flags, then focuses the first failed image.
    private fun applyBaseImageUploadFailed(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        val statesWithFailed = markBlankPathsFailed(
            StringResources.getString(HomeStringRes.home_global_chat_base_image_upload_failed_retry),
            state.baseImageList,
            state.baseImageUploadStates,
        )
        return retryNextBaseImage(
            chatFeature.sessionTracker.withVisibility(
                state.copy(
                    isSending = false,
                    isBaseImageUploading = false,
                    isBaseImageRetrying = false,
                    baseImageUploadStates = statesWithFailed,
                )
            )
        )
    }

    // ==================== Web socket responses ====================

    private fun reduceWebSocketResponseState(
        response: WSResponse<*>,
        index: Int,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // The false flag marks a live response; replayHistoryResponses passes true for history.
        val reduced = ChatStateReducer.reduceOne(state, response, false, getCreationMode(), chatScene)
        val styled = chatFeature.creatorController.applyPreSelectedStyleToState(reduced)
        // Waiting for AI text is combined with AND, so a response can end the wait but never start
        // one; for example, true before and false after gives false, and false before always stays
        // false.
        val marked = styled.copy(
            messages = styled.messages.markLastEditableUserText(styled.isEditInterruptEnabled),
            isWaitingAiText = state.isWaitingAiText && styled.isWaitingAiText,
        )
        // Sending is only possible when nothing is queued, pending or uploading.
        val withSendState = if (marked != state) {
            // Input enablement is recomputed only when the response changed the state; an
            // unchanged state keeps its input flag.
            marked.copy(
                isInputEnabled = marked.queueStatus == QueueState.NONE &&
                    !marked.isSending &&
                    !marked.creatorMessageLoading &&
                    !marked.isWaitingAiText &&
                    !marked.isBaseImageUploading &&
                    marked.curPageType != InputPanelMode.PREVIEW,
            )
        } else {
            marked
        }
        val nextState = chatFeature.sessionTracker.withVisibility(withSendState)
        val wasStarting = state.generateStatus == TaskStatus.STATUS_START ||
            state.queueStatus == QueueState.QUEUING
        val isStarting = nextState.generateStatus == TaskStatus.STATUS_START ||
            nextState.queueStatus == QueueState.QUEUING
        // True on the response that enters the starting or queuing state, kept while it stays
        // there and false once it leaves. For example, idle then start gives true, and start then
        // finished gives false.
        val generationStarted = if (isStarting) {
            if (!wasStarting) true else state.isGenerationStarted
        } else {
            false
        }
        return nextState.copy(isGenerationStarted = generationStarted)
    }

    // Folds the responses in order through the reducer with the history flag set.
    private fun replayHistoryResponses(
        responses: List<WSResponse<*>>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        var result = state
        for (response in responses) {
            result = ChatStateReducer.reduceOne(result, response, true, getCreationMode(), chatScene)
        }
        return result
    }

    private fun removeAddedStoryMessages(
        param: GlobalZenroBexInitParam,
        addedIds: Set<String>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // Drops the added messages and resets the story index to 1; the page mode comes from the
        // legacy input page check.
        val remaining = state.messages.filter { it.id !in addedIds }
        return chatFeature.sessionTracker.withVisibility(
            state.copy(
                messages = remaining,
                curPageType = if (param.shouldUseLegacyGlobalChatInputPage(isCreationThreeTabRedesignEnabled())) {
                    InputPanelMode.INPUT
                } else {
                    InputPanelMode.CHAT
                },
                currentStoryIndex = 1,
            )
        )
    }


    // Requests whose text is already shown locally. sendStartRequestMessages takes the id out and
    // skips the text bubble for it.
    val trackedRequestIds = LinkedHashSet<String>()

    // Shows the start request as local user messages: base images, a refer image grid, a chat
    // input image grid and the text. The ids shown replace those of the previous pending start.
    // The view then waits for a reply, and the FenbeLix card hint is set from the project type and
    // the awaitingStart value before it is reset.
    fun sendStartRequestMessages(request: GlobalChatSessionStartRequest, inputText: String?) {
        val data = request.data ?: return
        val isLocalRequest = trackedRequestIds.remove(request.requestId)
        val previousPendingMessageIds = pendingMessageIds
        val interactionType = data.interactionType
        // The text bubble is flagged when any image asset accompanies it.
        val shouldShowTypingIndicator =
            data.baseImages.orEmpty().isNotEmpty() ||
                data.referImages.orEmpty().isNotEmpty() ||
                validConversationImages(data.conversationImages).isNotEmpty()
        val sessionMessages = mutableListOf<Identifiable>()

        sessionMessages += buildImageItems(
            images = data.baseImages.orEmpty(),
            requestId = request.requestId,
            mode = data.chatScene,
            sourceAction = request.action
        )
        data.referImages
            ?.takeIf { it.isNotEmpty() }
            ?.let { referImages ->
                sessionMessages += UserReferImageGrid(
                    id = "${request.requestId}-refer-image",
                    requestId = request.requestId,
                    editMode = getCreationMode(),
                    referImages = referImages,
                    sourceAction = request.action
                )
            }
        validConversationImages(data.conversationImages).let { conversationImages ->
            val imageUrls = toImageUrls(conversationImages)
            if (imageUrls.isNotEmpty()) {
                sessionMessages += UserChatInputImageGrid(
                    id = "${request.requestId}-chat-input-image",
                    requestId = request.requestId,
                    editMode = getCreationMode(),
                    chatInputImages = imageUrls,
                    conversationImages = conversationImages,
                    sourceAction = request.action
                )
            }
        }

        val remoteText = data.text
        // The caller's input text wins over the request's own text; both are trimmed.
        val trimmedText = (inputText ?: remoteText)?.trim()
        // The text of a locally tracked request is already shown.
        if (trimmedText != null && trimmedText.isNotBlank() && !isLocalRequest) {
            sessionMessages += UserText(
                id = request.requestId,
                text = trimmedText,
                requestId = request.requestId,
                editMode = getCreationMode(),
                interactionType = interactionType,
                sourceAction = request.action,
                hasStartInputAssets = shouldShowTypingIndicator
            )
        }
        // With nothing to show, the pending ids and flags stay as they were.
        if (sessionMessages.isEmpty()) return

        val pendingMessageIds = sessionMessages.map { it.id }.toSet()
        val activateReferenceHint = FenbeLixChatUtils.shouldActivateFenbeLixInitialCardGenerationHint(
            resolveProjectTypeValue(),
            awaitingStart,
            interactionType
        )
        this.pendingMessageIds = pendingMessageIds
        awaitingStart = false
        isFenbeLixCardGenerationHintActive = activateReferenceHint
        getStore().update { state ->
            setHintActiveState(
                activateReferenceHint,
                appendStartRequestUserMessagesState(sessionMessages, true, previousPendingMessageIds, state),
            )
        }
    }


    var sessionKey: String? = null

    // Despite its name it holds storyboard confirm rollbacks keyed by request id.
    // handleReplyResult consumes them.
    private val baseImageCache = LinkedHashMap<String, StoryboardConfirmRollback>()

    // Responses with a non-blank key found here are left out of every history page by
    // filterHiddenResponses.
    val hiddenResponseKeys = LinkedHashSet<String>()

    // Returns null when the message is missing or is not a QuateVikCard.
    fun findMessageById(messageId: String): QuateVikCard? {
        return getStore().state.messages
            .firstOrNull { (it as Identifiable).id == messageId } as? QuateVikCard
    }

    // Confirms a finished storyboard card by sending a reply that carries the card's version. The
    // card must be in the state with a finished message id and a version; otherwise nothing
    // happens. The local message shows first. A failed send rolls back to the state read at the
    // start. A successful send stores a rollback that a later error reply restores.
    fun confirmStoryboardCard(message: StoryboardCard) {
        val currentState = getStore().state
        val targetCard = currentState.messages.filterIsInstance<StoryboardCard>()
            .firstOrNull { it.id == message.id }
            ?.takeIf { it.hasFinishedMessageId() && it.version != null }
            ?: return
        // The queued retry calls this method again with the same card, so the card lookup runs
        // again when the retry fires.
        when (prepareSessionAction("confirmStoryboard") { confirmStoryboardCard(message) }) {
            SessionQueueState.READY -> Unit
            SessionQueueState.QUEUED,
            SessionQueueState.BLOCKED -> return
        }
        val confirmedAt = targetCard.version ?: return
        val confirmText = StringResources.getString(R.string.home_ai_next_step)

        val request = GlobalChatSessionReplyRequest(
            projectId = projectId,
            chatScene = chatScene,
            text = confirmText,
            source = initParam?.source,
            extras = initParam?.extras.toGlobalChatRequestExtras(),
            globalChatGroup = currentGlobalChatGroup(),
            trackInfo = buildTrackInfo(initParam),
            cardAction = StoryboardCardAction.confirm(confirmedAt)
        )
        val pendingMessages = buildGlobalChatLocalUserMessages(
            request,
            getCreationMode(),
            confirmText,
            1
        )
        getStore().update { confirmStoryboardLambda3(pendingMessages, it) }

        getChatFeature().tracker.trackTechnicalRequestStart(request)
        if (!WebSocketProxy.sendMessage(request)) {
            getChatFeature().tracker.trackTechnicalRequestFail(request)
            getStore().update { confirmStoryboardLambda4(request, currentState, it) }
            handleSendFailed(scene = "confirmStoryboard")
            return
        }
        // Stored only after a successful send; a failing reply with this request id restores these
        // values through handleReplyResult.
        baseImageCache[request.requestId] = StoryboardConfirmRollback(
            storyboardId = targetCard.storyboardId,
            activeCardId = currentState.activeCardId,
            isInputEnabled = currentState.isInputEnabled,
            isWaitingAiText = currentState.isWaitingAiText
        )
        getChatFeature().tracker.trackMessageSend(
            request,
            mapOf(
                "text_length" to confirmText.length,
                "input_method" to "click",
                "interaction_type" to 0
            )
        )
    }

    // Acts only for request ids that still have a rollback, and removes it, so each rollback is
    // applied at most once. Messages stay as they are. The toast uses the response's error text or
    // the network error text.
    suspend fun handleReplyResult(resp: WSResponse<*>, showToast: Boolean) {
        val requestId = resp.requestId?.takeIf { it.isNotBlank() } ?: return
        val rollback = baseImageCache.remove(requestId) ?: return
        getStore().update {
            it.copy(
                messages = it.messages,
                activeCardId = rollback.activeCardId,
                isWaitingAiText = rollback.isWaitingAiText,
                isInputEnabled = rollback.isInputEnabled,
                isSending = false,
                errorMessage = null,
            )
        }
        if (showToast) {
            ToastUtils2.shortToast(
                resp.errorMsg?.takeIf { it.isNotBlank() } ?: CommonStrings.networkErrorText
            )
        }
    }

    /**
     * Sends the creation-inspiration action as the user's message. Before the session has started
     * it opens the session like a typed first message; afterwards it goes out as a reply. Returns
     * whether the message was sent, started or queued.
     */
    fun sendCreationInspiration(trigger: TriggerMode): Boolean {
        val text = StringResources.getString(R.string.home_creation_inspiration_action)
        // Before the session starts, and with no start pending, it starts the session through
        // sendUserText; without an initParam it reports false.
        if (!sessionStarted && pendingStartRequest == null) {
            if (initParam == null) return false
            sendUserText(text, null)
            return true
        }
        // The retry re-enters this method, so a queued action is built again when it runs.
        return sendSessionReply(
            "sendCreationInspiration",
            text,
            withPhotos = false,
            transient = null,
            trackExtras = mapOf("input_method" to "click", "trigger_mode" to trigger.name.lowercase()),
        ) { sendCreationInspiration(trigger) }
    }

    /**
     * The user's typed text once the session has started goes out as the session's reply, with
     * the uploaded input photos unless [withPhotos] is false (a message card's text); a silent
     * reply is sent as transient, a quick action's as the reply it triggered. Returns whether it was
     * sent or queued.
     */
    fun sendUserReply(text: String, silent: Boolean, withPhotos: Boolean = true, quickAction: Boolean = false): Boolean =
        sendSessionReply(
            "sendUserReply", text, withPhotos, transient = silent.takeIf { it },
            quickActionTriggered = quickAction.takeIf { it },
        ) { sendUserReply(text, silent, withPhotos, quickAction) }

    // Sends text as the session's reply (retry queues it while the socket is away). With photos
    // the reply carries the uploaded input photos, which then leave the input.
    private fun sendSessionReply(
        scene: String,
        text: String,
        withPhotos: Boolean,
        transient: Boolean?,
        quickActionTriggered: Boolean? = null,
        trackExtras: Map<String, Any> = emptyMap(),
        retry: () -> Unit,
    ): Boolean {
        // QUEUED returns true because the retry lambda re-runs the public method later; BLOCKED
        // returns false and nothing is shown.
        when (prepareSessionAction(scene, retry)) {
            SessionQueueState.READY -> Unit
            SessionQueueState.QUEUED -> return true
            SessionQueueState.BLOCKED -> return false
        }
        // The photos are resolved only when withPhotos is set; a message card's text goes without
        // them.
        val conversationImages =
            if (withPhotos) getStore().state.resolveConversationImages(resolveProjectTypeValue()) else null
        val request = GlobalChatSessionReplyRequest(
            projectId = projectId,
            chatScene = chatScene,
            text = text,
            projectType = resolveProjectTypeValue(),
            conversationImages = conversationImages,
            source = initParam?.source,
            extras = initParam?.extras.toGlobalChatRequestExtras(),
            globalChatGroup = currentGlobalChatGroup(),
            transient = transient,
            quickActionTriggered = quickActionTriggered,
            trackInfo = buildTrackInfo(initParam),
        )
        val localMessages = buildGlobalChatLocalUserMessages(request, getCreationMode(), text)
        // The local copy renders before the send; a failed send removes it again by requestId.
        getStore().update { state ->
            state.copy(
                messages = (state.messages + localMessages).markLastEditableUserText(state.isEditInterruptEnabled),
                isWaitingAiText = true,
            )
        }
        val tracker = getChatFeature().tracker
        tracker.trackTechnicalRequestStart(request)
        if (!WebSocketProxy.sendMessage(request)) {
            tracker.trackTechnicalRequestFail(request)
            getStore().update { state ->
                removeLocalUserMessagesAndMarkEditable(request.requestId, state).copy(isWaitingAiText = false)
            }
            handleSendFailed(scene)
            return false
        }
        tracker.trackMessageSend(request, mapOf("text_length" to text.length) + trackExtras)
        // The photos leave the input only after a send that actually carried them.
        if (!conversationImages.isNullOrEmpty()) dropSentInputImages()
        return true
    }

    // The uploaded input photos a sent message carried leave the input, as do its recorded images.
    private fun dropSentInputImages() {
        val input = chatFeature.inputFeature
        // One update marks the uploadable images as sent and then clears the transient recorded
        // images.
        input.inputStore.update { input.clearTransientRecordedImages(input.markUploadableImagesAsSent(it)) }
    }

    fun handleSendFailed(scene: String) {
        AppLogger.logD(
            "handleSendFailed: scene=$scene, isWsReconnecting=${getStore().state.isWsReconnecting}",
            "GlobalZenroBexSession"
        )
        // While reconnecting, only the reconnecting toast shows; otherwise the network error toast
        // shows.
        if (getStore().state.isWsReconnecting) {
            ToastUtils2.shortToast(StringResources.getString(R.string.home_chat_reconnecting_toast))
            return
        }
        ToastUtils2.shortToast(CommonStrings.networkErrorText)
    }

    // Walks back through older pages while the merged messages map to nothing displayable. It
    // stops at the first displayable content, when no new cursor remains or when a fetch fails.
    // Older messages go in front. For example, a first page that is all hidden followed by a page
    // with 3 displayable responses gives those 3, with the cursor and more-pages flag of the
    // second page.
    suspend fun loadAllHistory(
        effectiveGroupId: String?,
        firstPage: HistoryPage
    ): HistoryPage {
        var mergedMessages: List<WSResponse<*>> = filterHiddenResponses(firstPage.messages)
        // A null current cursor accepts any non-blank cursor from a page that has more.
        var nextCursor = nextCursorIfDifferent(firstPage, null)
        var lastPage = firstPage
        while (true) {
            // 过滤后仍没有可展示的消息时才继续向前翻页；否则直接退出
            if (mergedMessages.isNotEmpty() &&
                ChatStateReducer.mapMessagesForHistoryPage(
                mergedMessages,
                getCreationMode(),
                chatScene,
                getStore().state,
            ).isNotEmpty() ||
                nextCursor == null) break
            AppLogger.logD(
                "nextCursor=$nextCursor, raw=${lastPage.messages.size}",
                "GlobalZenroBexSession"
            )
            val nextPage = queryHistoryPage(effectiveGroupId, nextCursor, false) ?: break
            // Passing the previous cursor stops the loop when a page returns the same cursor
            // again.
            nextCursor = nextCursorIfDifferent(nextPage, nextCursor)
            lastPage = nextPage
            val nextMessages = filterHiddenResponses(nextPage.messages)
            // A page that is empty after filtering still moves the cursor on, so the walk
            // continues to older pages.
            if (nextMessages.isEmpty()) continue
            mergedMessages = nextMessages + mergedMessages

        }
        // cursor and hasMore come from the last page fetched, not the first.
        return HistoryPage(messages = mergedMessages, cursor = lastPage.cursor, hasMore = lastPage.hasMore)
    }

    // Responses with a blank key are always kept; only non-blank keys in hiddenResponseKeys are
    // dropped.
    fun filterHiddenResponses(list: List<WSResponse<*>>): ArrayList<WSResponse<*>> {
        val result = ArrayList<WSResponse<*>>()
        for (response in list) {
            val key = resolveResponseKey(response)
            if (key.isNotBlank() && hiddenResponseKeys.contains(key)) continue
            result.add(response)
        }
        return result
    }

    // Fetches one history page on the IO dispatcher. The session id sent is the current chat
    // group, and reversed becomes isNext. The next cursor is the page's first message id. More
    // pages are reported only when the server says so, that id is non-blank and it differs from
    // the requested cursor, so a page starting at the cursor itself ends paging. A failure returns
    // null and shows a toast only on the first load.
    suspend fun queryHistoryPage(
        effectiveGroupId: String?,
        cursor: String?,
        isFirstLoad: Boolean,
        reversed: Boolean = false
    ): HistoryPage? {
        val useCase = creationConfigUseCaseLazy.value
        val limit = ChatHistoryPageSize.getPageSize()
        val groupId = currentGlobalChatGroup()
        return when (
            val result = withContext(Dispatchers.IO) {
            useCase.execute(
                projectId = effectiveGroupId.orEmpty(),
                sessionId = groupId,
                limit = limit,
                isNext = reversed,
                nextId = cursor
            )
        }) {
            is MessageFetchResult.Success -> {
                val messages = result.messages
                val firstMsgId = messages.firstOrNull()?.msgId?.takeIf { it.isNotBlank() }
                HistoryPage(
                    messages = messages,
                    cursor = firstMsgId,
                    hasMore = result.hasMore && firstMsgId != null && firstMsgId != cursor
                )
            }

            is MessageFetchResult.Failed -> {
                if (isFirstLoad) {
                    ToastUtils2.shortToast(result.message)
                }
                null
            }
        }
    }

    // Set by bind; handleWebSocketMessage passes it every live response that is not buffered or a
    // duplicate.
    private var rechargeController: ImageGenerateViewModel? = null
    // Set by bind; start runs it when remix is enabled.
    private var loadRemixTemplates: () -> Unit = {}

    /**
     * Wires the session to the view model's scope, store, shared features, recharge controller and
     * upload use case. Called once, before any other feature is bound.
     */
    fun bind(
        scope: CoroutineScope,
        store: GlobalZenroBexStore,
        features: GlobalZenroBexDependencies,
        rechargeController: ImageGenerateViewModel,
        imageUploadUseCase: FileUploader,
        loadRemixTemplates: () -> Unit,
    ) {
        this.scope = scope
        this.sessionScope = scope
        this.store = store
        this.dependencies = features
        this.rechargeController = rechargeController
        this.boundImageUploadUseCase = imageUploadUseCase
        this.loadRemixTemplates = loadRemixTemplates
        isBound = true
        // Clearing the flag lets a session that was released and then bound again be released once
        // more.
        isReleased = false
    }

    /** Runs once all features are bound: creation config, entered-chat event, remix templates and history. */
    suspend fun start() {
        // Runs once per instance, even if it is called again after release.
        if (isStarted) return
        isStarted = true
        postEnteredChatEvent()
        loadCreationConfig()
        if (getStore().state.remix.enabled) {
            loadRemixTemplates()
        }
        // A blank session id falls back to the param's id. With neither, no listener is registered
        // and no history loads.
        val knownProjectId = projectId.ifBlank { initParam?.projectId.orEmpty() }
        if (knownProjectId.isNotBlank()) {
            updateProjectId(knownProjectId)
            // A draft reopens in the state it was left in; the history fetched below keeps its page mode.
            initParam?.draftItem?.let { draft ->
                getStore().update {
                    applyInitializeFromDraft(draft, InputPanelMode.CHAT, DraftStateReducer.isActiveGeneratingDraft(draft),
                        DraftStateReducer.isReadyDraft(draft), it.characterDraftCount, draft.queuePosition, it)
                }
            }
            // The listener is registered before the history fetch, which buffers live responses
            // and applies them after the history.
            registerWebSocketListenerForCurrentProject()
            fetchHistory(knownProjectId)
        }
    }

    /** Unregisters the socket listeners and cancels the session's jobs; the session takes no more work. */
    fun release() {
        if (isReleased) return
        isReleased = true
        // Iterates over a snapshot of the ids, then clears the set.
        for (id in registeredListenerProjectIds) {
            WebSocketProxy.unregisterListener(id, webSocketListener)
        }
        registeredListenerProjectIds.clear()
        historyJob?.cancel()
        delayJob?.cancel()
        startJob?.cancel()
        job?.cancel()
        onReleased?.invoke()
        onReleased = null
        // Nulling the scopes makes requireScope throw afterwards, so no new work is launched from
        // this session.
        scope = null
        sessionScope = null
        isBound = false
    }

    /** The project id the page shows, mirrored by updateProjectId. */
    val titleState: StateFlow<String>
        get() = inputTextFlow

    /** Leaves message editing: drops the edited message and the images/roles staged for it. */
    fun cancelEditingMessage() {
        getStore().update { state ->
            state.copy(
                editingMessage = null,
                pendingEditingConversationImages = emptyList(),
                failedEditingConversationImages = emptyList(),
                pendingEditingRoleMentionItems = emptyList(),
                isEditingConversationImageUploading = false,
                isEditingConversationImageSubmitRetrying = false,
            )
        }
    }

    // requireNotNull throws IllegalArgumentException with this message before bind and after
    // release.
    fun requireScope(): CoroutineScope {
        return requireNotNull(scope) { "GlobalZenroBexSessionFeature is not bound" }
    }

    fun getChatFeature(): GlobalZenroBexDependencies {
        return requireNotNull(dependencies) { "GlobalZenroBexSessionFeature is not bound" }
    }

    fun getStore(): GlobalZenroBexStore {
        return requireNotNull(store) { "GlobalZenroBexSessionFeature is not bound" }
    }

    // Builds tracking info from the entrance info and the draft. The photo source is taken from
    // the first base image, then imageData, then the draft's first base image. It also falls
    // through when the chosen image's photo source is null. The request and source group ids come
    // from the entrance first and the draft second.
    fun buildTrackInfo(initParam: GlobalZenroBexInitParam?): TrackInfo {
        val customEntranceInfo = initParam?.customEntranceInfo
        val draftItem = initParam?.draftItem
        return TrackInfo(
            creatorEntrance = customEntranceInfo?.customEntrance.orEmpty(),
            enterCreatorId = customEntranceInfo?.enterCreatorId.orEmpty(),
            photoSource = initParam?.let { initParam ->
                initParam.baseImageList?.firstOrNull()
                    ?: initParam.imageData
            }?.photoSource ?: draftItem?.initialData?.baseImages?.firstOrNull()?.photoSource,
            deviceID = AppLog.getDid(),
            reqId = customEntranceInfo?.reqId ?: draftItem?.reqId,
            sourceGroupId = customEntranceInfo?.sourceGroupId ?: draftItem?.sourceGroupId,
            status = getChatFeature().tracker.resolveTrackingStatus()
        )
    }

    private var sessionStartMarked: Boolean = false

    private val activeIds: LinkedHashSet<String> = linkedSetOf()


    // True while fetchHistory runs; handleWebSocketMessage then only stores responses, and
    // afterHistoryFetched replays them.
    private var buffering: Boolean = false

    // Buffered responses are not marked processed until they are handled in arrival order on
    // flush.
    private val bufferedResponses: ArrayList<WSResponse<*>> = ArrayList()

    // A start-generate response removes its request id from here.
    private val pendingRequests: LinkedHashMap<String, Any> = LinkedHashMap()

    // Handles one live socket response. It buffers the response during a history load and drops
    // duplicates by key. A balance error tied to a pending feedback action is routed to recharge.
    // A success goes through handleResponse and may mark the session started. A failure goes
    // either to the feedback feature or through reply rollback and the response mapper.
    suspend fun handleWebSocketMessage(response: WSResponse<*>) {
        if (buffering) {
            bufferedResponses.add(response)
            getChatFeature().sessionTracker.refreshVisibility()
            return
        }
        val responseKey = resolveResponseKey(response)
        // A response with a blank key skips the duplicate check and is always handled.
        if (responseKey.isNotBlank() && processedResponseKeys.contains(responseKey)) {
            AppLogger.logD("handleWebSocketMessage skipped duplicated response=${resolveResponseKey(response)}", "GlobalZenroBexSession")
            getChatFeature().sessionTracker.refreshVisibility()
            return
        }
        val pendingAction = getChatFeature().feedbackFeature.getRequestActionType(response.requestId)
        getChatFeature().tracker.markGenerateFailed(response)
        // A balance error on a request with a pending feedback action cancels its regenerate
        // requests and goes to recharge, without any UI reduce.
        if (response.action == MessageAction.MSG_ACTION_INSUFFICIENT_BALANCE && pendingAction != null) {
            AppLogger.logD("requestId=${response.requestId}, pendingAction=$pendingAction", "GlobalZenroBexSession")
            getChatFeature().feedbackFeature.cancelRegenerateRequests(response.requestId)
            requireNotNull(rechargeController) { "GlobalZenroBexSessionFeature is not bound" }.handleInsufficientBalance(response)
            markResponseProcessed(response)
            getChatFeature().sessionTracker.refreshVisibility()
            return
        }
        // Every other response also goes to the recharge controller; the boolean it returns
        // suppresses the error toast and the generation reset on the failure paths below.
        val isBalanceError = requireNotNull(rechargeController) { "GlobalZenroBexSessionFeature is not bound" }.handleInsufficientBalance(response)
        if (response.action == MessageAction.MSG_ACTION_INSUFFICIENT_BALANCE) {
            getChatFeature().feedbackFeature.cancelRegenerateRequests(response.requestId)
        }
        if (response.errorCode == 0) {
            // 追踪图片名称和前一个actionType
            val finishedImageName = if (response is SingleImageOperateFinishedResponse) {
                getStore().state.pendingImageActionNamesByRequestId[response.requestId]
            } else null
            val previousAction = if (response is SingleImageOperateFinishedResponse) {
                getChatFeature().feedbackFeature.getRequestActionType(response.requestId)
            } else null
            // Ready only when a current image with the pending action's name has a non-blank URL;
            // a response without a pending name is never counted as ready.
            val isImageReady = if (response is SingleImageOperateFinishedResponse && finishedImageName != null) {
                response.data?.currentImages?.any { it.name == finishedImageName && !it.url.isNullOrBlank() } == true
            } else false

            if (response is SingleImageOperateFinishedResponse) {
                AppLogger.logD("pendingImages=${getStore().state.pendingImageActionsByName.keys}", "GlobalZenroBexSession")
            }

            // 检测自动触发入口
            val shouldAutoTriggerLegacy = getChatFeature().sessionTracker.isTriggerEnabled(TriggerMode.AUTO)

            // The first successful response marks the session started. It drops the pending start,
            // clears the start flags, and then replays queued actions, which now see
            // sessionStarted as true.
            if (!sessionStarted) {
                sessionStarted = true
                pendingStartRequest = null
                activeIds.clear()
                sessionStartMarked = true
                pendingMessageIds = emptySet()
                awaitingStart = false

                AppLogger.logD(
                    "markSessionStarted: response=${response::class.simpleName}, msgId=${response.msgId}",
                    "GlobalZenroBexSession"
                )
                getStore().update { it.copy(creatorSessionInitialized = true, creatorMessageLoading = false) }
                retryPendingSessionActions()
            }
            updateChatSceneFromResponse(response)
            if (response is MessageResponse) {
                val requestId = response.requestId.takeIf { it.isNotBlank() }
                val messageId = response.msgId.takeIf { it.isNotBlank() }
                // Both ids must be non-blank before the request-to-message mapping is recorded.
                if (requestId != null && messageId != null) {
                    getStore().update { it.copy(messageIdByRequestId = it.messageIdByRequestId + (requestId to messageId)) }
                }
            }

            getChatFeature().tracker.trackMessageReceived(response)

            if (response is GlobalChatStartGenerateResponse) {
                val precheckResult = response.data?.precheckResult
                // Precheck tips become a toast, and an explicit insufficient balance sets the
                // recharge warning; the response is still handled below.
                if (precheckResult != null) {
                    precheckResult.tips?.takeIf { it.isNotBlank() }?.let { ToastUtils.shortToast(it) }
                    if (precheckResult.assetPrecheck?.isBalanceSufficient == false) {
                        requireNotNull(rechargeController) { "GlobalZenroBexSessionFeature is not bound" }
                            .updateErrorType(BalanceWarning.InsufficientBalance)
                    }
                }
            }

            // 埋点：AI 真正开始生成（收到生成消息）
            getChatFeature().tracker.trackGlobalChatGenerateStart(response)

            // 正常 UI 消息处理
            handleResponse(response)

            if (response.action == MessageAction.MSG_ACTION_GLOBAL_CHAT_START_GENERATE) {
                pendingRequests.remove(response.requestId)
            }
            getChatFeature().tracker.trackReferImageAvatarShow(response)
            // Added to the history and marked processed only after it was handled, so a failure
            // inside handleResponse leaves it unrecorded.
            fullHistoryResponses.add(response)
            markResponseProcessed(response)
            if (response is StoryboardFinishedResponse) {
                onStoryboardFinished(response)
            }

            if (response is SingleImageOperateFinishedResponse) {
                getChatFeature().feedbackFeature.cancelSingleImageRequest(response.requestId)
                AppLogger.logD("isImageActionRunning=${getStore().state.isImageActionRunning}", "GlobalZenroBexSession")
                // 重新生成的图片就绪后提示
                if (previousAction == ImageAction.REGENERATE && isImageReady) {
                    getChatFeature().feedbackFeature.scheduleRegeneratedToast(response.requestId)
                }
            }

            // When not buffering, responses buffered earlier are handled now; flushQueuedResponses
            // re-enters this method for each one.
            if (!buffering) {
                afterResponseHandled()
            }

            // 每次收到消息后刷新可见性状态
            getChatFeature().sessionTracker.refreshVisibility()

            // 检测自动触发入口并触发对话回复
            if (shouldAutoTriggerLegacy) {
                getChatFeature().sessionTracker.startAutoTriggerIfIdle(ConversationReplyMode.CONVERSATION_REPLY)
            }
            return
        }

        // A failure on a request with a pending feedback action goes to the feedback feature. Its
        // toast is suppressed when recharge already handled a balance error.
        if (pendingAction != null) {
            AppLogger.logD("requestId=${response.requestId}, pendingAction=$pendingAction", "GlobalZenroBexSession")
            getChatFeature().feedbackFeature.handleRequestFailure(response.requestId, !isBalanceError)
            getChatFeature().feedbackFeature.cancelSingleImageRequest(response.requestId)
            markResponseProcessed(response)
            getChatFeature().sessionTracker.refreshVisibility()
            return
        }

        // Any other failure restores a stored storyboard confirm, removes the pending reply and
        // resets image generation. A balance error also records the request id as failed before
        // the response is routed.
        handleReplyResult(response, showToast = !isBalanceError)
        getChatFeature().inputFeature.removePendingReply(response.requestId)
        if (response is SingleImageOperateFinishedResponse) {
            getChatFeature().feedbackFeature.resetGeneration(!isBalanceError)
            getChatFeature().feedbackFeature.cancelSingleImageRequest(response.requestId)
        }
        if (response.action == MessageAction.MSG_ACTION_INSUFFICIENT_BALANCE) {
            getStore().update { it.copy(failedRequestIds = it.failedRequestIds + response.requestId) }
        }

        // 统一路由到不同的事件处理
        val uiUpdate = ResponseMapper.toChatUpdate(response, getCreationMode(), chatScene)
        // Ignored events are only tracked; all others still go through handleResponse, even on
        // failure.
        if (uiUpdate is IgnoredEvent) {
            // 忽略事件（仅用于埋点），不更新 UI
            getChatFeature().tracker.trackTechnicalResponse(uiUpdate, response)
        } else {
            // 正常 UI 消息处理
            handleResponse(response)
        }
        markResponseProcessed(response)
        getChatFeature().sessionTracker.refreshVisibility()
    }

    // loadHistory returns early while this is true.
    private var disposed = false

    // Cursor of the page whose load failed; isExpectedPendingSession only accepts a pending key
    // equal to it.
    private var currentSessionId: String? = null

    // Set to 3000 ms past the current elapsedRealtime after a failed page and back to 0 after a
    // loaded one.
    private var lastHistoryFetchTime = 0L

    // Loads history pages until the state takes them over or no further key is left.
    internal suspend fun loadHistory(
        seed: String?,
        schedulePendingRetry: Boolean,
        startGeneration: Long
    ): Boolean {
        // The seed is the first cursor. The schedulePendingRetry value is passed to
        // queryHistoryPage as isFirstLoad on the first iteration only, so a failure toast can
        // appear only for the first page.
        var sessionId: String? = seed
        var retryPending = schedulePendingRetry
        while (true) {
            // Checked both before and after the suspending query, so a dispose or a new generation
            // during the fetch throws the result away.
            if (disposed || startGeneration != generation) {
                return false
            }
            val response = queryHistoryPage(projectId, sessionId, retryPending)
            if (disposed || startGeneration != generation) {
                return false
            }
            // A failed page records its cursor and a retry time 3000 ms ahead, and stops the
            // loading state.
            if (response == null) {
                currentSessionId = sessionId
                lastHistoryFetchTime = SystemClock.elapsedRealtime() + 3000L
                getStore().update(::stopLoadingHistory)
                return false
            }
            currentSessionId = null
            lastHistoryFetchTime = 0L
            val newResponses = filterHiddenResponses(response.messages)
            if (newResponses.isNotEmpty()) {
                // Older responses are inserted at the front of the held history before the tracker
                // resync.
                fullHistoryResponses.addAll(0, newResponses)
                syncBufferedResponses(newResponses)
            }
            val mappedMessages = if (newResponses.isEmpty()) {
                emptyList()
            } else {
                val mapped = ChatStateReducer.mapMessagesForHistoryPage(
                    newResponses,
                    getCreationMode(),
                    chatScene,
                    getStore().state,
                )
                // The preselected style is applied to the mapped messages through a throwaway copy
                // of the state, and only its messages are kept.
                chatFeature.creatorController.applyPreSelectedStyle(getStore().state.copy(messages = mapped)).messages
            }
            val nextSessionId = nextCursorIfDifferent(response, sessionId)
            var historyFollowing = false
            getStore().update {
                // Decided from the state before this update, which then stores the next cursor as
                // the pending conversation id.
                historyFollowing = nextSessionId != null && isExpectedPendingSession(it, nextSessionId)
                it.copy(
                    messages = mappedMessages + it.messages,
                    historyPendingConversationId = nextSessionId
                )
            }
            // Returns true once the state expects the next page, false when no cursor remains;
            // otherwise it loops with the next cursor, for example m5.
            if (historyFollowing || nextSessionId == null) return historyFollowing
            AppLogger.logD(
                tag = "GlobalZenroBexSession",
                msg = "new=" + newResponses.size + ", mapped=" + mappedMessages.size
            )
            sessionId = nextSessionId
            retryPending = false
        }
    }

    private fun stopLoadingHistory(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        return state.copy(isHistoryLoading = false)
    }

    // True only while history is loading with no pending id stored yet, and either no page has
    // failed or the key is the cursor that failed.
    private fun isExpectedPendingSession(
        state: GlobalZenroBexUiState,
        pendingKey: String
    ): Boolean {
        if (!state.isHistoryLoading) return false
        if (state.historyPendingConversationId != null) return false
        val current = currentSessionId
        return current == null || pendingKey == current
    }

    // Rescans the whole held history through the tracker's generate-start check. It adds the
    // collected set-request keys to the failed set, then removes any key that is pending,
    // cancelled or finished. After that the new responses are marked processed.
    private fun syncBufferedResponses(newResponses: List<WSResponse<*>>) {
        val tracker = chatFeature.tracker
        val failedKeys = tracker.failedGenerateRequests
        val pendingGenerationKeys = tracker.pendingGenerateRequests
        val fullHistorySetRequestKeys = LinkedHashSet<Triple<String, String, String>>()
        val history = fullHistoryResponses
        var i = 0
        val n = history.size
        while (i < n) {
            val historyResponse = history[i++]
            val key = tracker.consumeCreatorGenerateStart(historyResponse,
                fullHistorySetRequestKeys, fromHistory = true)
            if (key != null) {
                pendingGenerationKeys += key
            }
        }
        failedKeys += fullHistorySetRequestKeys
        failedKeys -= pendingGenerationKeys + tracker.cancelledGenerateRequests + tracker.finishedGenerateRequests
        var j = 0
        val m = newResponses.size
        while (j < m) {
            val response = newResponses[j++]
            markResponseProcessed(response)
        }
    }

    /**
     * Handled and history responses count as processed, so a live copy of the same response is not
     * applied again. Blank keys are never recorded.
     */
    private fun markResponseProcessed(response: WSResponse<*>) {
        val key = resolveResponseKey(response)
        if (key.isNotBlank()) processedResponseKeys += key
    }

    private fun maybeReportUpload(result: BaseImageUploadBatchResult) {
        // Reports only when some image was discarded, and startPending limits it to once.
        if (result.discardedResults.isEmpty() || startPending) return
        startPending = true
        AppEvents.emit(BaseImagesInvalidated)
    }

    /**
     * Uploads the base images through the batch uploader, each with the start-image scene in
     * effect when its upload begins. ensureProjectId runs before any upload starts.
     */
    private suspend fun uploadBaseImageList(
        param: GlobalZenroBexInitParam,
        images: List<ImageData>,
    ): BaseImageUploadBatchResult {
        // ensureProjectId runs first and may suspend on a project id request; if that request
        // fails, it throws and nothing is uploaded.
        ensureProjectId(param)
        val results = ImageUploadBatch.uploadPendingImages(images) { item ->
            uploadStartImage(
                index = item.index,
                data = item.image,
                scene = resolveStartBaseImageUploadScene(),
                source = "base_image"
            )
        }
        return BaseImageUploadBatchResult(results)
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
            // error also stops history loading and shows the generic retry text.
            if (retryable) {
                getStore().update {
                    it.copy(isBaseImageUploading = false)
                }
            } else {
                getStore().update {
                    stopLoadingHistory(it).copy(isBaseImageUploading = false)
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

    // Uploads the base images, from the state or else from the param, and returns their infos. An
    // empty set returns null with no state change. A result with retryable failures is not cached,
    // so the next call uploads again. It throws when some image failed retryably, or when every
    // item was discarded.
    internal suspend fun uploadImages(
        param: GlobalZenroBexInitParam,
        showLoading: Boolean
    ): ArrayList<ImageInfo>? {
        val images = getStore().state.baseImageList.takeIf(List<ImageData>::isNotEmpty)
            ?: param.resolveBaseImages()
        if (images.isEmpty()) return null
        val signature = baseImagesKey(images)
        val eligible = isImageTreatmentEligible(images)
        getStore().update {
            // The loading mask shows only when the caller asks and the image treatment applies.
            it.copy(isBaseImageUploading = showLoading && eligible)
        }
        // Reuse the cached result or the running upload for the same image set.
        var result = if (baseImagesSignature == signature) baseImageState else null
        if (result == null) {
            val job = baseImageUploadJob
            // The running job is awaited only when its key matches these images; otherwise a new
            // upload starts.
            result = if (pendingKey == signature && job != null) {
                job.await()
            } else {
                uploadBaseImageList(param, images)
            }
        }
        val finalResult = result ?: BaseImageUploadBatchResult(emptyList())
        val retryableFailed = finalResult.retryableFailedResults
        if (retryableFailed.isNotEmpty()) {
            pendingKey = null
            baseImageUploadJob = null
        } else {
            baseImagesSignature = baseImagesKey(images)
            baseImageState = finalResult
            pendingKey = null
            baseImageUploadJob = null
        }
        maybeReportUpload(finalResult)
        getStore().update {
            it.copy(
                baseImageList = if (finalResult.successImages.isNotEmpty()) {
                    finalResult.successImages
                } else {
                    images
                },
                isBaseImageUploading = false
            )
        }
        val failed = retryableFailed.firstOrNull()
        // For example, three images with two uploaded and one failed retryably leave the two in
        // the state and throw with the failure's message.
        if (failed != null) {
            throw SessionStateException(
                failed.message ?: CommonStrings.networkErrorText,
                retryable = false
            )
        }
        if (finalResult.hasOnlyDiscarded) {
            throw SessionStateException(
                finalResult.discardedResults.firstOrNull()?.message
                    ?: CommonStrings.networkErrorText,
                retryable = true
            )
        }
        return finalResult.successImages.mapTo(ArrayList()) { image ->
            image.toImageInfo()
        }
    }

    // Decides whether an action may run now. It is BLOCKED without a project id or while any base,
    // chat input, conversation or character refer image is uploading. It is QUEUED while
    // reconnecting or disconnected, in which case a disconnected socket is also asked to connect
    // and the retry goes to the back of the queue. Otherwise it is READY.
    private fun prepareSessionAction(
        scene: String,
        block: () -> Unit
    ): SessionQueueState {
        if (projectId.isBlank()) {
            return SessionQueueState.BLOCKED
        }
        val state = getStore().state
        if (state.isBaseImageUploading) {
            return SessionQueueState.BLOCKED
        }
        if (hasUploadingInputImages(
                state.pendingChatInputImages,
                state.failedChatInputImages
            )
        ) {
            return SessionQueueState.BLOCKED
        }
        if (hasUploadingInputImages(
                state.pendingConversationImages,
                state.failedConversationImages
            )
        ) {
            return SessionQueueState.BLOCKED
        }
        if (hasUploadingInputImages(
                state.pendingModifyCharacterReferImages,
                state.failedModifyCharacterReferImages
            )
        ) {
            return SessionQueueState.BLOCKED
        }
        val connected = WebSocketProxy.isConnected()
        if (state.isWsReconnecting || !connected) {
            if (!connected) {
                WebSocketProxy.connect()
            }
            pendingActions.addLast(PendingSessionAction(scene = scene, retry = block))
            AppLogger.logD(
                tag = "GlobalZenroBexSession",
                msg = "prepareSessionAction queued: scene=" + scene + ", size=" + pendingActions.size
            )
            return SessionQueueState.QUEUED
        }
        return SessionQueueState.READY
    }

    // Replays a whole fetched history into the state, replacing the rendered messages.
    private fun renderHistory(responses: List<WSResponse<*>>) {
        getStore().update { state ->
            chatFeature.sessionTracker.withVisibility(
                ChatStateReducer.reduce(state, responses, getCreationMode(), chatScene)
            )
        }
    }

    // Ends the buffering started by fetchHistory and handles what arrived meanwhile.
    private suspend fun afterHistoryFetched() {
        buffering = false
        flushQueuedResponses()
    }

    // Responses buffered while this one was handled are handled now that buffering has ended.
    private suspend fun afterResponseHandled() {
        flushQueuedResponses()
    }

    // The buffer is copied and cleared before any handling, so responses buffered during the flush
    // land in the emptied list rather than in the copy being walked.
    private suspend fun flushQueuedResponses() {
        val copyIt = bufferedResponses
        if (copyIt.isEmpty()) return
        val snapshot = copyIt.toList()
        bufferedResponses.clear()
        val iterator = snapshot.iterator()
        while (iterator.hasNext()) {
            handleWebSocketMessage(iterator.next())
        }
    }

    // The scheduled home signal after a start-generate. A new start-generate response cancels it,
    // and so does release.
    internal var delayJob: Job? = null

    // Despite its name it holds refer-story ids whose form parse was submitted; an id is removed
    // again when submission returns false.
    private val failedRequestIds = linkedSetOf<String>()

    /**
     * Ids of art-style messages whose style applyQuateVik accepted, so a later response for the
     * same message does not apply it again.
     */
    private val ackedMessageIds = LinkedHashSet<String>()

    // A scene of 0 gives QUESTION; any other value, null included, gives CREATION.
    fun getCreationMode(): MessageKind = when (chatScene) {
        0 -> MessageKind.QUESTION
        else -> MessageKind.CREATION
    }

    suspend fun handleResponse(response: WSResponse<*>) {
        val projectTypeValue = resolveProjectTypeValue()
        // 余额充足且未进入排队时视为 start-generate 成功
        val isStartGenerate = response.errorCode == 0 && response.action == MessageAction.MSG_ACTION_GLOBAL_CHAT_START_GENERATE && run {
            val start = response as? GlobalChatStartGenerateResponse ?: return@run false
            val payload = start.data ?: return@run true
            val precheck = payload.precheckResult ?: return@run true
            precheck.assetPrecheck?.isBalanceSufficient != false &&
                !isGenerationQueueWaiting(
                    precheck.creation?.queueInfo,
                    precheck.creation?.position ?: 0,
                )
        }
        val payload = ResponseMapper.toChatUpdate(response, getCreationMode(), chatScene)
        getChatFeature().tracker.trackTechnicalResponse(payload, response)
        // A finished round undo returns early and skips the toast, reduceResponse, timing and the
        // status tracker refresh. Question edits go through reduceResponse like other responses.
        if (payload is RoundEditUndoFinished) {
            handleHistoryResponse(response, payload)
            return
        }
        // The payload's content comes first, with a passed risk result giving none. When that is
        // blank or absent, these five payload types fall back to the response's error message, so
        // even a passed risk result can show a toast.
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
        getStore().update { reduceWebSocketResponseState(response, fullHistoryResponses.size, it) }
        // FenbeLix previews get a preview session id and an auto-after-result enter event.
        if (isFenbeLixProjectType(getChatFeature().tracker.resolveProjectTypeValue()) && payload is FenbeLixPreview) {
            val tracker = getChatFeature().tracker
            tracker.ensureFenbeLixPreviewSessionId(payload.previewModel)
            tracker.trackPreviewEnter(
                previewModel = payload.previewModel,
                previewEnterType = "auto_after_result",
            )
        }

        val timing = getChatFeature().sessionTracker
        when (payload) {
            is SingleMessage -> {
                val question = payload.message as? QuestionCard
                if (question != null) {
                    timing.onQuestionSent(question)
                } else {
                    timing.cancelRevealIfTargetChanged("message")
                }
            }

            is Messages -> {
                val question = payload.messages
                    .filterIsInstance<QuestionCard>()
                    .lastOrNull()
                if (question != null) {
                    timing.onQuestionSent(question)
                } else {
                    timing.cancelRevealIfTargetChanged("messages")
                }
            }

            is QuestionOptionsPatch -> {
                val messageId = payload.messageId
                // A reveal is recorded only for a text question card with options that is neither
                // revealed nor already pending. scheduleReveal runs for every options patch.
                if (!messageId.isBlank() && !timing.revealedMessageIds.contains(messageId) &&
                    timing.pendingReveal?.messageId != messageId
                ) {
                    val question = timing.currentState().messages
                        .filterIsInstance<QuestionCard>()
                        .firstOrNull { it.id == messageId }
                    // 仅对带选项的文本问题卡片记录选项展示的起点
                    if (question != null && question.inputType == MessageContentType.TEXT && question.options.isNotEmpty()) {
                        timing.pendingReveal = PendingQuestionOptionsReveal(
                            messageId,
                            if (timing.revealDelayEnabled) timing.elapsedRealtime() else null,
                            0L,
                        )
                    }
                }
                timing.scheduleReveal(messageId)
            }

            else -> timing.cancelRevealIfTargetChanged("response")
        }

        val quateVikMessage = when {
            response is GlobalChatQuateVikResponse -> (payload as? SingleMessage)?.message as? QuateVikCard
            else -> null
        }

        // When the card has a selected style id, the listener is told about it on every art-style
        // response; the apply below is guarded separately.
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
                            // A non-draft style with the id is preferred, then any style with it,
                            // then a bare item built from the id.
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
        // Any earlier delay is cancelled first. A delay of 0 or less bumps the signal at once;
        // otherwise it is bumped after the delay in the session scope.
        if (isSuccessfulStartGenerate) {
            val requestId = (response as GlobalChatStartGenerateResponse).requestId
            val delayMs = GlobalChatDelayConfig.getOriginalDelayMs()
            AppLogger.logD("handleStartGenerateHomeTiming: delayMs=$delayMs, requestId=$requestId", "GlobalZenroBexSession")
            delayJob?.cancel()
            if (delayMs <= 0L) {
                delayJob = null
                getStore().update { bumpStartGenerateHomeSignal(it) }
            } else {
                delayJob = requireScope().launch {
                    delay(delayMs)
                    getStore().update { bumpStartGenerateHomeSignal(it) }
                }
            }
        } else if (response is GlobalChatStartGenerateResponse) {
            delayJob?.cancel()
            delayJob = null
        }

        // 每条 refer-story 结果只提交一次表单解析，提交失败时允许重试。
        if (response.errorCode == 0 && response is GlobalChatReferStoryResponse) {
            // The id is the message id, then the response id, then the request id, and finally one
            // built from the action and timestamp.
            val requestId = response.msgId.takeIf { !it.isNullOrBlank() }
                ?: response.responseId.takeIf { !it.isNullOrBlank() }
                ?: response.requestId.takeIf { !it.isNullOrBlank() }
                ?: "global_chat_${response.action}_${response.ts}"
            // add returns false for an id already submitted, so a repeated response for the same
            // result submits nothing.
            if (failedRequestIds.add(requestId)) {
                val projectType = response.data?.projectType ?: resolveProjectTypeValue()
                val creatorController = getChatFeature().creatorController
                val submitted = if (isFenbeLixProjectType(projectType)) {
                    creatorController.submitFenbeLixFormParse(requestId = requestId, success = false)
                } else {
                    creatorController.submitReferStoryFormParse(requestId = requestId, success = false)
                }
                if (!submitted) {
                    failedRequestIds.remove(requestId)
                }
            }
        }
        getChatFeature().sessionTracker.refreshVisibility()
    }

    // Refreshes a storyboard from history only when its card is missing or unfinished and a
    // project id exists.
    suspend fun onStoryboardFinished(response: StoryboardFinishedResponse) {
        val type = response.data?.storyboardId?.takeIf { it.isNotBlank() } ?: return
        if (getStore().state.messages.filterIsInstance<StoryboardCard>()
                .firstOrNull { it.storyboardId == type }
                ?.hasFinishedMessageId() == true) {
            return
        }

        if (projectId.isBlank()) {
            return
        }
        refreshIncompleteStoryboard(type)
    }

    // Fetches the newest history page, keeps only the storyboard view, start, page and finished
    // responses, and prepends their mapped messages with dedup; it returns early if the fetch
    // fails or finds none.
    suspend fun refreshIncompleteStoryboard(storyboardId: String) {
        if (storyboardId.isBlank() || projectId.isBlank()) {
            return
        }

        val projectId = projectId
        val news = queryHistoryPage(
            effectiveGroupId = projectId,
            cursor = null,
            isFirstLoad = false,
        ) ?: return
        val storyboardMessages = news.messages.filter {
            it.action == MessageAction.MSG_ACTION_VIEW_STORYBOARD || it.action == MessageAction.MSG_ACTION_STORYBOARD_START || it.action == MessageAction.MSG_ACTION_STORYBOARD_PAGE || it.action == MessageAction.MSG_ACTION_STORYBOARD_FINISHED
        }
        if (storyboardMessages.isEmpty()) {
            return
        }

        getStore().update { state ->
            val olderMessages = ChatStateReducer.mapMessagesForHistoryPage(storyboardMessages, getCreationMode(), chatScene, state)
            state.copy(messages = prependHistoryMessages(olderMessages, state.messages))
        }

        val storyboard = getStore().state.messages.filterIsInstance<StoryboardCard>()
            .firstOrNull { it.storyboardId == storyboardId }
        AppLogger.logD("refreshIncompleteStoryboardFromHistory storyboardId=$storyboardId pages=${storyboard?.pages?.size ?: 0} total=${storyboard?.totalPage ?: 0} complete=${storyboard?.hasFinishedMessageId() == true}", "GlobalZenroBexSession")
    }

    var agentName: String? = null

    // Despite its name it holds the current project id. updateProjectId writes it and
    // resolveProjectIdForExitDelete reads it.
    val _inputText = MutableStateFlow("")

    var sourceScene: String? = null

    val handledMessageIds = LinkedHashSet<String>()

    val requestCache = LinkedHashMap<String, Any?>()

    val stateStore = GlobalChatSocketListener(this, 0)

    // Resolves the project id. A non-blank param id is applied and returned first, then the
    // current id. Otherwise one shared generateProjectId request is awaited, so concurrent callers
    // share a single request, and its failure propagates. Whoever awaited the job clears it if it
    // is still current.
    suspend fun ensureProjectId(param: GlobalZenroBexInitParam): String {
        param.projectId
            ?.takeIf { it.isNotBlank() }
            ?.let { id ->
                updateProjectId(id)
                return id
            }
        projectId.takeIf { it.isNotBlank() }?.let { return it }

        val current =
            job ?: requireScope().async { requestProjectId() }.also {
                job = it
            }
        return try {
            current.await().also { updateProjectId(it) }
        } finally {
            if (job == current) {
                job = null
            }
        }
    }

    // Never starts a request: it returns the current id, the mirrored id, the param id, or the
    // result of a request already running. When none is available, or that request fails, it
    // returns an empty string.
    suspend fun resolveProjectIdForExitDelete(): String {
        projectId.takeIf { it.isNotBlank() }?.let { return it }
        _inputText.value.takeIf { it.isNotBlank() }?.let { return it }
        initParam?.projectId?.takeIf { it.isNotBlank() }?.let { return it }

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

    // Reads the store on each call, so the value follows changes to remix activity and project
    // type.
    fun resolveProjectTypeValue(): Int =
        resolveGlobalChatProjectTypeValue(
            initParam,
            getStore().state.remix.active,
            getStore().state.projectType,
        )

    // Replays queued actions in order once a project id exists, the socket is connected and no
    // start is pending. It stops after any action that leaves the socket disconnected or starts a
    // wait for AI text, and the rest stay queued for the next call.
    fun retryPendingSessionActions() {
        if (pendingActions.isEmpty()) return
        val ready =
            projectId.isNotBlank() &&
                WebSocketProxy.isConnected() &&
                (sessionStarted || pendingStartRequest == null)
        if (!ready) return
        while (pendingActions.isNotEmpty()) {
            val next = pendingActions.removeFirst()
            AppLogger.logD(
                "retryPendingSessionActions: scene=${next.scene}, remaining=${pendingActions.size}",
                "GlobalZenroBexSession",
            )
            next.retry()
            if (!WebSocketProxy.isConnected() || getStore().state.isWaitingAiText) break
        }
    }

    // 发送 project/background 请求
    fun sendProjectBackgroundRequest() {
        val id = projectId
        if (id.isBlank()) return
        // Sends without checking the result; nothing is retried.
        WebSocketProxy.sendMessage(ProjectBackgroundRequest(id))
    }

    // 发送单轮编辑建议请求
    fun sendRoundEditSuggestion(
        action: ContentItem,
        interactionType: Int? = null,
        restoreOnFailed: () -> Unit,
    ) {
        // A blank text returns without calling restoreOnFailed.
        val cleanText = action.content.trim()
        if (cleanText.isBlank()) return

        // BLOCKED restores the caller's input at once; QUEUED leaves it as is until the retry
        // re-enters with the same arguments.
        when (
            prepareSessionAction("sendRoundEditSuggestion") {
                sendRoundEditSuggestion(
                    action = action,
                    interactionType = interactionType,
                    restoreOnFailed = restoreOnFailed,
                )
            }
        ) {
            SessionQueueState.READY -> Unit
            SessionQueueState.BLOCKED -> {
                restoreOnFailed()
                return
            }
            SessionQueueState.QUEUED -> return
        }

        val param = initParam
        val state = getStore().state
        val request =
            EditSuggestionBuilder.buildEditSuggestionRequest(
                projectId = projectId,
                currentPageIndex = state.currentSelectPagerIndex,
                pageDataList = state.aiGeneratePicDataList,
                text = cleanText,
                trackInfo = buildTrackInfo(param),
                isEnabled = action.isEnabled,
                agentMode = state.isAgentMode,
                conversationImages = state.resolveConversationImages(resolveProjectTypeValue()),
            )

        val requestId = request.requestId
        val requestBypassAgent =
            (request.data as EditSuggestionData?)?.bypassAgent == true
        val localMessages =
            buildGlobalChatLocalUserMessages(
                request = request,
                editMode = getCreationMode(),
                text = cleanText,
                interactionType = interactionType,
                bypassAgent = requestBypassAgent,
            )
        // The local messages are appended without recomputing the editable marker; the failure
        // path recomputes it when it removes them.
        getStore().update { current ->
            current.copy(messages = current.messages + localMessages)
        }

        chatFeature.tracker.trackTechnicalRequestStart(request)

        if (!WebSocketProxy.sendMessage(request)) {
            chatFeature.tracker.trackTechnicalRequestFail(request)
            getStore().update { state ->
                state.copy(
                    messages = state.messages.removeLocalUserMessagesByRequestId(requestId)
                        .markLastEditableUserText(state.isEditInterruptEnabled)
                )
            }
            restoreOnFailed()
            handleSendFailed("sendRoundEditSuggestion")
            return
        }

        chatFeature.tracker.trackMessageSend(
            request = request,
            extra = mapOf(
                "text_length" to cleanText.length,
                "interaction_type" to (interactionType ?: ""),
                "bypass_agent" to requestBypassAgent,
            ),
        )
        val sentRequest = request.data as EditSuggestionData?
        if (!sentRequest?.conversationImages.isNullOrEmpty()) {
            val input = chatFeature.inputFeature
            input.inputStore.update { input.markUploadableImagesAsSent(it) }
            val currentInput = chatFeature.inputFeature
            currentInput.inputStore.update { currentInput.clearTransientRecordedImages(it) }
        }
    }

    // 充值后补发一条文本回复。
    fun sendTransientReplyAfterRecharge() {
        when (
            prepareSessionAction("sendTransientReplyAfterRecharge") {
                sendTransientReplyAfterRecharge()
            }
        ) {
            SessionQueueState.READY -> Unit
            // A blocked reply is only logged, with the project id; nothing is queued or shown.
            SessionQueueState.BLOCKED -> {
                ErrorReporting.logWithValue(
                    "sendTransientReplyAfterRecharge blocked: projectId=",
                    projectId,
                    "GlobalZenroBexSession",
                )
                return
            }
            SessionQueueState.QUEUED -> return
        }

        val param = initParam
        val replyText = StringResources.getString(R.string.home_generate_story)
        val state = getStore().state
        val projectType = resolveProjectTypeValue()
        val request =
            GlobalChatSessionReplyRequest(
                projectId = projectId,
                chatScene = chatScene,
                text = replyText,
                projectType = projectType,
                source = param?.source,
                extras = param?.extras.toGlobalChatRequestExtras(),
                globalChatGroup = currentGlobalChatGroup(),
                transient = true,
                trackInfo = buildTrackInfo(param),
            )

        val previousWaitingAiText = getStore().state.isWaitingAiText
        val previousIsInputEnabled = getStore().state.isInputEnabled
        // Only the waiting flag is set here; a failed send restores both it and the input flag
        // from before.
        getStore().update { it.copy(isWaitingAiText = true, ) }
        val sent = WebSocketProxy.sendMessage(request)

        if (sent) {
            AppLogger.logD(
                "sendTransientReplyAfterRecharge sent: requestId=${request.requestId}",
                "GlobalZenroBexSession",
            )
            return
        }

        getStore().update {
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

    // Applies a non-blank project id. A different id resets the agent version, the agent name and
    // the acked art-style ids. The id is mirrored into the id flow and the store, and an agent
    // version fetch is requested, which skips a project already fetched.
    fun updateProjectId(newProjectId: String) {
        if (newProjectId.isBlank()) return
        val isNewProject = projectId != newProjectId
        projectId = newProjectId
        if (isNewProject) {
            agentVersion = null
            agentName = null
            ackedMessageIds.clear()
        }
        _inputText.update { newProjectId }
        getStore().update { state -> state.copy(projectId = newProjectId) }
        fetchAgentVersionIfNeeded(newProjectId)
    }

    // ========== Pending ==========

    fun setPendingMessageState(
        messageIds: Set<String>,
        needsAiTreatment: Boolean,
        isInputDisabled: Boolean,
        replyTarget: GlobalChatRoleMentionSubmission?,
    ) {
        pendingMessageIds = messageIds
        // For example, no message ids but an AI treatment with uploadable images still counts as
        // awaiting the start.
        awaitingStart = messageIds.isNotEmpty() || (needsAiTreatment && chatFeature.inputFeature.hasUploadableImages(getStore().state))
        deferredStart = needsAiTreatment
        editInterruptEnabled = isInputDisabled
        fenbeLixState = replyTarget
    }

    // 存在未上传的图片且处于 treatment1 实验组时返回 true
    fun isImageTreatmentEligible(images: List<ImageData>): Boolean {
        // All four must hold, and the group must normalize to treatment1.
        return getStore().state.isPhotoMultiUploadEntry &&
            images.any { it.cdnPath.isBlank() } &&
            getStore().state.curPageType == InputPanelMode.INPUT &&
            GlobalChatTestGroup.normalizeTestGroup(initParam?.globalChatGroup) == "treatment1"
    }

    // Starts the session from typed text or a reply target, whose display text wins. Nothing
    // happens when the content is blank and no image can be uploaded. The local message id is
    // derived from System.nanoTime.
    fun sendUserText(text: String, replyTarget: GlobalChatRoleMentionSubmission?) {
        val param = initParam ?: return
        val messageId = "local_${System.nanoTime()}"
        val content = replyTarget?.displayText ?: text.trim()
        val hasUploadableImages = chatFeature.inputFeature.hasUploadableImages(getStore().state)
        if (content.isNotBlank() || hasUploadableImages) {
            val shouldTreatImages = isImageTreatmentEligible(getStore().state.baseImageList)
            // The treatment path takes over completely: no local message is appended, the base
            // images are uploaded first and the session starts only once they are all up.
            if (shouldTreatImages) {
                requireScope().launch {
                    if (uploadImagesSafely(param, showLoading = true)) {
                        initializeNewSession(
                            param = param,
                            text = content.takeIf { it.isNotBlank() },
                            recordedMethods = chatFeature.inputFeature.currentInputMethod(),
                            replyTarget = replyTarget,
                        )
                    }
                }
                return
            }
            // An image-only send shows no text message, so no pending id is kept.
            pendingMessageIds = if (content.isBlank()) emptySet() else setOf(messageId)
            awaitingStart = content.isNotBlank() || hasUploadableImages
            // The text appears locally before the asynchronous initialization runs.
            getStore().update { currentState ->
                startDeferredSessionWithTextState(messageId, content, this, currentState)
            }

            initializeNewSession(
                param = param,
                text = content.takeIf { it.isNotBlank() },
                recordedMethods = chatFeature.inputFeature.currentInputMethod(),
                replyTarget = replyTarget,
            )
        }
    }

    fun updateChatSceneFromResponse(response: WSResponse<*>) {
        // Only these five response types carry a scene; any other response, or a null scene,
        // leaves it unchanged.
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
        getStore().update { it.copy(chatScene = scene) }
    }

    // One history page. The cursor is the id of the page's first message, used to ask for older
    // messages.
    data class HistoryPage(
        val messages: List<WSResponse<*>>,
        val cursor: String?,
        val hasMore: Boolean
    )

    // An action deferred by prepareSessionAction; retry re-runs the original call.
    data class PendingSessionAction(
        val scene: String,
        val retry: () -> Unit
    )

    // Snapshot taken before a storyboard confirm; handleReplyResult restores the active card,
    // input and waiting flags from it.
    data class StoryboardConfirmRollback(
        val storyboardId: String,
        val activeCardId: String?,
        val isInputEnabled: Boolean,
        val isWaitingAiText: Boolean,
    )

    // Read-only view of the project id flow, returned by titleState.
    val inputTextFlow = _inputText.asStateFlow()

    private val debugTag: String = UUID.randomUUID().toString()

    private var sessionRunning = false


    companion object {
        /**
         * True only when there is no available chat entry, the scene is exactly 1, and every
         * content source is absent, from story text and images to template, question sheet and
         * draft.
         */
        private fun isEmptyInitParam(param: GlobalZenroBexInitParam): Boolean =
            param.chatEntry?.isAvailable() != true &&
                param.chatScene == 1 &&
                param.storyContent.isNullOrBlank() &&
                param.imageData == null &&
                param.baseImageList.isNullOrEmpty() &&
                param.initialCharacterItems.isNullOrEmpty() &&
                param.initialInputConversationImages.isNullOrEmpty() &&
                param.templateId.isNullOrBlank() &&
                param.questionSheetId.isNullOrBlank() &&
                param.draftItem == null

        /**
         * An explicit scene wins; otherwise a question sheet id gives 0 and its absence gives 1.
         */
        fun resolveChatScene(param: GlobalZenroBexInitParam): Int =
            param.chatScene ?: if (param.questionSheetId.isNullOrBlank()) {
                1
            } else {
                0
            }

        /**
         * A non-empty base image list wins; otherwise the single imageData, or an empty list.
         */
        private fun GlobalZenroBexInitParam.resolveBaseImages(): List<ImageData> =
            baseImageList?.takeIf { it.isNotEmpty() } ?: listOfNotNull(imageData)

        private fun GlobalZenroBexInitParam.hasBlankImageCdnPath(): Boolean =
            resolveBaseImages().any { image -> image.cdnPath.isBlank() }

        /**
         * Uses the message id, then the response id, then the action joined to the request id; for
         * example, blank message and response ids with request r1 and action X give X_r1. All
         * blank gives an empty key.
         */
        private fun resolveResponseKey(response: WSResponse<*>): String =
            response.msgId.takeIf { it.isNotBlank() }
                ?: response.responseId.takeIf { it.isNotBlank() }
                ?: response.requestId.takeIf { it.isNotBlank() }?.let { "${response.action}_$it" }.orEmpty()

        private fun consumePendingInputTextLambda0(it: GlobalZenroBexUiState): GlobalZenroBexUiState =
            it.copy(pendingInputText = null)

        // Blank ids and ids marked with "global_chat_" give no key.
        private fun normalizedCardId(id: String?): String? =
            id?.takeIf { it.isNotBlank() && !it.startsWith("global_chat_") }

        /**
         * For example, status_id with s1 gives status_id:s1, while a blank id or one starting with
         * global_chat_ gives null.
         */
        private fun key(
            prefix: String,
            id: String?,
        ): String? = normalizedCardId(id)?.let { "$prefix:$it" }

        /**
         * Builds the keys used to spot a message shown twice. User items use their request and
         * message ids, with images also using their index (for example user_image_request:r1:2).
         * Cards use their normalized id, storyboards their storyboard id, and chat cards their
         * client and server ids. Other types get no keys and are always kept.
         */
        private fun Identifiable.messageDedupKeys(): Set<String> =
            buildSet {
                when (this@messageDedupKeys) {
                    is UserText -> {
                        requestId.takeIf { it.isNotBlank() }?.let {
                            add("user_text_request:$it")
                        }
                        msgId?.takeIf { it.isNotBlank() }?.let {
                            add("user_text_msg:$it")
                        }
                    }

                    is UserChatInputImageGrid -> {
                        requestId.takeIf { it.isNotBlank() }?.let {
                            add("user_chat_input_image_request:$it")
                        }
                        msgId?.takeIf { it.isNotBlank() }?.let {
                            add("user_chat_input_image_msg:$it")
                        }
                    }

                    is UserImage -> {
                        requestId.takeIf { it.isNotBlank() }?.let {
                            add("user_image_request:$it:$imageIndex")
                        }
                        msgId?.takeIf { it.isNotBlank() }?.let {
                            add("user_image_msg:$it:$imageIndex")
                        }
                    }

                    is UserBaseImageList -> {
                        requestId.takeIf { it.isNotBlank() }?.let {
                            add("user_base_image_list_request:$it")
                        }
                        msgId?.takeIf { it.isNotBlank() }?.let {
                            add("user_base_image_list_msg:$it")
                        }
                    }

                    is UserReferImageGrid -> {
                        requestId.takeIf { it.isNotBlank() }?.let {
                            add("user_refer_image_request:$it")
                        }
                        msgId?.takeIf { it.isNotBlank() }?.let {
                            add("user_refer_image_msg:$it")
                        }
                    }

                    is AiText -> {
                        key("ai_text_id", id)?.let(::add)
                    }

                    is AiChatCardMessage -> {
                        val cardMessage = (this@messageDedupKeys as AiChatCardMessage).message
                        val typeName = cardMessage::class.simpleName.orEmpty()
                        key("chat_${typeName}_client", cardMessage.clientId)?.let(::add)
                        cardMessage.serverId
                            .takeIf { it.isNotBlank() }
                            ?.let { add("chat_${typeName}_server:$it") }
                    }

                    is QuestionCard -> {
                        key("question_card_id", id)?.let(::add)
                    }

                    is ConfirmCard -> {
                        key("confirm_card_id", id)?.let(::add)
                    }

                    is ReferStoryCard -> {
                        key("refer_story_card_id", id)?.let(::add)
                    }

                    is FenbeLixFormCard -> {
                        key("interactive_story_card_id", id)?.let(::add)
                    }

                    is QuateVikCard -> {
                        key("art_style_card_id", id)?.let(::add)
                    }

                    is OCCharacterCard -> {
                        characterId?.takeIf { it.isNotBlank() }?.let {
                            add("oc_character_card_character:$it")
                        }
                        key("oc_character_card_id", id)?.let(::add)
                    }

                    is OCCharacterSaveGuideCard -> {
                        key("oc_character_save_guide_card_id", id)?.let(::add)
                    }

                    is StoryboardCard -> {
                        storyboardId.takeIf { it.isNotBlank() }?.let {
                            add("storyboard_card_id:$it")
                        }
                    }

                    is Status -> {
                        key("status_id", id)?.let(::add)
                    }
                }
            }

        /**
         * Returns the cursor only when more pages exist, the cursor is non-blank, and it differs
         * from currentCursor; otherwise returns null.
         */
        private fun nextCursorIfDifferent(
            page: HistoryPage,
            currentCursor: String?,
        ): String? = page.cursor.takeIf { page.hasMore && !it.isNullOrBlank() && it != currentCursor }

        /**
         * In index order, keeping successes and retryable failures and dropping discarded items.
         */
        private fun collectImageData(result: BaseImageUploadBatchResult): List<ImageData> =
            result.itemResults
                .sortedBy { it.index }
                .mapNotNull { item ->
                    when (item) {
                        is SuccessImageResult -> item.image
                        is RetryableFailedImageResult -> item.image
                        is DiscardedImageResult -> null
                    }
                }

        private const val TAG = "GlobalZenroBexSession"

        fun csv(list: List<Any?>): String = list.joinToString("|") { it.toString() }

        /**
         * Turns a request's images into display items. Images without a URL are skipped but keep
         * their original index. One image becomes a UserImage with the download URL, falling back
         * to the raw URL, and becomes the cover when mode is 0. Several become a single
         * UserBaseImageList. For example, [blank, a] gives one UserImage with id ending -image-1.
         */
        fun buildImageItems(
            images: List<ImageInfo>,
            requestId: String?,
            mode: Int?,
            sourceAction: Int?,
        ): List<Identifiable> {
            val displayableImages = images.mapIndexedNotNull { index, image ->
                val rawUrl = image.url?.takeIf { it.isNotBlank() } ?: return@mapIndexedNotNull null
                index to (image to rawUrl)
            }
            return when(displayableImages.size) {
                0 -> emptyList()
                1 -> {
                    val first = displayableImages.first()
                    val (image, rawUrl) = first.second
                    listOf(
                        UserImage(
                            id = "$requestId-image-${first.first}",
                            imageUrl = OssUrlUtils.toDownloadUrl(rawUrl) ?: rawUrl,
                            requestId = requestId.orEmpty(),
                            imageIndex = first.first,
                            imageData = image.toImageData(),
                            promoteToCover = mode == 0,
                            sourceAction = sourceAction,
                        ),
                    )
                }

                else -> {
                    listOf(
                        UserBaseImageList(
                            id = "$requestId-base-image-list",
                            requestId = requestId.orEmpty(),
                            images = displayableImages.map { it.second.first.toImageData() },
                            sourceAction = sourceAction,
                        ),
                    )
                }
            }
        }

        fun retryNextBaseImage(
            state: GlobalZenroBexUiState,
        ): GlobalZenroBexUiState {
            // Applies only in INPUT mode with multi-upload entry. The first failed image gets
            // focus and the focus signal grows by one; a blank key changes nothing.
            if (state.curPageType != InputPanelMode.INPUT || !state.isPhotoMultiUploadEntry) {
                return state
            }
            val nextImage = state.baseImageList.firstOrNull { imageData ->
                state.baseImageUploadStates[imageData.baseImageUploadKey()]?.status == UploadState.FAILED
            } ?: return state
            val focusKey = nextImage.baseImageUploadKey()
            if (focusKey.isBlank()) {
                return state
            }
            return state.copy(
                baseImageUploadFocusKey = focusKey,
                baseImageUploadFocusSignal = state.baseImageUploadFocusSignal + 1,
            )
        }

        fun applyUploadResults(
            current: Map<String, ImageUploadUiState>,
            batchResult: BaseImageUploadBatchResult,
        ): Map<String, ImageUploadUiState> {
            val next = current.toMutableMap()
            // A success or discard removes the image's entry, so only retryable failures stay
            // marked, with their message.
            batchResult.itemResults.forEach { result ->
                val key = result.image.baseImageUploadKey()
                when (result) {
                    is SuccessImageResult,
                    is DiscardedImageResult -> next.remove(key)

                    is RetryableFailedImageResult -> {
                        next[key] = ImageUploadUiState(
                            status = UploadState.FAILED,
                            message = result.message,
                        )
                    }
                }
            }
            return next
        }

        /**
         * The key argument is stored as each failed entry's message; images that already have a
         * CDN path are left as they are.
         */
        fun markBlankPathsFailed(
            key: String,
            images: List<ImageData>,
            current: Map<String, ImageUploadUiState>,
        ): Map<String, ImageUploadUiState> {
            if (images.isEmpty()) {
                return current
            }
            val next = current.toMutableMap()
            images.filter { it.cdnPath.isBlank() }.forEach { imageData ->
                next[imageData.baseImageUploadKey()] = ImageUploadUiState(
                    status = UploadState.FAILED,
                    message = key,
                )
            }
            return next
        }

        /**
         * Only images without a CDN path are marked uploading; others keep their current entry.
         */
        fun markBlankPathsUploading(
            current: Map<String, ImageUploadUiState>,
            images: List<ImageData>,
        ): Map<String, ImageUploadUiState> {
            if (images.isEmpty()) {
                return current
            }
            val next = current.toMutableMap()
            images.filter { it.cdnPath.isBlank() }.forEach { imageData ->
                next[imageData.baseImageUploadKey()] = ImageUploadUiState(
                    status = UploadState.UPLOADING,
                )
            }
            return next
        }
    }
}


/**
 * Removes a request's local messages, recomputes the editable marker, shows the input box and
 * hides the send button.
 */
private fun removeLocalUserMessagesAndMarkEditable(
    requestId: String,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = state.copy(
    messages = state.messages.removeLocalUserMessagesByRequestId(requestId).markLastEditableUserText(
        editEnabled = state.isEditInterruptEnabled
    ),
    inputBoxVisible = true,
    sendButtonVisible = false
)

private fun sendTransientReplyAfterRechargeCallback(session: GlobalZenroBexSession) {
    session.sendTransientReplyAfterRecharge()
}

/**
 * Hides the input box and shows the send button.
 */
private fun sendTransientReplyAfterRechargeState(state: GlobalZenroBexUiState): GlobalZenroBexUiState = state.copy(
    inputBoxVisible = false,
    sendButtonVisible = true
)

private fun sendTransientReplyAfterRechargeFlags(
    inputVisible: Boolean,
    sendButtonVisible: Boolean,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = state.copy(
    inputBoxVisible = inputVisible,
    sendButtonVisible = sendButtonVisible
)

/**
 * With a project, edit interrupt is enabled for non-FenbeLix types and the editable marker
 * recomputed; without one only the id is stored.
 */
private fun setCurrentProjectIdState(
    hasProject: Boolean,
    session: GlobalZenroBexSession,
    id: String,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = if (hasProject) {
    val interactionMode = !isFenbeLixProjectType(session.resolveProjectTypeValue())
    state.copy(
        messages = state.messages.markLastEditableUserText(editEnabled = interactionMode),
        projectId = id,
        isEditInterruptEnabled = interactionMode
    )
} else {
    state.copy(projectId = id)
}

private fun setHintActiveState(
    active: Boolean,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = state.copy(plotHintActive = active)

/**
 * Appends the image as a local message using its local path, makes it the only base image, and
 * flags an upload when it has no CDN path.
 */
private fun startDeferredSessionWithImageState(
    requestId: String,
    image: ImageData,
    param: GlobalZenroBexInitParam,
    session: GlobalZenroBexSession,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = session.chatFeature.sessionTracker.withVisibility(
    state.copy(
        messages = state.messages + UserImage(
            id = requestId,
            imageUrl = image.path,
            requestId = requestId,
            imageData = image,
        ),
        baseImage = image,
        baseImageList = listOf(image),
        inputBoxVisible = false,
        sendButtonVisible = true,
        needsBaseImageUpload = image.cdnPath.isBlank()
    )
)

/**
 * A blank text adds no message but still moves the text to the editable input and swaps the input
 * box for the send button.
 */
private fun startDeferredSessionWithTextState(
    requestId: String,
    text: String,
    session: GlobalZenroBexSession,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = session.chatFeature.sessionTracker.withVisibility(
    state.copy(
        textInputText = null,
        editableInputText = text,
        inputBoxVisible = false,
        sendButtonVisible = true,
        messages = if (text.isBlank()) {
            state.messages
        } else {
            state.messages + UserText(
                id = requestId,
                text = text,
                requestId = requestId,
            )
        }
    )
)

/**
 * Keys an image by its CDN path, then its local path, then the hash of its original data; with
 * none available the key is empty.
 */
private fun baseImageUploadKey(image: ImageData): CharSequence {
    return image.cdnPath.takeIf { it.isNotBlank() }
        ?: image.path.takeIf { it.isNotBlank() }
        ?: image.originalData?.hashCode()?.toString()
        ?: ""
}

/**
 * Clears the connecting state after the session was found already started.
 */
private fun trySendPendingStartRequestState(
    session: GlobalZenroBexSession,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = session.chatFeature.sessionTracker.withVisibility(
    state.copy(
        connecting = false
    )
)

/**
 * Shows the connecting state while the start request waits to be sent.
 */
private fun trySendPendingStartRequestActiveState(
    session: GlobalZenroBexSession,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = session.chatFeature.sessionTracker.withVisibility(
    state.copy(
        inputBoxVisible = false,
        sendButtonVisible = true,
        connecting = true
    )
)

private fun updateChatSceneState(
    chatScene: Int?,
    state: GlobalZenroBexUiState
): GlobalZenroBexUiState = state.copy(
    chatScene = chatScene
)

/**
 * Replaces a storyboard card's pages only while its current (page key, page id) pairs still equal
 * oldPageKeys, so a card changed since that snapshot is left alone.
 */
private fun updateStoryboardPagesState(
    storyboard: StoryboardCard,
    oldPageKeys: List<Any>,
    storyboardPages: List<StoryboardPage>,
    targetCardId: String,
    state: GlobalZenroBexUiState,
): GlobalZenroBexUiState = state.copy(
    messages = state.messages.map { message ->
        when (message) {
            is StoryboardCard if message.id == storyboard.id &&
                message.pages.map { it.toPageKey(targetCardId) to it.pageId } == oldPageKeys -> {
                message.copy(
                    pages = storyboardPages
                )
            }

            else -> message
        }
    }
)

/**
 * Clears the regeneration flag and keeps every other field.
 */
private fun restoreHistoryUndoState(state: GlobalZenroBexUiState): GlobalZenroBexUiState = state.copy(
    needRegeneration = false
)

internal suspend fun GlobalZenroBexSession.loadGlobalChatHistory(
    cardId: String,
    timestamp: Long,
) {
    // The card id is the first cursor and the timestamp serves as the generation, so the loop
    // stops unless it equals the session's generation; the returned flag is dropped.
    loadHistory(cardId, true, timestamp)
}
