/*
 * Reports analytics events for the global chat creator screen, each built from one shared
 * parameter map. The host calls bind to install a context provider. getCreatorContext then
 * re-reads that provider on every call, and buildBaseTrackingParams turns the snapshot's init
 * params and UI state into base fields. buildGlobalChatTrackingParams then adds padding for
 * required keys, the page, the status, optional card fields and per-event extras. Many
 * LinkedHashSet fields remember keys already reported, so show, receive and start events fire once
 * per key. Generation requests move between pending, cancelled, failed and finished sets as
 * websocket responses arrive, and that path stays passive until bind has installed a provider.
 */
package lubs

import com.callelor.moment.common.bean.wss.code.MessageAction
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.PatternType
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.CancelQueueSuccessResponse
import com.callelor.moment.common.bean.wss.EditSuggestionRequest
import com.callelor.moment.common.bean.wss.MessageResponse
import com.callelor.moment.common.bean.wss.QueuePositionUpdateResponse
import com.callelor.moment.common.bean.wss.ReferImageResponse
import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.EditLastMessageRequest
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatReferStoryResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyRequest
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatStartGenerateResponse
import com.callelor.moment.common.bean.wss.globalchat.QuestionSessionEditReplyRequest
import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting
import com.callelor.moment.home.page.zendario.data.RoleItem
import analytics.AppLogEventBuilder
import kqus.toJson
import app.analytics.event.Outcome
import lebo.AgentEditTracker
import app.zendario.keys.RoleItemType
import app.zendario.keys.RoleItemMappers
import app.globalchat.RoundComplete
import app.globalchat.RoundEvent
import app.globalchat.GlobalChatResponseSuccess
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.InputPanelMode
import app.globalchat.isFenbeLixProjectType
import app.globalchat.resolveGlobalChatProjectTypeValue
import app.zendario.form.ConfirmCard
import app.zendario.form.FenbeLixFormCard
import app.zendario.form.OCCharacterCard
import app.zendario.form.OCCharacterSaveGuideCard
import app.zendario.form.QuestionCard
import app.zendario.form.ReferStoryCard
import app.zendario.form.FenbeLixPreviewModel
import app.zendario.form.StoryboardCard
import app.zendario.form.QuateVikCard
import app.globalchat3.validConversationImages
import app.wellevex.AiGeneratePicData
import app.draft2.MainViewModelProvider
import app.analytics.event.CloseReason
import remix.OnceKeyTracker

import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.UUID

/**
 * The three reporter lambdas each receive a finished parameter map. The defaults send it as an
 * AppLogEventBuilder event under a fixed name, so passing other lambdas reroutes only those three
 * events. isCreationThreeTabRedesignEnabled is invoked each time params are built, so its answer
 * can change between events.
 */
