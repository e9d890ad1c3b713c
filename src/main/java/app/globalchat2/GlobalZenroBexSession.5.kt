package app.globalchat2

import android.os.SystemClock
import app.zendario.form.RoleMentionSubmission
import app.zendario.form.UserTextMessage
import chatmessages.removeLocalUserMessagesByRequestId
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.common.bean.wss.QueueDisplayType
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartRequest
import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting
import com.callelor.moment.common.bean.wss.queueDisplayType
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.config2.ConfigLoader
import app.zendario.CreationConfig
import creatorkeys.GenerationStatus
import app.zendario.keys.InputMethod
import app.zendario.keys.QueueState
import lubs.CreatorMessageSnapshot
import feature.config.ConfigParsers
import feature.config.FeatureConfigs
import app.globalchat.DraftStateReducer
import app.globalchat.GlobalZenroBexDependencies
import app.globalchat.GlobalZenroBexUiState
import app.globalchat.InputPanelMode
import globalchat.fenbeLixBillingState
import globalchat.markLastEditableUserText
import inputsettings.InputPreferences
import kotlinx.coroutines.bny_2
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import remix2.RemixUiState
import app.config.ConfigManager
import java.util.ArrayDeque
import java.util.LinkedHashSet

internal class GlobalZenroBexSession {
    private var startJob: bny_2? = null
    private val pendingUserActions = ArrayDeque<UserAction>()
    private val pendingUserActionIds = LinkedHashSet<String>()
    private var pendingStartRequest: GlobalChatSessionStartRequest? = null
    private var initParam: GlobalZenroBexInitParam? = null
    private var dependencies: GlobalZenroBexDependencies? = null
    private var sessionConfig: CreatorMessageSnapshot? = null
    private var chatScene: Int? = null
    /**
     * A cursor that failed to load is blocked until historyRetryAtMs on the elapsedRealtime clock,
     * which wall-clock changes do not move. Other cursors are not blocked.
     */
    private var failedHistoryCursor: String? = null
    private var historyRetryAtMs: Long = 0
    private val creationConfigUseCase by lazy { AiCreationUseCase(chatFeature.configRepositoryCreation) }
    private val agentVersion by lazy { chatFeature.agentVersion }
    private val imageUploadRepository by lazy { chatFeature.imageUploadRepository }
    private var isSendingDisabled: Boolean = false
    private var sessionId: String? = null
    private var generation: Long = 1L
    private var projectId: String? = null
    private val sessionTracker = SessionTracker()

    /**
     * retryable defaults to false, so callers must opt in to mark a failure as retryable.
     */
    class SessionStateException(
        message: String,
        val retryable: Boolean = false,
    ) : IllegalStateException(message)

    internal fun initializeNewSession(
        param: GlobalZenroBexInitParam,
        speaker: String?,
        immediateUserImageDataList: List<ImageData>,
        responseRequestId: Int? = null,
        isWebSearchEnabled: Boolean = true,
        addUserImageMsg: Boolean? = null,
        roleMention: RoleMentionSubmission? = null,
    ) {
        sessionScope.launch {
            // startSession takes its arguments in a different order from this function's
            // parameters, so keep them matched by position. This call returns at once and the
            // session starts asynchronously.
            startSession(
                param,
                roleMention,
                speaker,
                immediateUserImageDataList,
                responseRequestId,
                addUserImageMsg,
                isWebSearchEnabled,
            )
        }
    }

    private fun applyInitialize(
        aiGeneratePicDataList: List<ImageData>,
        prompt: String?,
        remix: RemixUiState,
        param: GlobalZenroBexInitParam,
        isBaseImageUploading: Boolean,
        recommendImages: List<ReferImage>?,
        currentInputPanelMode: InputPanelMode,
        responseRequestId: Int,
        historyMessages: List<GlobalZenroBexUiState.HistoryItemDTO>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val currentSessionId = sessionId
        // baseImageUrl is null when the list is empty. isMultiImage needs two or more images.
        val baseImageUrl = aiGeneratePicDataList.firstOrNull()
        val hasMultiImage = aiGeneratePicDataList.size > 1
        val initialPrompt: String = prompt ?: ""
        // Remix always forces keyboard input. Otherwise the init param's method is used, falling
        // back to the stored default.
        val initialInputType: InputMethod =
            if (remix.active) InputMethod.KEYBOARD else param.initialInputType ?: InputPreferences.defaultInputType()
        val currentChatScene = chatScene
        // Input stays locked while the base image is still uploading
        val nextInputEnabled = if (isBaseImageUploading) false else state.isInputEnabled
        // Refer images without a usable URL are skipped
        val referImageDataList =
            recommendImages.orEmpty().mapNotNull { image ->
                image.url?.takeUnless { it.isBlank() }?.let { url ->
                    ImageData(
                        url = url,
                        themeColor = image.themeColor,
                        originUrl = url,
                        photoSource = image.photoSource,
                    )
                }
            }
        // initialUserReferImageDataList is capped by the configured limit. With a limit of 3 and
        // five refer images that have URLs, only the first three are kept. referImages still gets
        // the raw list, including entries without a URL.
        val updatedState =
            state.copy(
                baseImageUrl = baseImageUrl,
                baseImageDataList = aiGeneratePicDataList,
                isMultiImage = hasMultiImage,
                userInputPrompt = initialPrompt,
                imageGenerationMethod = initialInputType,
                inputPanelMode = currentInputPanelMode,
                chatScene = currentChatScene,
                responseRequestId = responseRequestId,
                currentContentBatchId = 1,
                sessionId = currentSessionId,
                isInputEnabled = nextInputEnabled,
                remixState = remix,
                isBaseImageUploading = isBaseImageUploading,
                initialHistoryMessages = historyMessages,
                initCharacterCreationItem = param.initCharacterCreation,
                modifyCharacterItem = param.modifyCharacterItem,
                referImages = recommendImages,
                initialUserReferImageDataList = referImageDataList.take(FeatureConfigs.userCharacterCreateReferImageLimit),
                traverseSourceInfo = param.draftItem?.traverseSource,
            )
        // Normalization runs on the fully built state, so it sees every field set above.
        return chatFeature.timingConfig.normalize(updatedState)
    }