internal class GlobalChatTracker(
    private val isCreationThreeTabRedesignEnabled: () -> Boolean = { false },
    private val reportGenerateStart: (Map<String, Any>) -> Unit = { params ->
        val event = AppLogEventBuilder.create("creator_basic_group_generate_start")
        event.putAll(params)
        event.report()
    },
    private val reportInputClick: (Map<String, Any>) -> Unit = { params ->
        val event = AppLogEventBuilder.create("global_chat_input_click")
        event.putAll(params)
        event.report()
    },
    private val reportMessageSend: (Map<String, Any>) -> Unit = { params ->
        val event = AppLogEventBuilder.create("message_send")
        event.putAll(params)
        event.report()
    },
) : GlobalChatTrackingHost {

    // This stays null until bind. consumeCreatorGenerateStart, markGenerateFailed and the
    // creation-tab branch of trackMessageSend check it and do nothing while it is null.
    private var creatorContextProvider: (() -> GlobalZenroBexTrackingContext)? = null

    // Holds the last context the provider returned. bind clears it so a new provider never sees an
    // old snapshot. getCreatorContext uses it, and then EMPTY_CONTEXT, only when no provider is
    // set.
    private var cachedCreatorContext: GlobalZenroBexTrackingContext? = null

    // Key of the preview (project id, content id, content version) that the stored preview session
    // id belongs to. A different key makes ensureFenbeLixPreviewSessionId create a fresh id.
    private var lastStoryPreviewPlayTrackingId: String? = null
    // Set by trackPreviewPlayStart and cleared by trackPreviewPlayEnd, so start and end events
    // alternate. While it is true, trackPreviewEnter reports nothing.
    private var storyPreviewPlaying = false
    // Receives start, close and finishGeneration calls from the technical request methods. Calls
    // are keyed by request id, except finishGeneration, which gets the current project id.
    private val globalChatConnectionTracker = PendingInteractionTracker()
    // trackMessageSend passes a session id, a request id and a message snapshot to this holder.
    // The round it returns supplies role and photo fields, and a null round suppresses the
    // message_send event.
    private val selectedAgentTargets = SelectionHolder()

    private var recordInputMethod: (String) -> Unit = {}

    // Installed by bind. It takes a state transform, and ensureFenbeLixPreviewSessionId uses it to
    // store a new preview session id. The no-op default drops such writes before binding.
    private var updateState: ((GlobalZenroBexUiState) -> GlobalZenroBexUiState) -> Unit = {}

    private var syncRemainCostPoints: () -> Unit = {}

    // The LinkedHashSet fields act as once-only memories: add returns false for a key already
    // present, and that is how the track methods skip repeats. Nothing in this class clears them,
    // so a key counts as reported for the tracker's lifetime unless a caller empties the set.
    val trackedCardShowIds = LinkedHashSet<String>()
    val trackedStyleShowKeys = LinkedHashSet<String>()
    val trackedAvatarShowKeys = LinkedHashSet<String>()
    val trackedQuestionOptionKeys = LinkedHashSet<String>()
    val questionCardSelections = LinkedHashMap<String, Any>()
    val trackedCustomStyleShowKeys = LinkedHashSet<String>()
    val trackedRoleShowKeys = LinkedHashSet<String>()
    // Generation request keys are Triples from buildGenerateRequestKey, for example ("p1",
    // "request", "r7"). Confirmed starts go in finished, keys waiting in a queue go in pending,
    // queue cancellations go in cancelled, and error or low-balance responses go in failed.
    val finishedGenerateRequests = LinkedHashSet<Triple<String, String, String>>()
    val pendingGenerateRequests = LinkedHashSet<Triple<String, String, String>>()
    val cancelledGenerateRequests = LinkedHashSet<Triple<String, String, String>>()
    val failedGenerateRequests = LinkedHashSet<Triple<String, String, String>>()
    // Dedup keys for trackMessageReceived, one per received message.
    val receivedMessageIds = LinkedHashSet<String>()
    // Statuses for which trackCreationInspirationShow has already reported action_bar_show.
    val shownActionBarStatuses = LinkedHashSet<String>()
    val trackedStoryboardShowKeys = LinkedHashSet<String>()
    // Keys of the form enterType_projectId_contentId_contentVersion already reported by
    // trackPreviewEnter.
    val trackedPreviewEnterKeys = LinkedHashSet<String>()
    val cardExposureTracker = OnceKeyTracker()
    val styleExposureTracker = OnceKeyTracker()

    // Every call replaces all four callbacks. A callback left out goes back to a no-op rather than
    // keeping one from an earlier bind.
    fun bind(
        contextProvider: () -> GlobalZenroBexTrackingContext,
        recordInputMethod: (String) -> Unit = {},
        updateState: ((GlobalZenroBexUiState) -> GlobalZenroBexUiState) -> Unit = {},
        syncRemainCostPoints: () -> Unit = {},
    ) {
        creatorContextProvider = contextProvider
        cachedCreatorContext = null
        this.recordInputMethod = recordInputMethod
        this.updateState = updateState
        this.syncRemainCostPoints = syncRemainCostPoints
    }

    // The provider is invoked on every call, so each event reflects the UI state at the moment it
    // is built. The result is cached only as a fallback.
    fun getCreatorContext(): GlobalZenroBexTrackingContext {
        val provider = creatorContextProvider
        if (provider != null) {
            val fresh = provider.invoke()
            cachedCreatorContext = fresh
            return fresh
        }
        return cachedCreatorContext ?: EMPTY_CONTEXT
    }

    // Returns null for a blank option, so the caller can skip the event. optionIndex is zero-based
    // and is reported one-based; a negative index leaves option_index out. For example,
    // optionIndex 0 gives option_index 1, and a card with a null index gives slot_name "".
    fun buildQuestionOptionParams(card: QuestionCard, text: String, optionIndex: Int): Map<String, Any>? {
        val optionText = text.trim()
        if (optionText.isEmpty()) {
            return null
        }
        val params = mutableMapOf<String, Any>(
            // Question slots are indexed, so the card's index names its slot.
            "slot_name" to (card.index?.toString() ?: ""),
            "question_type" to card.inputType.label,
            "option_text" to optionText,
        )
        if (optionIndex >= 0) {
            params["option_index"] = optionIndex + 1
        }
        return params
    }

    // Only QuestionCard items are searched. The first one whose id matches wins, and the result is
    // null when none matches.
    fun findQuestionCard(messageId: String, state: GlobalZenroBexUiState): QuestionCard? {
        return state.messages.filterIsInstance<QuestionCard>().firstOrNull { it.id == messageId }
    }

    // Falls back from msgId to responseId to requestId and then to a synthetic id. For example,
    // with all three ids blank, action 7 and ts 1000, the result is "global_chat_7_1000".
    private fun resolveResponseTrackingId(response: WSResponse<*>): String {
        return response.msgId.takeIf { it.isNotBlank() }
            ?: response.responseId.takeIf { it.isNotBlank() }
            ?: response.requestId.takeIf { it.isNotBlank() }
            ?: "global_chat_${response.action}_${response.ts}"
    }

    // Uses the same fallback chain as resolveResponseTrackingId. trackMessageReceived reports the
    // result as message_id.
    private fun resolveReceivedMessageId(response: WSResponse<*>): String {
        return response.msgId.takeIf { it.isNotBlank() }
            ?: response.responseId.takeIf { it.isNotBlank() }
            ?: response.requestId.takeIf { it.isNotBlank() }
            ?: "global_chat_${response.action}_${response.ts}"
    }

    // The order of writes decides which value wins: base params, then "" for every missing
    // required key, then current_page, status, card fields and finally extra. Extra therefore
    // overrides everything; for example, an extra "status" replaces the resolved status. A null
    // currentPage keeps any current_page from the base params, and a null status falls back to
    // resolveTrackingStatus.
    private fun buildGlobalChatTrackingParams(
        status: String? = null,
        currentPage: String? = "global_chat_creator",
        card: GlobalChatCardTrackingContext? = null,
        extra: Map<String, Any> = emptyMap(),
    ): Map<String, Any> {
        // LinkedHashMap keeps keys in insertion order, so events list base fields first.
        val params = LinkedHashMap<String, Any>()
        params.putAll(buildBaseTrackingParams())
        for (key in GLOBAL_CHAT_REQUIRED_TRACKING_KEYS) {
            if (!params.containsKey(key)) {
                params[key] = ""
            }
        }
        if (currentPage != null) {
            params["current_page"] = currentPage
        }
        params["status"] = status ?: resolveTrackingStatus()
        if (card != null) {
            params["card_name"] = card.cardName
            params["message_type"] = card.messageType
            params["message_id"] = card.messageId
            card.index?.let { params["index"] = it }
            card.displayIndex?.let { params["display_index"] = it }
            card.displayTotal?.let { params["display_total"] = it }
            // A blank or missing character name leaves character_id out instead of sending "".
            card.characterName?.takeIf { it.isNotBlank() }?.let { params["character_id"] = it }
        }
        params.putAll(extra)
        return params
    }

    // Internal entry point for callers that need the chat params without card fields.
    internal fun buildTrackingParams(
        status: String? = null,
        currentPage: String? = "global_chat_creator",
        extra: Map<String, Any> = emptyMap(),
    ): Map<String, Any> {
        return buildGlobalChatTrackingParams(status = status, currentPage = currentPage, extra = extra)
    }

    // A null or blank raw method uses defaultInputMethod. Anything outside the whitelist, or
    // "image" when allowImage is false, ends as "text". For example, raw "" with default "click"
    // gives "click", and raw "image" with allowImage false gives "text".
    internal fun normalizeMessageSendInputMethod(
        rawInputMethod: String?,
        defaultInputMethod: String = MESSAGE_SEND_INPUT_METHOD_TEXT,
        allowImage: Boolean = true,
    ): String {
        return toMessageSendInputMethodOrNull(
            inputMethod = rawInputMethod?.takeIf { it.isNotBlank() } ?: defaultInputMethod,
            allowImage = allowImage,
        ) ?: MESSAGE_SEND_INPUT_METHOD_TEXT
    }

    // Accepts only the five known methods and returns null for all others. "image" passes only
    // when allowImage is true.
    fun toMessageSendInputMethodOrNull(
        inputMethod: String,
        allowImage: Boolean = true,
    ): String? {
        return when (inputMethod) {
            MESSAGE_SEND_INPUT_METHOD_TEXT -> MESSAGE_SEND_INPUT_METHOD_TEXT
            MESSAGE_SEND_INPUT_METHOD_CLICK -> MESSAGE_SEND_INPUT_METHOD_CLICK
            MESSAGE_SEND_INPUT_METHOD_IMAGE -> {
                if (allowImage) {
                    MESSAGE_SEND_INPUT_METHOD_IMAGE
                } else {
                    null
                }
            }

            MESSAGE_SEND_INPUT_METHOD_ASR_CLICK -> MESSAGE_SEND_INPUT_METHOD_ASR_CLICK
            MESSAGE_SEND_INPUT_METHOD_ASR_PRESS -> MESSAGE_SEND_INPUT_METHOD_ASR_PRESS
            else -> null
        }
    }

    override fun trackCustomStyleShow(messageId: String, currentPage: String, position: String) {
        // The card may be null, in which case the event is still sent without card fields.
        val card = findCardTrackingContext(messageId)
        val event = AppLogEventBuilder.create("custom_style_show")
        event.putAll(
            buildGlobalChatTrackingParams(
                currentPage = currentPage,
                card = card,
                extra = mapOf("position" to position),
            ),
        )
        event.report()
    }

    // Both values must come from fixed whitelists, or nothing is reported. Note that inputMethod
    // here accepts "character" and not "click", unlike the message_send whitelist.
    override fun recordInputClick(inputMethod: String, clickName: String) {
        if (inputMethod !in setOf("text", "asr_click", "asr_press", "image", "character") ||
            clickName !in setOf(
                "text", "asr_click", "asr_press", "image", "character_list",
                "at_character", "slide_character_list",
            )
        ) {
            return
        }
        // A plain text click is reported only when the init params opt into creation-tab tracking.
        if (clickName == "text" &&
            getCreatorContext().initParam?.creationTabTracking != true
        ) {
            return
        }

        val baseParams = buildGlobalChatTrackingParams(
            extra = mapOf(
                "click_name" to clickName,
                "input_method" to inputMethod,
            ),
        )
        reportInputClick(baseParams)
    }

    // Nothing is reported when the message id matches no trackable card. click_name is added to
    // extra last, so it wins over any click_name the caller passed in extra.
    override fun trackCardClick(messageId: String, clickName: String, extra: Map<String, Any>) {
        val card = findCardTrackingContext(messageId) ?: return
        val event = AppLogEventBuilder.create("global_chat_card_click")
        event.putAll(buildGlobalChatTrackingParams(card = card, extra = extra + ("click_name" to clickName)))
        event.report()
    }

    // Each optional field is put only when it is non-blank, while project_type and
    // global_chat_group are always put. The project id falls back from the current id to the
    // exposed id to the init param id.
    fun buildBaseTrackingParams(): Map<String, Any> {
        val context = getCreatorContext()
        val initParam = context.initParam
        val localProjectId = context.localProjectId
        // The image comes from the first entry of baseImageList, or from imageData when that list
        // is null or empty.
        val imageData = initParam?.let { it.baseImageList?.firstOrNull() ?: it.imageData }
        val imageInfo = initParam?.draftItem?.initialData?.baseImages?.firstOrNull()
        val customEntranceInfo = initParam?.customEntranceInfo
        val draftItem = initParam?.draftItem
        val state = context.state

        val params = buildMap<String, String> {
            val projectId = context.currentProjectId
                .ifBlank { context.exposedProjectId }
                .ifBlank { initParam?.projectId ?: "" }
            if (projectId.isNotBlank()) {
                put("project_id", projectId)
            }
            if (localProjectId.isNotBlank()) {
                put("local_project_id", localProjectId)
            }
            // The photo id falls back from the image's CDN path to its local path to the draft's
            // first base image URL. When all are blank, photo_id is left out.
            val photoId = imageData?.cdnPath?.takeIf { it.isNotBlank() }
                ?: imageData?.path?.takeIf { it.isNotBlank() }
                ?: imageInfo?.url?.takeIf { it.isNotBlank() }
            photoId?.let { put("photo_id", it) }
            (imageData?.photoSource ?: imageInfo?.photoSource)
                ?.takeIf { it.isNotBlank() }
                ?.let { put("photo_source", it) }
            initParam?.source?.takeIf { it.isNotBlank() }?.let { put("source", it) }
            initParam?.templateId?.takeIf { it.isNotBlank() }?.let { put("template_id", it) }
            initParam?.questionSheetId?.takeIf { it.isNotBlank() }?.let { put("question_sheet_id", it) }
            // A known pattern type wins over the draft's copy type
            val copyType = initParam?.patternType?.value?.takeIf { it != PatternType.UNKNOWN.value }
                ?: initParam?.draftItem?.copyType
            // The copy type is a number and is stored as text, like every value in this map.
            copyType?.let { put("copy_type", it.toString()) }
            initParam?.playFromPage?.takeIf { it.isNotBlank() }?.let { put("group_play_from_page", it) }
            initParam?.preSelectedStyleId?.takeIf { it.isNotBlank() }?.let { put("pre_selected_style_id", it) }
            initParam?.topicIds?.takeIf { it.isNotEmpty() }?.let { put("topic_ids", it.joinToString(",")) }
            initParam?.sourceProjectId?.takeIf { it.isNotBlank() }?.let { put("source_project_id", it) }
            customEntranceInfo?.customEntrance?.takeIf { it.isNotBlank() }?.let { put("creator_entrance", it) }
            customEntranceInfo?.enterCreatorId?.takeIf { it.isNotBlank() }?.let { put("enter_creator_id", it) }
            (customEntranceInfo?.reqId ?: draftItem?.reqId)
                ?.takeIf { it.isNotBlank() }
                ?.let { put("req_id", it) }
            (customEntranceInfo?.sourceGroupId ?: draftItem?.sourceGroupId)
                ?.takeIf { it.isNotBlank() }
                ?.let { put("source_group_id", it) }
            // project_type uses the same resolver as resolveProjectTypeValue, with the remix flag
            // and the state's project type.
            put(
                "project_type",
                resolveGlobalChatProjectTypeValue(
                    initParam,
                    state.remix.active,
                    state.projectType,
                ).toString(),
            )
            put("global_chat_group", context.globalChatGroup)
        }

        // With creation-tab tracking on, the entrance extras come first and the computed params
        // override them. project_type is then collapsed so "0" and "1" both become "0", while "4"
        // stays "4". Without creation-tab tracking the order flips, so entrance extras override
        // computed params.
        val trackingParams: Map<String, Any> = if (initParam != null && initParam.creationTabTracking) {
            val customParams: Map<String, Any> = initParam.customEntranceInfo!!.extras ?: emptyMap()
            val projectType = params["project_type"]
            val resolvedProjectType = if (projectType == "0" || projectType == "1") {
                "0"
            } else {
                params["project_type"] ?: ""
            }
            customParams + params + mapOf("project_type" to resolvedProjectType)
        } else {
            val customParams: Map<String, Any> = initParam?.customEntranceInfo?.extras ?: emptyMap()
            params + customParams
        }
        // When the redesign flag is on, project_type is forced on top of either branch. It reads
        // the value before collapsing: "4" stays "4", and every other value becomes "0".
        if (isCreationThreeTabRedesignEnabled()) {
            return trackingParams + ("project_type" to if (params["project_type"] == "4") "4" else "0")
        }
        return trackingParams
    }

    // The chat params with all defaults: creator page, resolved status, no card and no extras.
    fun buildCommonTrackingParams(): Map<String, Any> {
        return buildGlobalChatTrackingParams()
    }

    // A null or blank style id reports nothing. On an oc_style_confirm_card the event is sent as
    // global_chat_card_click instead of style_click. The index is reported as given and left out
    // when null, whereas trackStyleShow adds 1.
    override fun trackStyleClick(messageId: String, style: QuateVikItem, index: Int?) {
        val styleId = style.style_id?.takeIf { it.isNotBlank() } ?: return
        val card = findCardTrackingContext(messageId)
        val eventName = if (card?.cardName == "oc_style_confirm_card") "global_chat_card_click" else "style_click"
        val event = AppLogEventBuilder.create(eventName)
        val params = mapOf(
            "click_name" to "style_select_click",
            "style_id" to styleId,
            "style_name" to (style.style_show_name ?: ""),
            "style_list_source" to (style.listSource ?: 0),
        )
        val indexParams = index?.let { mapOf("index" to it) } ?: emptyMap()
        event.putAll(buildGlobalChatTrackingParams(card = card, extra = params + indexParams))
        event.report()
    }

    // A standalone map without the base params. project_type is fixed to the interactive comic
    // value, and a null preview local id falls back to the context's local project id.
    fun buildPreviewPlayParams(preview: FenbeLixPreviewModel): Map<String, Any> {
        return mapOf(
            "current_page" to "global_chat_creator",
            "status" to GLOBAL_CHAT_TRACKING_STATUS_PREVIEW,
            "project_id" to preview.projectId,
            "local_project_id" to (preview.localProjectId ?: getCreatorContext().localProjectId),
            "project_type" to ProjectType.INTERACTIVE_COMIC.value,
        )
    }

    // Reports on every call without deduplicating; the zero-based index is sent one-based, so
    // index 0 becomes 1.
    override fun trackStyleShow(messageId: String, style: QuateVikItem, index: Int, currentPage: String) {
        val styleId = style.style_id?.takeIf { it.isNotBlank() } ?: return
        val card = findCardTrackingContext(messageId)
        val event = AppLogEventBuilder.create("style_show")
        event.putAll(
            buildGlobalChatTrackingParams(
                currentPage = currentPage,
                card = card,
                extra = mapOf(
                    "style_id" to styleId,
                    "style_name" to (style.style_show_name ?: ""),
                    "index" to index + 1,
                    "style_list_source" to (style.listSource ?: 0),
                ),
            ),
        )
        event.report()
    }

    // Pads required keys the same way as buildGlobalChatTrackingParams but adds no status, card or
    // extras. It returns a mutable map so the caller can add more, and current_page is always
    // overwritten.
    fun buildCreatorPageParams(): LinkedHashMap<String, Any> {
        val params = LinkedHashMap<String, Any>()
        params.putAll(buildBaseTrackingParams())
        for (key in GLOBAL_CHAT_REQUIRED_TRACKING_KEYS) {
            if (!params.containsKey(key)) {
                params[key] = ""
            }
        }
        params["current_page"] = "global_chat_creator"
        return params
    }

    fun buildSongguoClickParams(clickName: String, extra: Map<String, Any> = emptyMap()): Map<String, Any> {
        // The total is read from the shared points view model. A missing pinecone total is
        // reported as "0", and the caller's extra comes last, so it can override click_name.
        val pinecones = MainViewModelProvider.getPointsViewModel().pointsState.value.pineconesData
        val total = pinecones?.total ?: 0
        return buildGlobalChatTrackingParams(
            extra = mapOf(
                "click_name" to clickName,
                "current_songguo_num" to total.toString(),
            ) + extra,
        )
    }

    /**
     * Decides whether a generation response starts a creator generation.
     * Returns the request key when the start is confirmed, else null; keeps [pendingRequests] in sync.
     */
    fun consumeCreatorGenerateStart(
        response: WSResponse<*>,
        pendingRequests: MutableSet<Triple<String, String, String>>,
        fromHistory: Boolean = false,
    ): Triple<String, String, String>? {
        // Without a bound provider, no request state changes and no start is confirmed.
        if (creatorContextProvider == null) return null
        // The key is null when the response carries no request, response or message id.
        val requestKey = buildGenerateRequestKey(response)
        // A live failure goes through markGenerateFailed, which also drops the key from
        // pendingGenerateRequests. A history replay only removes it from the set passed in.
        if (response.errorCode != 0 || response.action == MessageAction.MSG_ACTION_INSUFFICIENT_BALANCE) {
            if (!fromHistory) {
                markGenerateFailed(response)
            }
            pendingRequests.remove(requestKey)
            return null
        }
        // A cancel for a non-character creation moves every pending key of the response's project
        // into cancelled. For example, with pending keys (p1, a), (p1, b) and (p2, c), a cancel
        // for p1 cancels a and b. A cancel for a character creation changes nothing and returns
        // null.
        if (response is CancelQueueSuccessResponse) {
            if (response.data?.queueInfo?.creationType != "character") {
                val projectId = resolveResponseProjectId(response)
                val cancelled = pendingRequests.filter { it.first == projectId }
                cancelledGenerateRequests.addAll(cancelled)
                pendingRequests.removeAll(cancelled.toSet())
                return null
            }
        } else {
            // A history replay of a key that already failed live is dropped rather than confirmed.
            if (fromHistory && requestKey in failedGenerateRequests) {
                pendingRequests.remove(requestKey)
                return null
            }
            // A queue update confirms a start only when it is for a non-character creation that is
            // no longer waiting in the queue.
            if (response is QueuePositionUpdateResponse) {
                val queueInfo = response.data?.queueInfo
                if (queueInfo != null && queueInfo.creationType != "character" &&
                    !queueInfo.isGenerationQueueWaiting()
                ) {
                    // With no request id, the update is matched by project: exactly one pending
                    // key of that project must exist, and zero or several matches confirm nothing.
                    // With a request id, the key itself must be pending.
                    val matched = if (response.requestId.isBlank()) {
                        pendingRequests.singleOrNull { it.first == resolveResponseProjectId(response) }
                    } else if (requestKey != null && requestKey in pendingRequests) {
                        requestKey
                    } else {
                        null
                    }
                    if (matched != null) {
                        pendingRequests.remove(matched)
                        // In a live update, a queue the state already shows as cancelled turns the
                        // matched key into a cancellation.
                        if (!fromHistory && getCreatorContext().state.isQueueCanceled) {
                            cancelledGenerateRequests.add(matched)
                            return null
                        }
                        // A key that was cancelled earlier is never confirmed, even after its
                        // queue position advances.
                        if (matched !in cancelledGenerateRequests) {
                            return matched
                        }
                    } else if (requestKey != null && fromHistory && response.requestId.isNotBlank()) {
                        // A replayed update with a request id confirms its key even when that key
                        // was never pending.
                        return requestKey
                    }
                }
            } else if (response is GlobalChatStartGenerateResponse && requestKey != null) {
                // Only the start-generate action, for a key that has not been cancelled, is
                // handled here.
                if (response.action == MessageAction.MSG_ACTION_GLOBAL_CHAT_START_GENERATE && requestKey !in cancelledGenerateRequests) {
                    val precheckResult = response.data?.precheckResult
                    // An insufficient-balance precheck records a live failure and drops the key
                    // from pending.
                    if (precheckResult?.assetPrecheck?.isBalanceSufficient == false) {
                        if (!fromHistory) {
                            failedGenerateRequests.add(requestKey)
                        }
                        pendingRequests.remove(requestKey)
                        return null
                    }
                    // A live response that passed the balance check clears an earlier failure, so
                    // a later history replay of this key is no longer dropped as failed.
                    if (!fromHistory) {
                        failedGenerateRequests.remove(requestKey)
                    }
                    // The start counts as accepted when there is no precheck at all, or when the
                    // balance is not flagged and the creation is not waiting in the queue at its
                    // position. errorCode is already known to be 0 here, because failures returned
                    // above.
                    val startAccepted = if (response.action == MessageAction.MSG_ACTION_GLOBAL_CHAT_START_GENERATE && response.errorCode == 0) {
                        val startResponse = response as? GlobalChatStartGenerateResponse
                        if (startResponse != null) {
                            val precheck = startResponse.data?.precheckResult
                            if (precheck == null) {
                                true
                            } else if (precheck.assetPrecheck?.isBalanceSufficient == false) {
                                false
                            } else {
                                val creation = precheck.creation
                                !creation?.queueInfo.isGenerationQueueWaiting(creation?.position ?: 0)
                            }
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                    if (startAccepted) {
                        pendingRequests.remove(requestKey)
                        return requestKey
                    }
                    // A start that was not accepted but is queued for a non-character creation,
                    // and not yet reported, is kept pending so a later queue update can confirm
                    // it. A null creation counts as non-character here.
                    val creation = precheckResult?.creation
                    if (creation?.queueInfo?.creationType != "character" &&
                        creation?.queueInfo.isGenerationQueueWaiting(creation?.position ?: 0) &&
                        requestKey !in finishedGenerateRequests
                    ) {
                        pendingRequests.add(requestKey)
                        return null
                    }
                    // Any other start that was not accepted is dropped from pending.
                    pendingRequests.remove(requestKey)
                }
            }
        }
        return null
    }

    // Delegates with the "project" edit type, with no picture info and no index.
    override fun trackAgentEditProjectClick(clickName: String, pageClickId: String?, confirmType: String?) {
        trackAgentEditClick(clickName, "project", pageClickId = pageClickId, confirmType = confirmType)
    }

    // Falls back from the response's project id to resolveProjectId and then to the local project
    // id. The result can still be "", and such keys from different projects then share the same
    // first element.
    fun resolveResponseProjectId(response: WSResponse<*>): String {
        return response.projectId
            .ifBlank { resolveProjectId() }
            .ifBlank { getCreatorContext().localProjectId }
    }

    // Key of a generation request: project id, id kind, id
    fun buildGenerateRequestKey(response: WSResponse<*>): Triple<String, String, String>? {
        // The id kinds are tried in order request, response, message. For example, a blank
        // requestId with responseId "r9" gives (projectId, "response", "r9"), and with no ids at
        // all the result is null.
        val projectId = resolveResponseProjectId(response)
        val idPair = when {
            response.requestId.isNotBlank() -> "request" to response.requestId
            response.responseId.isNotBlank() -> "response" to response.responseId
            response.msgId.isNotBlank() -> "message" to response.msgId
            else -> return null
        }
        return Triple(projectId, idPair.first, idPair.second)
    }

    // Null unless the state holds a preview that is valid and of a FenbeLix project type. The
    // preview-play methods need this to be non-null.
    fun currentFenbeLixPreview(): FenbeLixPreviewModel? {
        return getCreatorContext().state.fenbeLixPreview
            ?.takeIf { it.isValid() }
            ?.takeIf { isFenbeLixProjectType(it.projectType) }
    }

    // A null message id sends the click without card fields.
    override fun trackCustomStyleClick(messageId: String?, currentPage: String, position: String) {
        val card = messageId?.let { findCardTrackingContext(it) }
        val event = AppLogEventBuilder.create("custom_style_click")
        event.putAll(
            buildGlobalChatTrackingParams(
                currentPage = currentPage,
                card = card,
                extra = mapOf(
                    "position" to position,
                    "click_name" to "add_custom_style",
                ),
            ),
        )
        event.report()
    }

    fun latestRoleItems(): List<RoleItem> {
        // Scans the messages from newest to oldest. The first form card or refer-story card whose
        // role list is non-null decides the result, even if that list is empty; only entries of
        // the role type are kept.
        val roles = getCreatorContext().state.messages.asReversed().firstNotNullOfOrNull { item ->
            when (item) {
                is FenbeLixFormCard -> item.roleItems
                is ReferStoryCard -> item.roleItems
                else -> null
            }
        }
        return roles?.filter { it.type == RoleItemType.TYPE_ROLE } ?: emptyList()
    }

    // Uses the same fallback chain as the project_id field in buildBaseTrackingParams, and returns
    // "" when all three sources are blank.
    fun resolveProjectId(): String {
        val context = getCreatorContext()
        return context.currentProjectId
            .ifBlank { context.exposedProjectId }
            .ifBlank { context.initParam?.projectId ?: "" }
    }

    fun resolveTrackingStatus(): String {
        val state = getCreatorContext().state
        // Maps the input panel mode to a status string, splitting the chat mode by whether the
        // generate stage has been entered. This when is an expression with no else branch, so a
        // new InputPanelMode value needs a branch here.
        return when (state.curPageType) {
            InputPanelMode.INPUT -> GLOBAL_CHAT_TRACKING_STATUS_INPUT
            InputPanelMode.PREVIEW -> GLOBAL_CHAT_TRACKING_STATUS_PREVIEW
            InputPanelMode.CHAT -> if (state.hasEnteredGenerateStage) {
                GLOBAL_CHAT_TRACKING_STATUS_CHAT_POST_START
            } else {
                GLOBAL_CHAT_TRACKING_STATUS_CHAT_PRE_START
            }
        }
    }

    override fun trackAgentEditSinglePicClick(
        clickName: String,
        index: Int?,
        pageClickId: String?,
        confirmType: String?,
    ) {
        // A null or out-of-range index gives null picture info, yet the index is still reported as
        // imgIndex.
        val picInfo = index?.let { i -> getCreatorContext().state.aiGeneratePicDataList.getOrNull(i) }
        trackAgentEditClick(clickName, "single_pic", picInfo, pageClickId, confirmType, index)
    }

    /**
     * A live response that confirms a creator generation start reports
     * creator_basic_group_generate_start once for its request key.
     */
    fun trackGlobalChatGenerateStart(response: WSResponse<*>) {
        // Checks against the shared pending set as a live response, so history replays never reach
        // this event.
        val requestKey = consumeCreatorGenerateStart(response, pendingGenerateRequests) ?: return
        // A key that was already reported is ignored, so repeated confirmations of one request
        // send one event.
        if (!finishedGenerateRequests.add(requestKey)) return
        reportGenerateStart(
            buildGlobalChatTrackingParams(
                extra = mapOf(
                    "request_id" to response.requestId,
                    "message_type" to response.action,
                ),
            ),
        )
    }

    fun markGenerateFailed(response: WSResponse<*>) {
        // Uses the same failure test as consumeCreatorGenerateStart. A response without any id
        // marks nothing.
        if (creatorContextProvider != null && (response.errorCode != 0 || response.action == MessageAction.MSG_ACTION_INSUFFICIENT_BALANCE)) {
            val requestKey = buildGenerateRequestKey(response) ?: return
            failedGenerateRequests.add(requestKey)
            pendingGenerateRequests.remove(requestKey)
        }
    }

    // The stored id is reused while it is non-blank and still belongs to the same project, content
    // and version. Otherwise a random UUID is created, the key is remembered and the id is written
    // through updateState. With no preview, the state's id is returned as is, even when blank.
    internal fun ensureFenbeLixPreviewSessionId(
        preview: FenbeLixPreviewModel? = currentFenbeLixPreview(),
    ): String {
        if (preview == null) {
            return getCreatorContext().state.fenbeLixPreviewSessionId
        }
        val previewKey = "${preview.projectId}_${preview.contentId}_${preview.contentVersion}"
        val sessionId = getCreatorContext().state.fenbeLixPreviewSessionId
            .takeIf { it.isNotBlank() && lastStoryPreviewPlayTrackingId == previewKey }
        if (sessionId != null) {
            return sessionId
        }
        val newSessionId = UUID.randomUUID().toString()
        lastStoryPreviewPlayTrackingId = previewKey
        // Returning the same state when the id already matches leaves the state unchanged. Before
        // bind installs updateState, the new id is not stored, so each call creates another one.
        updateState { state ->
            if (state.fenbeLixPreviewSessionId == newSessionId) {
                state
            } else {
                state.copy(fenbeLixPreviewSessionId = newSessionId)
            }
        }
        return newSessionId
    }

    // Looks up the first message with this id and maps its card type to a fixed message type and
    // card name. Question card indices are shifted to one-based, while displayTotal is left as is.
    // A QuateVik card uses its own sourceAction as its message type. Any other item, or a missing
    // id, gives null, and events then carry no card fields.
    fun findCardTrackingContext(messageId: String): GlobalChatCardTrackingContext? {
        val item = getCreatorContext().state.messages.firstOrNull { it.id == messageId }
        return when (item) {
            is QuestionCard -> GlobalChatCardTrackingContext(
                item.id,
                222,
                "question_card",
                item.index?.plus(1),
                item.displayIndex?.plus(1),
                item.displayTotal,
            )

            is ConfirmCard -> GlobalChatCardTrackingContext(item.id, 223, "question_summary_card")
            is FenbeLixFormCard -> GlobalChatCardTrackingContext(item.id, 225, "form_parse_card")
            is ReferStoryCard -> GlobalChatCardTrackingContext(item.id, 225, "form_parse_card")
            is QuateVikCard -> GlobalChatCardTrackingContext(
                item.id,
                item.sourceAction,
                if (!item.ocCharacterId.isNullOrBlank()) "oc_style_confirm_card" else "style_panel_card",
                characterName = item.ocCharacter?.characterName,
            )

            is OCCharacterCard -> GlobalChatCardTrackingContext(
                item.id,
                233,
                "oc_generation_result_card",
                characterName = item.character.characterName,
            )

            is OCCharacterSaveGuideCard -> GlobalChatCardTrackingContext(
                item.id,
                234,
                "oc_save_success_card",
                characterName = item.character?.name,
            )

            is StoryboardCard -> if (item.hasFinishedMessageId()) {
                // A storyboard card is keyed by its finished message id, and only once it is
                // ready. Until then its events carry no card context.
                GlobalChatCardTrackingContext(item.finishedMessageId, 244, "storyboard_card")
            } else {
                null
            }

            else -> null
        }
    }

    // Gives the raw resolver result, without the "0"/"1" collapsing or the redesign override
    // applied in buildBaseTrackingParams.
    fun resolveProjectTypeValue(): Int {
        val context = getCreatorContext()
        val state = context.state
        return resolveGlobalChatProjectTypeValue(
            context.initParam,
            state.remix.active,
            state.projectType,
        )
    }

    // Gates every technical request method: for other project types they report nothing.
    fun isFenbeLixProject(): Boolean {
        val context = getCreatorContext()
        val state = context.state
        return isFenbeLixProjectType(
            resolveGlobalChatProjectTypeValue(
                context.initParam,
                state.remix.active,
                state.projectType,
            ),
        )
    }

    fun trackAgentEditClick(
        actionType: String,
        agenType: String,
        picInfo: AiGeneratePicData? = null,
        pageClickId: String? = null,
        confirmType: String? = null,
        selectIndex: Int? = null,
    ) {
        // The base params are built only to read creator_entrance, which is "" when the entrance
        // is missing or blank.
        val baseParams = buildBaseTrackingParams()

        // projectId is sent as null rather than "" when the current project id is blank.
        AgentEditTracker.trackAgentEditClick(
            clickName = actionType,
            photoName = picInfo?.name,
            photoVersion = picInfo?.version?.toString(),
            projectId = getCreatorContext().currentProjectId.takeIf { it.isNotBlank() },
            editType = agenType,
            creatorEntrance = (baseParams["creator_entrance"] as String?) ?: "",
            projectType = resolveProjectTypeValue(),
            localProjectId = getCreatorContext().localProjectId,
            reason = pageClickId,
            type = confirmType,
            imgIndex = selectIndex,
        )
    }

    fun trackCreateDraftClick() {
        // Only the input page reports a draft click, and the status is then fixed to input.
        if (getCreatorContext().state.curPageType != InputPanelMode.INPUT) {
            return
        }
        val event = AppLogEventBuilder.create("page_click")
        event.putAll(
            buildGlobalChatTrackingParams(
                status = GLOBAL_CHAT_TRACKING_STATUS_INPUT,
                extra = mapOf("click_name" to "create_draft"),
            ),
        )
        event.report()
    }

    /** Params a page opened from the chat reports as its source: the chat's params, with the card when known. */
    fun buildSourcePageTrackingParams(messageId: String?): Map<String, String> =
        buildGlobalChatTrackingParams(card = messageId?.let { findCardTrackingContext(it) })
            .mapValues { (_, value) -> value.toString() }

    /** The points icon of the creator's top bar was tapped. */
    fun trackServicePointsIconClick() {
        val event = AppLogEventBuilder.create("service_points_icon_click")
        event.putAll(buildGlobalChatTrackingParams())
        event.report()
    }

    // Reports on every call; an unknown message id sends the event without card fields.
    fun trackContinueEditPopupShow(messageId: String) {
        val event = AppLogEventBuilder.create("continue_edit_popup_show")
        event.putAll(buildGlobalChatTrackingParams(card = findCardTrackingContext(messageId)))
        event.report()
    }

    // A null message id sends the popup click without card fields.
    fun trackContinueEditPopupClick(messageId: String?, clickName: String) {
        val event = AppLogEventBuilder.create("continue_edit_popup_click")
        event.putAll(
            buildGlobalChatTrackingParams(
                card = messageId?.let { findCardTrackingContext(it) },
                extra = mapOf("click_name" to clickName),
            ),
        )
        event.report()
    }

    // Goes through trackCardClick, so a message that is not a trackable card sends nothing.
    // role_index is reported as given, and a null character id becomes "".
    fun trackRoleItemClick(messageId: String, index: Int, roleItem: RoleItem) {
        trackCardClick(
            messageId,
            "role_item",
            mapOf("role_index" to index, "role_name" to roleItem.name, "character_id" to roleItem.characterId.orEmpty()),
        )
    }

    fun onUnlockClick() {
        val event = AppLogEventBuilder.create("page_click")
        event.putAll(buildGlobalChatTrackingParams(extra = mapOf("click_name" to "unlock")))
        event.report()
    }

    fun trackCreationInspirationClick(status: String) {
        // Every click reports while the explicit flag is on. Unlike the show event, clicks are not
        // deduplicated.
        if (!getCreatorContext().creationInspirationExplicitEnabled) {
            return
        }
        val event = AppLogEventBuilder.create("action_bar_click")
        event.putAll(
            buildGlobalChatTrackingParams(
                status = status,
                extra = mapOf("action_bar_type" to CREATION_INSPIRATION_ACTION_BAR_TYPE),
            ),
        )
        event.report()
    }

    fun trackCreationInspirationShow(status: String) {
        // The flag is checked first, so a show while the flag is off does not use up that status.
        // Once reported, a status never shows again.
        if (!getCreatorContext().creationInspirationExplicitEnabled || !shownActionBarStatuses.add(status)) {
            return
        }
        val event = AppLogEventBuilder.create("action_bar_show")
        event.putAll(
            buildGlobalChatTrackingParams(
                status = status,
                extra = mapOf("action_bar_type" to CREATION_INSPIRATION_ACTION_BAR_TYPE),
            ),
        )
        event.report()
    }

    // Generic entry point: params go in as extras, so they override the base and card fields.
    internal fun trackGlobalChatEvent(eventName: String, params: Map<String, Any>, messageId: String? = null) {
        val event = AppLogEventBuilder.create(eventName)
        event.putAll(
            buildGlobalChatTrackingParams(
                card = messageId?.let { findCardTrackingContext(it) },
                extra = params,
            ),
        )
        event.report()
    }

    fun trackPreviewEnter(previewModel: FenbeLixPreviewModel, previewEnterType: String) {
        val contentVersion = previewModel.contentVersion
        val projectId = previewModel.projectId
        // Checks run in order: a valid preview, then no playback running and a FenbeLix type, then
        // the dedup key. A call rejected earlier therefore does not use up its key.
        if (!previewModel.isValid()) {
            return
        }
        if (storyPreviewPlaying || !isFenbeLixProjectType(previewModel.projectType)) {
            return
        }
        // Including the enter type lets one preview version report once for each way it was
        // entered.
        val previewKey = "${previewEnterType}_${projectId}_${previewModel.contentId}_$contentVersion"
        if (!trackedPreviewEnterKeys.add(previewKey)) {
            return
        }
        val taskId = getCreatorContext().state.fenbeLixGenerationState.taskId?.takeIf { it.isNotBlank() }
        // The base params come first, and the preview's own project fields then overwrite them.
        // project_type becomes the interactive comic value instead of the resolved one.
        val params = buildBaseTrackingParams()
        val event = AppLogEventBuilder.create("creator_preview_enter")
        event.putAll(params)
        event.putString("project_id", projectId)
        event.putString("local_project_id", previewModel.localProjectId ?: getCreatorContext().localProjectId)
        event.putNumber("project_type", ProjectType.INTERACTIVE_COMIC.value.toLong())
        val creatorEntrance = (params["creator_entrance"] as String?) ?: ""
        // A blank entrance is reported as "creation_main".
        event.putString("creator_entrance", creatorEntrance.ifBlank { "creation_main" })
        event.putString("task_type", "create")
        event.putNumber("content_version", contentVersion)
        event.putString("preview_enter_type", previewEnterType)
        // task_id is sent only when the generation state has a non-blank task id.
        if (taskId != null) {
            event.putString("task_id", taskId)
        }
        event.report()
    }

    fun trackPreviewPlayEnd() {
        val preview = currentFenbeLixPreview()
        // An end without a matching start, or without a valid current preview, is ignored.
        if (preview == null || !storyPreviewPlaying) {
            return
        }
        storyPreviewPlaying = false
        val event = AppLogEventBuilder.create("preview_play_end")
        event.putAll(buildPreviewPlayParams(preview))
        event.report()
    }

    fun trackPreviewPlayStart() {
        val preview = currentFenbeLixPreview()
        // A second start while playback is running is ignored, so starts and ends pair up.
        if (preview == null || storyPreviewPlaying) {
            return
        }
        storyPreviewPlaying = true
        val event = AppLogEventBuilder.create("preview_play_start")
        event.putAll(buildPreviewPlayParams(preview))
        event.report()
    }

    fun trackMessageReceived(response: WSResponse<*>) {
        // MessageResponse and any action outside GLOBAL_CHAT_TRACKED_RECEIVED_ACTIONS are never
        // reported.
        if (response is MessageResponse || response.action !in GLOBAL_CHAT_TRACKED_RECEIVED_ACTIONS) {
            return
        }
        // Each received message is reported once
        val receivedKey = response.msgId.takeIf { it.isNotBlank() }
            ?: response.responseId.takeIf { it.isNotBlank() }
            ?: response.requestId.takeIf { it.isNotBlank() }?.let { "${response.action}_$it" }
            ?: "global_chat_${response.action}_${response.ts}"
        // The dedup key follows the message_id fallback chain, except that a request-id key is
        // prefixed with the action. Two actions answering the same request therefore each report
        // once, as "A_r1" and "B_r1".
        if (!receivedMessageIds.add(receivedKey)) {
            return
        }
        val event = AppLogEventBuilder.create("message_received")
        event.putAll(
            buildGlobalChatTrackingParams(
                extra = mapOf(
                    "message_id" to resolveReceivedMessageId(response),
                    "message_type" to response.action,
                    "request_id" to response.requestId,
                ),
            ),
        )
        event.report()
    }

    internal fun trackMessageSend(
        request: WSRequest<*>,
        extra: Map<String, Any> = emptyMap(),
        snapshot: CreatorMessageSnapshot? = null,
    ) {
        // The caller's extras are the starting point, and fields computed below overwrite them.
        val resolvedParams = extra.toMutableMap()
        val initParam = getCreatorContext().initParam
        if (initParam != null && initParam.creationTabTracking) {
            // With creation-tab tracking on, an unbound tracker sends no message_send at all.
            if (creatorContextProvider == null) return
            // The session is the local project id, or the resolved project id when that is blank.
            val sessionId = getCreatorContext().localProjectId.ifBlank { resolveProjectId() }
            // A snapshot from the caller takes priority. Otherwise one is built from the request,
            // using text_length from extras when it is a number.
            val messageSnapshot = snapshot ?: CreatorMessageSnapshot.fromRequest(
                request,
                (extra["text_length"] as? Number)?.toInt(),
            )
            // A null round from the selection holder suppresses the event entirely.
            val round = selectedAgentTargets.addSelection(sessionId, request.requestId, messageSnapshot) ?: return

            val roundSnapshot = round.snapshot
            // The round's status and its role, photo and text fields overwrite any caller extras
            // with the same keys. The id lists are sent as JSON, or "" when serialization gives
            // null.
            roundSnapshot.status?.let { resolvedParams["status"] = it }
            resolvedParams.putAll(
                mapOf(
                    "text_length" to roundSnapshot.textLength,
                    "role_id_list" to ((roundSnapshot.roleIds).toJson() ?: ""),
                    "round_added_role_count" to round.addedRoleCount,
                    "photo_id_list" to ((roundSnapshot.photoIds).toJson() ?: ""),
                ),
            )
        } else if (isCreationThreeTabRedesignEnabled()) {
            // Without creation-tab tracking, only the redesign flag adds photo_id_list, taken from
            // the caller's snapshot or from the request.
            val photoIds = (snapshot ?: CreatorMessageSnapshot.fromRequest(request)).photoIds.toJson()
            resolvedParams["photo_id_list"] = photoIds ?: ""
        }
        val inputMethod = resolvedParams["input_method"] as? String
        // A valid input_method from the extras wins. Otherwise the default depends on the request:
        // a session start with blank text and base images counts as image. Other session starts
        // use the last whitelisted entry of inputMethods, with image excluded; for example,
        // ["text", "asr_press"] gives "asr_press". Everything else defaults to text.
        resolvedParams["input_method"] = normalizeMessageSendInputMethod(
            rawInputMethod = inputMethod,
            defaultInputMethod = if (request is GlobalChatSessionStartRequest) {
                val data = request.data
                if (data != null && data.text.isNullOrBlank() && data.baseImages.orEmpty().isNotEmpty()) {
                    MESSAGE_SEND_INPUT_METHOD_IMAGE
                } else {
                    data?.inputMethods.orEmpty().asReversed().firstNotNullOfOrNull { method ->
                        toMessageSendInputMethodOrNull(
                            inputMethod = method,
                            allowImage = false,
                        )
                    } ?: MESSAGE_SEND_INPUT_METHOD_TEXT
                }
            } else {
                MESSAGE_SEND_INPUT_METHOD_TEXT
            },
        )
        // A caller-supplied count is kept. Otherwise only the listed request types are counted
        // through validConversationImages, and any other request gives 0.
        if (!resolvedParams.containsKey("conversation_image_count")) {
            resolvedParams["conversation_image_count"] = when (request) {
                is GlobalChatSessionStartRequest -> validConversationImages(request.data?.conversationImages).size
                is GlobalChatSessionReplyRequest -> validConversationImages(request.data?.conversationImages).size
                is EditSuggestionRequest -> validConversationImages(request.data?.conversationImages).size
                is QuestionSessionEditReplyRequest -> validConversationImages(request.data?.conversationImages).size
                is EditLastMessageRequest -> validConversationImages(request.data?.conversationImages).size
                else -> 0
            }
        }

        // message_id is the request id here, and these three keys override any extras with the
        // same names.
        val trackedParams = resolvedParams + mapOf(
            "request_id" to request.requestId,
            "message_id" to request.requestId,
            "message_type" to request.action,
        )
        val event = buildGlobalChatTrackingParams(extra = trackedParams)
        reportMessageSend(event)
    }

    // A null photo source is reported as "".
    fun trackPhotoUpload(uploadScene: String, photoSource: String?) {
        val event = AppLogEventBuilder.create("photo_upload")
        event.putAll(
            buildGlobalChatTrackingParams(
                extra = mapOf(
                    "upload_scene" to uploadScene,
                    "photo_source" to (photoSource ?: ""),
                ),
            ),
        )
        event.report()
    }

    // A null photo id or source is reported as "".
    fun trackPhotoUploadSuccess(uploadScene: String, photoId: String?, photoSource: String?) {
        val event = AppLogEventBuilder.create("photo_upload_success")
        event.putAll(
            buildGlobalChatTrackingParams(
                extra = mapOf(
                    "upload_scene" to uploadScene,
                    "photo_id" to (photoId ?: ""),
                    "photo_source" to (photoSource ?: ""),
                ),
            ),
        )
        event.report()
    }

    // Only role-type entries are counted, and position is their one-based place among them. The
    // dedup key includes the card, the name, the image id and the index, so the same avatar shown
    // at another index reports again. The status is fixed to chat pre-start.
    fun trackAvatarShow(roles: List<RoleItem>, card: GlobalChatCardTrackingContext) {
        roles.filter { it.type == RoleItemType.TYPE_ROLE }.forEachIndexed { index, item ->
            val position = index + 1
            // The image id falls back from the CDN path to the local path to "".
            val imageId = item.image?.cdnPath?.takeIf { it.isNotBlank() }
                ?: item.image?.path?.takeIf { it.isNotBlank() }
                ?: ""
            val showKey = "${card.messageType}_${card.messageId}_${item.name}_${imageId}_$index"
            if (trackedAvatarShowKeys.add(showKey)) {
                // A role source value of 0 is sent as "" instead of "0".
                val imageSource = item.roleSource.value.takeIf { it != 0 }?.toString() ?: ""
                val event = AppLogEventBuilder.create("avatar_show")
                event.putAll(
                    buildGlobalChatTrackingParams(
                        status = GLOBAL_CHAT_TRACKING_STATUS_CHAT_PRE_START,
                        card = card,
                        extra = mapOf(
                            "avatar_id" to item.name,
                            "image_source" to imageSource,
                            "avatar_img_id" to imageId,
                            "style_name" to (item.quateVik?.style_show_name ?: ""),
                            "style_id" to (item.quateVik?.style_id ?: ""),
                            "index" to position,
                        ),
                    ),
                )
                event.report()
            }
        }
    }

    // Two response types are handled, each turning its refer images into role items and using its
    // own fixed message type. Both use the form_parse_card name, with the card id taken from the
    // response's tracking id. Any other response is ignored.
    fun trackReferImageAvatarShow(response: WSResponse<*>) {
        if (response is GlobalChatReferStoryResponse) {
            val roles = response.data?.referImages.orEmpty().map { RoleItemMappers.toRoleItem(it) }
            trackAvatarShow(
                roles,
                GlobalChatCardTrackingContext(resolveResponseTrackingId(response), 225, "form_parse_card"),
            )
            return
        }
        if (response is ReferImageResponse) {
            val roles = response.data?.referImages.orEmpty().map { RoleItemMappers.toRoleItem(it) }
            trackAvatarShow(
                roles,
                GlobalChatCardTrackingContext(resolveResponseTrackingId(response), 202, "form_parse_card"),
            )
        }
    }

    // A cancel is passed on for any phase, unlike start and fail, which check the phase first.
    fun trackTechnicalRequestCancel(request: WSRequest<*>) {
        if (!isFenbeLixProject()) return
        globalChatConnectionTracker.close(request.requestId, CloseReason.CANCEL)
    }

    fun trackTechnicalRequestStart(request: WSRequest<*>) {
        if (!isFenbeLixProject()) return
        // Request starts are recorded only during the input or pre-start chat phases.
        val phase = resolveTrackingStatus()
        if (phase != GLOBAL_CHAT_TRACKING_STATUS_INPUT &&
            phase != GLOBAL_CHAT_TRACKING_STATUS_CHAT_PRE_START
        ) {
            return
        }
        globalChatConnectionTracker.start(request.requestId, request.action)
    }

    fun trackTechnicalRequestFail(request: WSRequest<*>) {
        if (!isFenbeLixProject()) return
        // Failures use the same phase gate as starts, so a fail outside those phases is not
        // recorded.
        val phase = resolveTrackingStatus()
        if (phase != GLOBAL_CHAT_TRACKING_STATUS_INPUT &&
            phase != GLOBAL_CHAT_TRACKING_STATUS_CHAT_PRE_START
        ) {
            return
        }
        globalChatConnectionTracker.close(request.requestId, CloseReason.FAIL)
    }

    fun trackTechnicalResponse(
        result: RoundEvent,
        response: WSResponse<*>,
    ) {
        if (!isFenbeLixProject()) return
        // A success or completed round finishes the generation keyed by the current project id,
        // not by the response's request id.
        if (result is GlobalChatResponseSuccess || result is RoundComplete) {
            globalChatConnectionTracker.finishGeneration(getCreatorContext().currentProjectId, Outcome.SUCCESS)
            return
        }
        // Other results are classified against the current state. CLOSED and FAIL close the
        // interaction under the response's request id, and NONE leaves it open.
        when (classifyTechnicalPreInteractionResponse(response, result, getCreatorContext().state)) {
            CloseOutcome.CLOSED -> globalChatConnectionTracker.close(response.requestId, CloseReason.CLOSED)
            CloseOutcome.FAIL -> globalChatConnectionTracker.close(response.requestId, CloseReason.FAIL)
            CloseOutcome.NONE -> Unit
        }
    }

    // buildGlobalChatTrackingParams reports these fields as message_id, message_type, card_name,
    // index, display_index, display_total and character_id. The null fields are left out of the
    // event.
    data class GlobalChatCardTrackingContext(
        val messageId: String,
        val messageType: Int,
        val cardName: String,
        val index: Int? = null,
        val displayIndex: Int? = null,
        val displayTotal: Int? = null,
        val characterName: String? = null,
    )

    private companion object {

        const val CREATION_INSPIRATION_ACTION_BAR_TYPE = "creation_inspiration"
        /**
         * Status values that resolveTrackingStatus gives for each panel mode and generate stage.
         */
        const val GLOBAL_CHAT_TRACKING_STATUS_CHAT_POST_START = "chat_post_start"
        const val GLOBAL_CHAT_TRACKING_STATUS_CHAT_PRE_START = "chat_pre_start"
        const val GLOBAL_CHAT_TRACKING_STATUS_INPUT = "input"
        const val GLOBAL_CHAT_TRACKING_STATUS_PREVIEW = "preview"

        /**
         * The whitelist accepted by toMessageSendInputMethodOrNull for message_send events.
         */
        const val MESSAGE_SEND_INPUT_METHOD_ASR_CLICK = "asr_click"
        const val MESSAGE_SEND_INPUT_METHOD_ASR_PRESS = "asr_press"
        const val MESSAGE_SEND_INPUT_METHOD_CLICK = "click"
        const val MESSAGE_SEND_INPUT_METHOD_IMAGE = "image"
        const val MESSAGE_SEND_INPUT_METHOD_TEXT = "text"

        /**
         * Fallback context built on a default UI state, used when no provider is bound and nothing
         * is cached.
         */
        val EMPTY_CONTEXT = GlobalZenroBexTrackingContext(GlobalZenroBexUiState())

        /**
         * Every chat event carries these keys, padded with "" when the base params lack them.
         */
        val GLOBAL_CHAT_REQUIRED_TRACKING_KEYS = listOf(
            "project_id", "local_project_id",
            "photo_id", "photo_source", "creator_entrance", "enter_creator_id",
            "project_type", "template_id", "question_sheet_id", "copy_type",
            "group_play_from_page", "req_id", "source_group_id", "global_chat_group",
        )

        /**
         * Only these actions produce message_received; every other action is ignored.
         */
        val GLOBAL_CHAT_TRACKED_RECEIVED_ACTIONS = setOf(
            205, 214,
            210, 211, 212, 213,
            206, 207, 208, 209,
            221, 222, 223, 225, 226, 227,
            233, 242, 243, 244, 245,
            301, 302, 304,
            401, 402, 403, 406, 407, 408,
        )
    }
}