    private fun applyInitializeFromDraft(
        draftItem: DraftItem?,
        draftMessages: List<GlobalZenroBexUiState.HistoryItemDTO>,
        currentInputPanelMode: InputPanelMode,
        isGenerating: Boolean,
        readyForCarouselGrid: Boolean,
        characterDraftCount: Map<String, Any?>,
        defaultQueuePosition: Int,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val currentProjectId = projectId
        // With no draft item there is no interactive story billing state.
        val fenbeLixState = draftItem?.let { fenbeLixBillingState(it) }
        val currentChatScene = chatScene
        // isConnectSocketSkip records whether the socket was disconnected at load time. Empty
        // draft messages keep the existing history instead of wiping it. Feedback maps start empty
        // for every draft load.
        val stateAfterLoad =
            state.copy(
                inputPanelMode = currentInputPanelMode,
                chatScene = currentChatScene,
                currentContentBatchId = 1,
                projectId = currentProjectId,
                fenbeLixBillingState = fenbeLixState,
                isInitGenerating = isGenerating,
                isConnectSocketSkip = !WebSocketProxy.isConnected(),
                historyMessages = draftMessages.ifEmpty { state.historyMessages },
                isReadyForCarouselGrid = readyForCarouselGrid,
                characterDraftCount = characterDraftCount,
                feedbackReportOverrides = emptyMap(),
                feedbackSubmitStateMap = emptyMap(),
                isConnectWebSocketFinish = false,
                dubbing = draftItem?.dubbing,
                isFromDraft = true,
            )

        // The reducers run in a fixed order: finished, then active generating, then the queue
        // override below, then interactive story preview, then failed. The failed-draft state is
        // applied last, so it has the final say.
        var draftState =
            DraftStateReducer.applyActiveGeneratingDraftState(
                DraftStateReducer.applyFinishedDraftState(stateAfterLoad, draftItem),
                draftItem,
            )
        val queueInfo = draftItem?.queueInfo
        if (isGenerationQueueWaiting(queueInfo, defaultQueuePosition)) {
            val displayType = queueDisplayType(queueInfo, defaultQueuePosition)
            val isPersonalGeneration = displayType == QueueDisplayType.PERSONAL_GENERATION
            // Only character drafts with queue info reach this branch. Personal generation zeroes
            // the estimated time and drops the fallback content even when the server sent them.
            if (queueInfo != null && queueInfo.creationType == "character") {
                // Character drafts always take the queue position reported by the server
                draftState =
                    draftState.copy(
                        isInputEnabled = false,
                        isSending = false,
                        isWaitingReply = false,
                        queueState = QueueState.QUEUING,
                        queueDisplayType = displayType,
                        queueNotice = null,
                        canCancelQueue = !queueInfo.disableCancel,
                        queuePosition = queueInfo.position,
                        queueEstimatedTime = if (isPersonalGeneration) 0 else queueInfo.estimatedTime,
                        queueFallbackContent = if (isPersonalGeneration) null else queueInfo.fallbackContent,
                        queueFallbackEnabled = !isPersonalGeneration && queueInfo.fallbackEnable,
                        isQueueCancelling = false,
                        queueHasReceivedUpdate = true,
                    )
            } else {
                // Outside personal generation the draft restarts as a generating session
                draftState =
                    draftState.copy(
                        generationStatus = if (isPersonalGeneration) draftState.generationStatus else GenerationStatus.STATUS_START,
                        isInitGenerating = if (isPersonalGeneration) draftState.isInitGenerating else true,
                        isInputEnabled = false,
                        isSending = false,
                        isWaitingReply = false,
                        queueState = QueueState.QUEUING,
                        queueDisplayType = displayType,
                        queueNotice = null,
                        canCancelQueue = !(queueInfo?.disableCancel ?: false),
                        queuePosition = queueInfo?.position ?: defaultQueuePosition,
                        queueEstimatedTime = if (isPersonalGeneration || queueInfo == null) 0 else queueInfo.estimatedTime,
                        queueFallbackContent = if (isPersonalGeneration || queueInfo == null) null else queueInfo.fallbackContent,
                        queueFallbackEnabled = !isPersonalGeneration && queueInfo != null && queueInfo.fallbackEnable,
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
        return chatFeature.timingConfig.normalize(finalState)
    }

    private fun applyCreationConfig(result: ConfigLoader.LoadResult, state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        // The casts assume a Success result carrying a CreationConfig. Any other result or data
        // type throws ClassCastException, so callers must pass only successful loads.
        val config = (result as ConfigLoader.LoadResult.Success<*>).data as CreationConfig
        return state.copy(
            longPromptLength = config.longPromptLength(),
            fenbeLixTextMaxLength = config.fenbeLixTextMaxLength(),
            creationConfig = config,
            storyboardReviewEnabled =
                ConfigParsers.parseStoryboardReviewEnabled(
                    ConfigManager.getConfigValue("storyboard_config", "enabled"),
                ),
        )
    }

    private fun applyWebSocketError(response: WSResponse, state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        // An error always re-enables input and ends the sending and waiting-reply states.
        return chatFeature.timingConfig.normalize(
            state.copy(
                isInputEnabled = true,
                isSending = false,
                isWaitingReply = false,
                errorMessage = response.errorMsg,
            ),
        )
    }

    private fun applyBaseImageUploadFailure(incrementSignal: Boolean, state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        // The signal is a counter, so each failure gives a new value even when failures repeat.
        // With incrementSignal false, only the uploading flag is cleared.
        val baseImageUploadFailedExitSignal =
            if (incrementSignal) state.baseImageUploadFailedExitSignal + 1 else state.baseImageUploadFailedExitSignal
        return chatFeature.timingConfig.normalize(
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
        // Only the UserTextMessage with the matching clientMessageId gets the server messageId,
        // which may be null. The last-editable marker is then recomputed over the new list.
        val messages =
            state.messages.map { message ->
                if (message is UserTextMessage && message.clientMessageId == clientMessageId) {
                    message.copy(messageId = messageId)
                } else {
                    message
                }
            }
        return state.copy(messages = markLastEditableUserText(messages, state.lastEditableUserTextId))
    }

    private fun applyPendingStoryboardRequestError(
        requestId: String,
        request: PendingStoryboardRequest,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // The optimistic local messages for this request are removed. Input content and flags go
        // back to the snapshot held in the request.
        val restoredState =
            state.copy(
                messages =
                    markLastEditableUserText(
                        removeLocalUserMessagesByRequestId(state.messages, requestId),
                        state.lastEditableUserTextId,
                    ),
                inputContent = request.inputContent,
                isInputEnabled = request.isInputEnabled,
                isSending = request.isSending,
            )
        return chatFeature.timingConfig.normalize(restoredState)
    }

    /**
     * cursorRef acts as an out-parameter. It is set only when a page load may start, and otherwise
     * keeps its value while the state comes back unchanged. The isLoadingMoreHistory check keeps a
     * second load from starting while one is running.
     */
    private fun applyLoadMoreHistoryRequest(
        cursorRef: Ref.ObjectRef<String?>,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        val cursor = state.nextHistoryCursor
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

    /**
     * This only clears the loading flag. The cursor and retry bookkeeping are left as they are.
     */
    private fun applyLoadMoreHistoryPageFinished(state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        return chatFeature.timingConfig.normalize(state.copy(isLoadingMoreHistory = false))
    }
}
