/*
 * Folds server responses into new GlobalZenroBexUiState copies and never changes a state in place.
 * ResponseMapper.toChatUpdate turns each response into an update type, and reduceOne builds the
 * next copy by branching on that type. reduce rebuilds a whole history: it resets round fields
 * unless work is still live, replays each response as history, runs a second pass for question
 * options, then chooses the active card and restores billing. Live responses go one at a time
 * through reduceOne with isUpdate false, and only then do billing, preview, queue, dubbing and
 * undo results take effect. Messages are merged through upsertMessage; image action states are
 * keyed by list index, while pending image actions are keyed by image name and by request id.
 */
package app.globalchat

import app.zendario.form.AiChatCardMessage
import app.zendario.form.AiText
import app.zendario.form.QuateVikCard
import app.zendario.form.FenbeLixFormCard
import app.zendario.form.ConfirmCard
import app.zendario.form.GenerationStatus
import app.zendario.form.FenbeLixGenerationState
import app.zendario.form.Identifiable
import app.zendario.form.MessageKind
import app.zendario.form.OCCharacterCard
import app.zendario.form.OCCharacterSaveGuideCard
import app.zendario.form.QuestionCard
import app.zendario.form.ReferStoryCard
import app.zendario.form.FenbeLixPreviewModel
import app.zendario.form.FenbeLixPreviewRuntimeState
import app.zendario.form.StoryboardCard
import app.zendario.form.StoryboardPage
import app.zendario.form.StoryboardPageKey
import app.zendario.form.UserBaseImageList
import app.zendario.form.UserChatInputImageGrid
import app.zendario.form.UserImage
import app.zendario.form.UserReferImageGrid
import app.zendario.form.UserText
import app.zendario.form.toPageKey
import app.zendario.keys.TaskStatus
import app.zendario.keys.ImageAction
import app.zendario.keys.ImageActionState
import app.zendario.keys.QueueState
import app.zendario.keys.Rating
import app.zendario.keys.Reaction
import app.zendario.keys.RoundFeedbackState
import app.zendario.keys.RoleItemMappers
import app.zendario.keys.FeedbackStateFactory
import app.zendario.keys.LikeStateMapper
import app.wellevex.AiGeneratePicData
import app.wellevex.PicGenStatus
import app.wellevex.toAiGeneratePicData
import message.Message2
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.FenbeLixResultResponse
import com.callelor.moment.common.bean.wss.QueueDisplayType
import com.callelor.moment.common.bean.wss.QueueInfo
import com.callelor.moment.common.bean.wss.RoundStartResponse
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionChatResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardFinishedData
import com.callelor.moment.common.bean.wss.globalchat.StoryboardPageData
import com.callelor.moment.common.bean.wss.globalchat.StoryboardReferImagesUpdatedData
import com.callelor.moment.common.bean.wss.isGenerationQueueWaiting
import com.callelor.moment.common.bean.wss.isPersonalQueue
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType

/**
 * Functions that fold server responses into GlobalZenroBexUiState. isUpdate is true for
 * replayed history and false for responses that arrive live.
 */
internal object ChatStateReducer {
    /**
     * Rebuilds the chat from a history list, and the order of steps matters. The reset copy
     * empties messages so the replay starts clean. The first pass builds the messages. The second
     * pass reapplies question options once every message exists. Then the last editable user text
     * is marked, a trailing round start is detected and the active card is chosen. Billing is
     * applied last so that nothing in the replay can overwrite it.
     */
    fun reduce(
        initialState: GlobalZenroBexUiState,
        messages: List<WSResponse<*>>,
        userTextEditMode: MessageKind = MessageKind.CREATION,
        chatScene: Int? = null,
    ): GlobalZenroBexUiState {
        // Billing comes from the newest FenbeLixResultResponse, and only when the incoming state
        // has none yet. Replay ignores FenbeLixLocked updates because isUpdate is true, so this
        // snapshot is how history restores billing. If the mapper returns another update type for
        // that response, the cast gives null and no billing is applied.
        val billingSnapshot = messages
            .lastOrNull { it is FenbeLixResultResponse }
            ?.takeIf { initialState.fenbeLixBilling == null }
            ?.let { ResponseMapper.map(it) as? FenbeLixLocked }
        // Pending images, an active queue, a preview, locked billing or a non-idle generation all
        // count as live work. With live work the incoming round fields survive the rebuild.
        // Without it, round-end, feedback, advice and generating flags are reset, so data from an
        // earlier load does not stay on the rebuilt history.
        val hasLiveWork = initialState.aiGeneratePicDataList.isNotEmpty() ||
            initialState.queueStatus != QueueState.NONE ||
            initialState.fenbeLixPreview != null ||
            initialState.fenbeLixBilling?.locked == true ||
            initialState.fenbeLixGenerationState.status != GenerationStatus.IDLE
        // hasGeneratedImagesInCurrentRound is cleared even when live work exists, so only image
        // updates seen in this pass can set it again.
        var next = initialState.copy(
            messages = emptyList(),
            generateStatus = if (hasLiveWork) initialState.generateStatus else TaskStatus.STATUS_UNKNOWN,
            hasEnteredGenerateStage = initialState.hasEnteredGenerateStage && hasLiveWork,
            isRoundEnd = initialState.isRoundEnd && hasLiveWork,
            roundFeedbackState = if (hasLiveWork) initialState.roundFeedbackState else null,
            roundAdviceOptions = if (hasLiveWork) initialState.roundAdviceOptions else emptyList(),
            pendingRoundOptionAnchorId = if (hasLiveWork) initialState.pendingRoundOptionAnchorId else null,
            latestRoundEndMessageId = if (hasLiveWork) initialState.latestRoundEndMessageId else null,
            isGenerating = initialState.isGenerating && hasLiveWork,
            hasGeneratedImagesInCurrentRound = false,
        )
        // Each response is applied as history, so interactive cards come back disabled, typing
        // animations are skipped and live-only updates leave the state unchanged.
        messages.forEach { response ->
            next = reduceOne(next, response, true, userTextEditMode, chatScene)
        }
        // This pass applies only QuestionOptionsPatch updates, and it does so after the whole
        // message list has been built. Options therefore see the complete list, in whatever order
        // the patches and their questions arrived.
        next = reduceResponses(
            chatScene = chatScene,
            responses = messages,
            state = next,
            userTextEditMode = userTextEditMode,
        )
        if (next.messages.isNotEmpty()) {
            // The edit-interrupt flag of the rebuilt state decides how markLastEditableUserText
            // marks the newest user text.
            next = next.copy(messages = next.messages.markLastEditableUserText(next.isEditInterruptEnabled))
        }

        // Detects a history whose last response is a RoundStartResponse, following a user-sent
        // message, with no queue, no round end and no reply pending. In that case the server has
        // begun a round but nothing has come back yet. The state is then put into the same
        // waiting-for-reply shape a live send would have, with input locked and sending on.
        val endedByRoundStartWithPendingEnd = messages.lastOrNull() is RoundStartResponse &&
            next.queueStatus == QueueState.NONE &&
            !next.isRoundEnd &&
            !next.isWaitingAiText &&
            next.messages.lastOrNull()?.let(::isStoryCard) == true
        if (endedByRoundStartWithPendingEnd) {
            next = next.copy(
                curPageType = InputPanelMode.CHAT,
                activeCardId = null,
                isRoundEnd = false,
                roundAdviceOptions = emptyList(),
                pendingRoundOptionAnchorId = null,
                isInputEnabled = false,
                isWaitingAiText = true,
                isSending = true,
            )
        }

        // This holds every message of the rebuilt list, not only AI text.
        val aiText = next.messages
        // While generation, queueing or a pending reply is in progress, no card is active, because
        // the running task owns the input.
        val needsProgressInput = next.hasEnteredGenerateStage ||
            next.isGenerating ||
            next.isWaitingAiText ||
            next.queueStatus != QueueState.NONE
        next = if (needsProgressInput) {
            next.copy(activeCardId = null)
        } else {
            // The last progress card becomes the active one, unless it is an outdated character or save card.
            val mostRecentPending = aiText.indices.lastOrNull { index ->
                if (!isProgressMessage(aiText[index])) return@lastOrNull false
                val card = aiText.getOrNull(index)
                // Example: with messages [OCCharacterCard, AiText], the character card at index 0
                // is skipped because something follows it. The same card at the last index would
                // qualify.
                if ((card is OCCharacterCard || card is OCCharacterSaveGuideCard) && index < aiText.lastIndex) return@lastOrNull false
                true
            }?.let(aiText::get)
            if (mostRecentPending == null) {
                next.copy(activeCardId = null)
            } else {
                // A storyboard card enables input only once its finished message id is set. A
                // storyboard still receiving pages leaves isInputEnabled as it was, and every
                // other card type turns input on.
                val shouldEnableInput = mostRecentPending !is StoryboardCard || mostRecentPending.hasFinishedMessageId()
                val id = mostRecentPending.id
                // Only the chosen card is switched on. Replay disabled every interactive card in
                // reduceMessage, so this step makes the newest one usable again. For
                // FenbeLixFormCard, isFormParsing is the flag that changes here.
                val list = aiText.map { card ->
                    if (card.id != mostRecentPending.id) return@map card
                    when (card) {
                        is ConfirmCard -> card.copy(enabled = true)
                        is ReferStoryCard -> card.copy(enabled = true)
                        is FenbeLixFormCard -> card.copy(isFormParsing = true)
                        is QuateVikCard -> card.copy(enabled = true)
                        is OCCharacterSaveGuideCard -> card.copy(enabled = true)
                        is OCCharacterCard -> card.copy(enabled = true)
                        else -> card
                    }
                }
                next.copy(
                    messages = list,
                    activeCardId = id,
                    isInputEnabled = if (shouldEnableInput) true else next.isInputEnabled,
                )
            }
        }
        // withFenbeLixBilling is applied to the final state only when a snapshot was found.
        // Otherwise the rebuilt state is returned as it stands.
        return billingSnapshot
            ?.let { next.withFenbeLixBilling(it.billing, it.previewModel) }
            ?: next
    }

    /**
     * Applies a fetched history page to the state: the page's responses are replayed the way
     * reduce replays a whole history.
     */
    fun applyHistoryMessages(
        chatScene: Int?,
        responses: List<WSResponse<*>>,
        state: GlobalZenroBexUiState,
        userTextEditMode: MessageKind,
    ): GlobalZenroBexUiState = reduce(state, responses, userTextEditMode, chatScene)

    /**
     * Applies one response. Each branch returns a new state built from the mapped update. When
     * isUpdate is true, live-only updates leave the state as it was: billing, preview, dubbing,
     * undo results, queue positions and insufficient balance. In that case the result also goes
     * through mergeImageStates at the end. Branches that leave with return skip that final merge
     * step.
     */
    fun reduceOne(
        state: GlobalZenroBexUiState,
        response: WSResponse<*>,
        isUpdate: Boolean,
        userTextEditMode: MessageKind = MessageKind.CREATION,
        chatScene: Int? = null,
    ): GlobalZenroBexUiState {
        // A Messages update carries several messages for one response. They are folded in order,
        // so each one sees the state left by the one before.
        val next = when (val update = ResponseMapper.toChatUpdate(response, userTextEditMode, chatScene)) {
            is app.globalchat.Message2 -> reduceMessage(state, update.message, isUpdate, response)
            is Messages -> update.messages.fold(state) { current, message ->
                reduceMessage(current, message, isUpdate, response)
            }
            is QuestionOptionsPatch -> {
                MessageStateEditor.updateMessageOptions(state, update.messageId, update.options, isUpdate)
            }
            is FenbeLixLocked -> if (!isUpdate) {
                // The lock update's message id becomes latestRoundEndMessageId, which
                // WaitingForUser later uses as the round id when it builds feedback.
                state.withFenbeLixBilling(update.billing, update.previewModel).copy(latestRoundEndMessageId = update.messageId)
            } else {
                state
            }
            is FenbeLixPreview -> if (!isUpdate) {
                // A preview only opens for live responses; applyStoryPreview also clears every
                // image draft.
                applyStoryPreview(state, update.previewModel, update.messageId)
            } else {
                state
            }
            is StoryboardRequested -> {
                // The request message is merged like any other, then isWaitingAiText is forced on
                // because the pages arrive as later patches. applyStoryboardPage and
                // applyStoryboardFinished turn the flag off again.
                reduceMessage(state, update.message, isUpdate, response).copy(isWaitingAiText = true)
            }
            is StoryboardPagePatch -> applyStoryboardPage(state, update.data, isUpdate)
            is StoryboardFinishedPatch -> applyStoryboardFinished(state, update.finishedMessageId, update.data)
            is StoryboardReferImagesUpdatedPatch -> applyStoryboardReferImages(state, update.data)
            is FenbeLixTopVisualGenerationStarted -> {
                // The start event applies only while a generation is running, or while the
                // generate stage is entered and a reply is awaited. Example: isGenerating false
                // and hasEnteredGenerateStage false return the state unchanged.
                if (!state.isGenerating && (!state.hasEnteredGenerateStage || !state.isWaitingAiText)) {
                    return state
                }
                // Drafts are normalized before generation starts. In FenbeLix project scenes,
                // images without a description are dropped, and every remaining item is set to
                // waiting or finished depending on its description.
                val list = normalizeInteractiveDrafts(state.aiGeneratePicDataList, chatScene)
                state.copy(
                    curPageType = InputPanelMode.CHAT,
                    curBottomCardLevel = state.curBottomCardLevel,
                    generateStatus = TaskStatus.STATUS_START,
                    hasEnteredGenerateStage = true,
                    isRoundEnd = false,
                    roundAdviceOptions = emptyList(),
                    isInputEnabled = false,
                    isWaitingAiText = true,
                    isSending = true,
                    isGenerating = true,
                    hasGeneratedImagesInCurrentRound = false,
                    aiGeneratePicDataList = list,
                )
            }
            is ImageCount -> if (state.aiGeneratePicDataList.isEmpty()) {
                // Creates one blank placeholder per announced image, but only when no image list
                // exists yet, so a second count during a running round is ignored. Example: a
                // count of 4 gives four blank items for the pager. A count of 0 gives an empty
                // list, so a later count can still fill it.
                val list = List(update.count) { AiGeneratePicData() }
                state.copy(
                    curPageType = InputPanelMode.CHAT,
                    curBottomCardLevel = state.curBottomCardLevel,
                    generateStatus = TaskStatus.STATUS_START,
                    hasEnteredGenerateStage = true,
                    isRoundEnd = false,
                    isInputEnabled = false,
                    isWaitingAiText = false,
                    isGenerating = true,
                    hasGeneratedImagesInCurrentRound = state.hasGeneratedImagesInCurrentRound,
                    aiGeneratePicDataList = list,
                )
            } else {
                state
            }
            is ImageGeneration -> {
                val images = update.currentImages
                val phase = update.phase
                // The pic list is replaced by the server's current images on every update. Images
                // without a URL show the halo and wait.
                val list = toGenerateItems(images, phase)
                // On the END phase the flag is true, so every pending action is set to NONE.
                // Before END, pending actions come from the name map or from the old state at the
                // same index.
                val actionStates = buildImageActionStates(
                    update.currentImages,
                    state.imageActionStates,
                    state.pendingImageActionsByName,
                    phase == TransitionPhase.END,
                )
                val isEnd = phase == TransitionPhase.END
                // finishedCount is the number of images that already have a URL. It is written
                // into the matching image generation card, which keeps loading until the END
                // phase.
                val finishedCount = images.count { !it.url.isNullOrBlank() }
                val messages = applyImageUpdate(
                    state.messages,
                    update.message,
                    update.requestId,
                    finishedCount,
                    phase != TransitionPhase.END,
                )
                // Once any image of the round has a URL, the flag stays true, and RoundComplete
                // needs it before it can open the preview. The pager index is clamped to the new
                // list: index 5 with three items becomes 2, and any index with an empty list
                // becomes 0.
                state.copy(
                    messages = messages,
                    curPageType = InputPanelMode.CHAT,
                    curBottomCardLevel = state.curBottomCardLevel,
                    generateStatus = TaskStatus.STATUS_START,
                    hasEnteredGenerateStage = true,
                    isRoundEnd = false,
                    isInputEnabled = false,
                    isWaitingAiText = false,
                    isGenerating = true,
                    hasGeneratedImagesInCurrentRound = state.hasGeneratedImagesInCurrentRound || images.any { !it.url.isNullOrBlank() },
                    aiGeneratePicDataList = list,
                    imageActionStates = actionStates,
                    pendingImageActionsByName = if (isEnd) emptyMap() else state.pendingImageActionsByName,
                    pendingImageActionNamesByRequestId = if (isEnd) emptyMap() else state.pendingImageActionNamesByRequestId,
                    isImageActionRunning = hasActiveAction(actionStates),
                    currentSelectPagerIndex = state.currentSelectPagerIndex.coerceIn(0, list.lastIndex.coerceAtLeast(0)),
                )
            }
            is SingleImageOperateFinished -> {
                // Resolves a single-image regenerate, undo or redo. The request id leads to the
                // image name that SingleImageActionPending recorded. The action comes from the
                // name map, or else from the action state at that image's current index.
                val requestId = update.requestId
                val imageName = state.pendingImageActionNamesByRequestId[requestId]
                val pendingAction = if (imageName != null) {
                    state.pendingImageActionsByName[imageName]
                        ?: state.aiGeneratePicDataList.indexOfFirst { it.name == imageName }
                            .takeIf { it >= 0 }
                            ?.let { state.imageActionStates[it]?.pendingAction }
                } else {
                    null
                }
                // The finished request and its image name leave both pending maps. A blank request
                // id leaves the request-id map untouched.
                val pendingByName = imageName?.let { state.pendingImageActionsByName - it }
                    ?: state.pendingImageActionsByName
                val namesByRequestId = if (requestId.isNotBlank()) {
                    state.pendingImageActionNamesByRequestId - requestId
                } else {
                    state.pendingImageActionNamesByRequestId
                }
                // An empty image list matters only for a regenerate. For any other action, or for
                // a request with no recorded name, the state is returned unchanged, and the return
                // also skips the final merge step.
                if (update.currentImages.isEmpty() && pendingAction != ImageAction.REGENERATE) {
                    return state
                }
                // A regenerate that produced nothing ends that image. It becomes FINISH if it
                // still has its old description and ERROR otherwise, and only its pending action
                // is cleared while other images keep theirs.
                if (update.currentImages.isEmpty()) {
                    val items = state.aiGeneratePicDataList.map { item ->
                        if (item.name == imageName) {
                            item.copy(
                                showHalo = false,
                                picGenStatus = if (item.description.isNullOrBlank()) PicGenStatus.ERROR else PicGenStatus.FINISH,
                                isSingleActionRunning = false,
                            )
                        } else {
                            item
                        }
                    }
                    val actionStates = state.imageActionStates.mapNotNull { (index, actionState) ->
                        val item = state.aiGeneratePicDataList.getOrNull(index)
                        val value = if (item?.name == imageName) {
                            actionState.copy(pendingAction = ImageAction.NONE)
                        } else {
                            actionState
                        }
                        // An entry equal to a default ImageActionState is dropped, so the map
                        // holds only indexes that carry an action, an undo or redo flag, or
                        // feedback.
                        if (value != ImageActionState()) index to value else null
                    }.toMap()
                    return state.copy(
                        curPageType = InputPanelMode.CHAT,
                        curBottomCardLevel = state.curBottomCardLevel,
                        hasEnteredGenerateStage = true,
                        isInputEnabled = true,
                        isWaitingAiText = false,
                        isGenerating = false,
                        aiGeneratePicDataList = items,
                        imageActionStates = actionStates,
                        pendingImageActionsByName = pendingByName,
                        pendingImageActionNamesByRequestId = namesByRequestId,
                        isImageActionRunning = hasActiveAction(actionStates),
                        currentSelectPagerIndex = state.currentSelectPagerIndex
                            .coerceIn(0, items.lastIndex.coerceAtLeast(0)),
                    )
                }
                // Collects by name the pending actions already shown on the current list, so they
                // can be carried over to the new list.
                val pendingByExistingName = state.aiGeneratePicDataList.mapIndexedNotNull { index, item ->
                    val name = item.name ?: return@mapIndexedNotNull null
                    val action = state.imageActionStates[index]?.pendingAction
                        ?.takeIf { it != ImageAction.NONE } ?: return@mapIndexedNotNull null
                    name to action
                }.toMap()
                // Each incoming image keeps a pending action taken from the name map or from the
                // current list. The finished image's name was already removed from pendingByName,
                // and the takeIf keeps its old action from being picked up again from the current
                // list, so its action ends cleared.
                val incomingPending = update.currentImages.mapNotNull { image ->
                    val name = image.name ?: return@mapNotNull null
                    val action = (pendingByName[name] ?: pendingByExistingName[name]?.takeIf { name != imageName })
                        ?.takeIf { it != ImageAction.NONE } ?: return@mapNotNull null
                    name to action
                }.toMap()
                // Incoming entries override the remaining name map, and names that are not in the
                // new list also stay.
                val mergedPending = pendingByName + incomingPending
                val itemsByName = state.aiGeneratePicDataList.mapNotNull { item -> item.name?.let { it to item } }.toMap()
                // A regenerate that returned no new image keeps the finished image it replaced.
                val keepExisting = imageName != null && pendingAction == ImageAction.REGENERATE &&
                    update.currentImages.firstOrNull { it.name == imageName && it.url.isNullOrBlank() }
                        ?.let { !itemsByName[imageName]?.description.isNullOrBlank() } == true
                // Example: a regenerate of image "b" returns [a with URL, b without URL], and the
                // old b had a description. Then b is copied from the old list as FINISH, and a
                // becomes a fresh FINISH item. Had the old b no description, b would come back as
                // ERROR. Each item then gets its remaining pending action applied to its halo and
                // status.
                val items = update.currentImages.map { image ->
                    val item = if (keepExisting && image.name == imageName) {
                        // keepExisting already found this name in itemsByName, so the lookup
                        // returns a value here.
                        requireNotNull(image.name?.let { itemsByName[it] })
                            .copy(showHalo = false, picGenStatus = PicGenStatus.FINISH, isSingleActionRunning = false)
                    } else {
                        image.toAiGeneratePicData().copy(
                            showHalo = false,
                            picGenStatus = if (!image.url.isNullOrBlank()) PicGenStatus.FINISH else PicGenStatus.ERROR,
                            isSingleActionRunning = false,
                        )
                    }
                    applyEditAction(image.name?.let { mergedPending[it] } ?: ImageAction.NONE, item)
                }
                // The final false drops client pending actions that are not in mergedPending, so
                // only the merged map decides what stays pending.
                val actionStates = buildImageActionStates(
                    update.currentImages,
                    state.imageActionStates,
                    mergedPending,
                    false,
                    false,
                )
                // When the old image was kept, its old action state, with the pending action
                // cleared, moves from its old index to its index in the new list. It replaces the
                // rebuilt entry so its undo, redo and feedback flags survive. If the image is
                // missing from the new list, the rebuilt states are used.
                val finalStates = if (keepExisting) {
                    val oldIndex = state.aiGeneratePicDataList.indexOfFirst { it.name == imageName }
                    val newIndex = update.currentImages.indexOfFirst { it.name == imageName }
                    state.imageActionStates[oldIndex]
                        ?.copy(pendingAction = ImageAction.NONE)
                        ?.takeIf { newIndex >= 0 }
                        ?.let { actionStates + (newIndex to it) }
                        ?: actionStates
                } else {
                    actionStates
                }
                // generateStatus becomes FINISH when any item has a description and otherwise
                // keeps its value. Input is enabled again because the single action is over.
                state.copy(
                    curPageType = InputPanelMode.CHAT,
                    curBottomCardLevel = state.curBottomCardLevel,
                    generateStatus = if (items.any { !it.description.isNullOrBlank() }) {
                        TaskStatus.STATUS_FINISH
                    } else {
                        state.generateStatus
                    },
                    hasEnteredGenerateStage = true,
                    isInputEnabled = true,
                    isWaitingAiText = false,
                    isGenerating = false,
                    aiGeneratePicDataList = items,
                    imageActionStates = finalStates,
                    pendingImageActionsByName = mergedPending,
                    pendingImageActionNamesByRequestId = namesByRequestId,
                    isImageActionRunning = hasActiveAction(finalStates),
                    currentSelectPagerIndex = state.currentSelectPagerIndex.coerceIn(0, items.lastIndex.coerceAtLeast(0)),
                )
            }
            is RoundComplete -> {
                // The newest AI text message serves as the anchor for both round feedback and the
                // quick action.
                val lastAiTextId = findLastFinishedId(state.messages)
                // A round that never reached generation is a plain chat reply. Only the waiting,
                // input and sending flags are reset and the quick action is applied. No feedback
                // and no round-end id are recorded.
                if (!state.hasEnteredGenerateStage) {
                    val reset = resetRoundState(state, isUpdate).copy(isSending = false)
                    return applyRoundEndQuickAction(lastAiTextId, update.quickActionDisplayText, reset)
                }
                // Items still waiting become ERROR, described ones become FINISH, and every halo
                // goes off.
                val items = markGenerateFinished(state.aiGeneratePicDataList)
                val hasPreview = items.any { !it.description.isNullOrBlank() }
                val previewReady = state.fenbeLixPreview?.isValid() == true
                // The round counts as finished if any image has a description, a valid preview
                // exists or billing is locked; otherwise it ends with STATUS_ERROR.
                val finished = hasPreview || previewReady || state.fenbeLixBilling?.locked == true
                // The preview panel opens only when no queue is active and billing is not locked.
                // It also needs either every image described, unblurred and produced in this
                // round, or a valid preview already on screen. Example: three described images,
                // one of them blurred, keep the chat panel. An empty list never counts as ready.
                val allReady = items.isNotEmpty() &&
                    items.all { !it.description.isNullOrBlank() && !it.isBlur } &&
                    state.hasGeneratedImagesInCurrentRound
                val previewStillShown = previewReady && state.curPageType == InputPanelMode.PREVIEW
                val pageType = if (state.queueStatus == QueueState.NONE &&
                    state.fenbeLixBilling?.locked != true &&
                    (allReady || previewStillShown)
                ) {
                    InputPanelMode.PREVIEW
                } else {
                    InputPanelMode.CHAT
                }
                // Feedback is built only when an AI text anchor exists. A feedbackType that is
                // null or 0 leaves feedbackAcked false, and any other code marks it acknowledged.
                val feedback = if (lastAiTextId != null) {
                    val feedbackType = update.feedbackType
                    RoundFeedbackState(
                        roundId = update.messageId,
                        anchorId = lastAiTextId,
                        isEdited = false,
                        undoPending = false,
                        likeState = LikeStateMapper.fromCode(feedbackType),
                        showRegenerateOptions = update.roundUndoAvailable,
                        feedbackAcked = feedbackType != null && feedbackType != 0,
                    )
                } else {
                    null
                }
                val roundEnded = state.copy(
                    curPageType = pageType,
                    curBottomCardLevel = state.curBottomCardLevel,
                    generateStatus = if (finished) TaskStatus.STATUS_FINISH else TaskStatus.STATUS_ERROR,
                    hasEnteredGenerateStage = true,
                    isRoundEnd = true,
                    roundFeedbackState = feedback,
                    roundAdviceOptions = emptyList(),
                    pendingRoundOptionAnchorId = null,
                    latestRoundEndMessageId = update.messageId,
                    latestRoundHasArtifactTask = update.hasArtifactTask,
                    isInputEnabled = true,
                    isWaitingAiText = false,
                    isSending = false,
                    isGenerating = false,
                    hasGeneratedImagesInCurrentRound = false,
                    aiGeneratePicDataList = items,
                )
                applyRoundEndQuickAction(lastAiTextId, update.quickActionDisplayText, roundEnded)
            }
            is WaitingForUser -> {
                // Before the generate stage, waiting for the user only clears the waiting and
                // sending flags.
                if (!state.hasEnteredGenerateStage) {
                    return resetRoundState(state, isUpdate).copy(isSending = false)
                }
                val items = markGenerateFinished(state.aiGeneratePicDataList)
                val lastAiTextId = findLastFinishedId(state.messages)
                // The round id is the last round-end message id, else the anchor id, else an empty
                // string.
                val roundId = state.latestRoundEndMessageId ?: lastAiTextId ?: ""
                val options = update.adviceItems
                val empty = options.isEmpty()
                // Feedback and an option anchor exist only when the server sent advice options and
                // an AI text anchor is present. Existing feedback is kept when it already points
                // at that anchor.
                val feedback = if (!empty && lastAiTextId != null) {
                    state.roundFeedbackState?.takeIf { it.anchorId == lastAiTextId }
                        ?: RoundFeedbackState(roundId = roundId, anchorId = lastAiTextId, isEdited = false)
                } else {
                    null
                }
                state.copy(
                    curPageType = InputPanelMode.CHAT,
                    curBottomCardLevel = state.curBottomCardLevel,
                    generateStatus = TaskStatus.STATUS_WAITING_FOR_USER,
                    hasEnteredGenerateStage = true,
                    isRoundEnd = true,
                    roundFeedbackState = feedback,
                    roundAdviceOptions = if (empty) emptyList() else options,
                    pendingRoundOptionAnchorId = if (!empty) lastAiTextId else null,
                    isInputEnabled = true,
                    isWaitingAiText = false,
                    isSending = false,
                    isGenerating = false,
                    hasGeneratedImagesInCurrentRound = false,
                    aiGeneratePicDataList = items,
                )
            }
            // A passed risk check changes nothing; a failed one ends the round as an error.
            is RiskResult -> if (update.riskPass) {
                state
            } else {
                finalizeRound(state, true).copy(riskContent = update.content)
            }
            is ConcurrentCreationLimit -> finalizeRound(state, true).copy(concurrentCreationLimitContent = update.content)
            is DailyImageLimit -> finalizeRound(
                state,
                state.generateStatus == TaskStatus.STATUS_START || state.isGenerating,
            ).copy(dailyImageLimitContent = update.content)
            is Toast -> state.copy(toastContent = update.content)
            is Dubbing -> if (!isUpdate) {
                // A null dubbingInfo in the update keeps the current one.
                state.copy(dubbingInfo = update.dubbingInfo ?: state.dubbingInfo)
            } else {
                state
            }
            is RoundEditUndoFinished -> if (!isUpdate) {
                // Drops every message after the edited or undone message, so the chat continues
                // from it. When the id is blank or matches nothing, truncateAfterMessage returns
                // the list unchanged.
                val messages = truncateAfterMessage(update.messageId, state.messages)
                val lastAiTextId = findLastFinishedId(messages)
                val current = state.roundFeedbackState
                // Feedback on the new last AI text keeps its state but loses its acknowledgment.
                // Fresh feedback inherits showRegenerateOptions from the previous one and uses the
                // update's message id, or the anchor id when that is null.
                val feedback = if (lastAiTextId != null) {
                    current?.takeIf { it.anchorId == lastAiTextId }
                        ?.copy(feedbackAcked = false)
                        ?: RoundFeedbackState(
                            roundId = update.messageId ?: lastAiTextId,
                            anchorId = lastAiTextId,
                            isEdited = false,
                            showRegenerateOptions = current != null && current.showRegenerateOptions,
                        )
                } else {
                    null
                }
                val images = update.currentImages
                // When the server sends images, they replace the list and their action states are
                // rebuilt from the images alone. Otherwise the list stays and only pending actions
                // are cleared.
                val items = if (images.isNotEmpty()) {
                    images.map { image ->
                        image.toAiGeneratePicData().copy(
                            showHalo = false,
                            picGenStatus = if (!image.url.isNullOrBlank()) PicGenStatus.FINISH else PicGenStatus.ERROR,
                            isSingleActionRunning = false,
                        )
                    }
                } else {
                    state.aiGeneratePicDataList
                }
                val actionStates = if (images.isNotEmpty()) {
                    buildImageActionStates(update.currentImages, emptyMap(), emptyMap(), true)
                } else {
                    dropEmptyActionStates(state.imageActionStates)
                }
                // dubbingInfo is taken as sent here, even when it is null, unlike the Dubbing
                // branch.
                state.copy(
                    messages = messages,
                    curPageType = InputPanelMode.CHAT,
                    activeCardId = null,
                    isRoundEnd = true,
                    roundFeedbackState = feedback,
                    pendingRoundOptionAnchorId = null,
                    isInputEnabled = true,
                    isWaitingAiText = false,
                    isGenerating = false,
                    aiGeneratePicDataList = items,
                    imageActionStates = actionStates,
                    pendingImageActionsByName = emptyMap(),
                    pendingImageActionNamesByRequestId = emptyMap(),
                    isImageActionRunning = false,
                    dubbingInfo = update.dubbingInfo,
                )
            } else {
                state
            }
            is IgnoredEvent, is RoundStartEvent, is GlobalChatResponseSuccess -> state
            is SingleImageActionPending -> {
                // Records a client action before its result arrives. The name map, and the
                // request-id map when a request id exists, let SingleImageOperateFinished find the
                // image again even if its index has changed.
                val action = update.pendingAction
                val imageName = update.imageName
                val pendingByName = state.pendingImageActionsByName + (imageName to action)
                val namesByRequestId = if (update.requestId.isNotBlank()) {
                    state.pendingImageActionNamesByRequestId + (update.requestId to imageName)
                } else {
                    state.pendingImageActionNamesByRequestId
                }
                // Blank names are left out, so an image with a blank name never gets an index here
                // and only the two maps are updated.
                val indexByName = state.aiGeneratePicDataList.mapIndexedNotNull { index, item ->
                    item.name?.takeIf { it.isNotBlank() }?.let { it to index }
                }.toMap()
                val imageIndex = indexByName[imageName]
                val actionStates = if (imageIndex == null) {
                    state.imageActionStates
                } else {
                    val old = state.imageActionStates[imageIndex] ?: ImageActionState()
                    state.imageActionStates + (imageIndex to old.copy(pendingAction = update.pendingAction))
                }
                val hasAction = hasActiveAction(actionStates)
                val items = if (imageIndex == null) {
                    state.aiGeneratePicDataList
                } else {
                    state.aiGeneratePicDataList.mapIndexed { index, item ->
                        if (index == imageIndex) applyEditAction(action, item) else item
                    }
                }
                // curBottomCardLevel is forced to 1, and no card stays active while the action
                // runs.
                state.copy(
                    curPageType = InputPanelMode.CHAT,
                    curBottomCardLevel = 1,
                    activeCardId = null,
                    hasEnteredGenerateStage = true,
                    aiGeneratePicDataList = items,
                    imageActionStates = actionStates,
                    pendingImageActionsByName = pendingByName,
                    pendingImageActionNamesByRequestId = namesByRequestId,
                    isImageActionRunning = hasAction,
                )
            }
            is QueueUpdate -> if (!isUpdate) {
                val position = update.position
                val queueInfo = update.queueInfo
                // Character queues go straight to QueueReducer. For other queues, when
                // isGenerationQueueWaiting is false, generation is marked started before the queue
                // info is applied.
                if (queueInfo.creationType == "character") {
                    QueueReducer.applyQueueInfo(state, queueInfo, true)
                } else {
                    val waiting = queueInfo.isGenerationQueueWaiting(position)
                    val beforeQueueState = state.copy(
                        curPageType = InputPanelMode.CHAT,
                        curBottomCardLevel = state.curBottomCardLevel,
                        generateStatus = if (!waiting) TaskStatus.STATUS_START else state.generateStatus,
                        hasEnteredGenerateStage = state.hasEnteredGenerateStage || !waiting,
                    )
                    QueueReducer.applyQueueInfo(beforeQueueState, queueInfo, true)
                }
            } else {
                state
            }
            is QueueCanceled -> {
                // The round survives a cancel when the queue is personal, judged by the response
                // or by the current display type; any other cancel ends the round as an error. In
                // both cases the current editable user text goes through
                // blockCurrentEditableUserText.
                val keepRound = update.queueInfo.isPersonalQueue() ||
                    state.queueDisplayType == QueueDisplayType.PERSONAL_GENERATION
                val cleared = QueueReducer.clearQueue(
                    state.copy(
                        curPageType = InputPanelMode.CHAT,
                        curBottomCardLevel = state.curBottomCardLevel,
                    ),
                )
                val blocked = cleared.copy(messages = cleared.messages.blockCurrentEditableUserText())
                if (!keepRound) finalizeRound(blocked, true) else blocked
            }
            is GenerationStarted -> reducePrecheck(state, update, isUpdate)
            is InsufficientBalance -> if (!isUpdate) {
                // Waiting and sending stop, and the balance notice is stored; every other round
                // field keeps its value.
                state.copy(
                    isWaitingAiText = false,
                    isSending = false,
                    insufficientBalanceContent = update.content,
                )
            } else {
                state
            }
            else -> state
        }
        // During replay, the state from before this response is passed as the second argument. Its
        // authoritative draft images can then override what the response did to the image list.
        return if (isUpdate) mergeImageStates(next, state) else next
    }

    /**
     * Adds or replaces one message and updates what depends on it: the base image, the multi-image
     * list, the active card and the input flags. During replay, interactive cards are disabled and
     * typing animations are skipped. Live messages keep their own flags.
     */
    fun reduceMessage(
        state: GlobalZenroBexUiState,
        message: Identifiable,
        isUpdate: Boolean,
        response: WSResponse<*>? = null,
    ): GlobalZenroBexUiState {
        val normalized = if (isUpdate) {
            when (message) {
                is AiText -> message.copy(skipTypingAnimation = true)
                is AiChatCardMessage -> message.copy(skipTypingAnimation = true)
                is ConfirmCard -> message.copy(enabled = false)
                is ReferStoryCard -> message.copy(enabled = false)
                is FenbeLixFormCard -> message.copy(isFormParsing = false)
                is QuateVikCard -> message.copy(enabled = false)
                is OCCharacterSaveGuideCard -> message.copy(enabled = false)
                is OCCharacterCard -> message.copy(enabled = false)
                else -> message
            }
        } else {
            message
        }
        // An open preview panel stays open, and any other panel returns to chat.
        val pageType = if (state.curPageType != InputPanelMode.PREVIEW) InputPanelMode.CHAT else InputPanelMode.PREVIEW

        fun UserImage.actionImage(): ImageData? = imageData ?: imageUrl.takeIf { it.isNotBlank() }?.let { url ->
            ImageData(
                type = ImageType.TYPE_NETWORK,
                path = OssUrlUtils.toDownloadUrl(url) ?: url,
                cdnPath = url,
            )
        }

        val actionMessage = normalized as? UserImage
        // A user image becomes the candidate when it asks to be the cover. Without that, it
        // qualifies in chat scene 0 when no base image or list exists and its source action is 113
        // or 114.
        var actionImage = if (actionMessage != null && actionMessage.promoteToCover) actionMessage.actionImage() else null
        if (actionImage == null) {
            actionImage = if (actionMessage != null &&
                state.baseImage == null &&
                state.baseImageList.isEmpty() &&
                state.chatScene == 0 &&
                actionMessage.sourceAction in setOf(113, 114)
            ) {
                actionMessage.actionImage()
            } else {
                null
            }
        }
        // The candidate is applied only while no base image exists, so a later user image never
        // replaces the current one.
        val applyAsMain = actionImage != null && state.baseImage == null
        // Only a base image list of two or more images counts; a one-image list is treated as
        // empty.
        val images = (normalized as? UserBaseImageList)?.images?.takeIf { it.size > 1 } ?: emptyList()
        val useMulti = images.size > 1
        // Example: a list of three images replaces baseImageList when the current list has at most
        // one entry or no base image exists, and its first image becomes the base image.
        val replaceImages = useMulti && (state.baseImageList.size <= 1 || state.baseImage == null)
        // isWaitingAiText stays on only for a live AI text that shouldSuppressQuestion accepts
        // while a reply was already awaited. Every other message turns it off.
        val suppress = !isUpdate && state.isWaitingAiText && normalized.shouldSuppressQuestion(response, state)
        // The message is merged first, then earlier character and save cards are switched off.
        val list = normalizeSupersededOCInteractiveCards(upsertMessage(state.messages, normalized), isUpdate)

        var activeCardId = state.activeCardId
        if (!isUpdate) {
            // Live messages move the active card. A user-sent message clears it. A progress card
            // activates the newest progress card or user message at or after its own position, and
            // a user message found there clears it. Example: a question card merged in place
            // before a later user text leaves no active card.
            if (isStoryCard(normalized)) {
                activeCardId = null
            } else if (isProgressMessage(normalized)) {
                val index = list.indexOfLast { it.id == normalized.id }
                activeCardId = if (index >= 0) {
                    val latest = list.subList(index, list.size).lastOrNull { isProgressMessage(it) || isStoryCard(it) }
                    when {
                        latest is UserText || latest is UserBaseImageList || latest is UserImage -> null
                        latest == null -> normalized.id
                        else -> latest.id
                    }
                } else {
                    normalized.id
                }
            }
            // A character or save card that is already disabled cannot become the active card.
            if (activeCardId != null) {
                val card = list.firstOrNull { it.id == activeCardId }
                val enabled = when (card) {
                    is OCCharacterCard -> card.enabled
                    is OCCharacterSaveGuideCard -> card.enabled
                    else -> null
                }
                if (enabled == false) activeCardId = null
            }
        }

        var baseImage = state.baseImage
        if (applyAsMain) {
            baseImage = actionImage
        } else if (replaceImages) {
            baseImage = images.firstOrNull()
        }
        // Live messages enable input, while replay keeps the existing flag. The pager returns to 0
        // whenever the base image or base list changed.
        return state.copy(
            messages = list,
            baseImage = baseImage,
            baseImageList = if (replaceImages) images else state.baseImageList,
            isPhotoMultiUploadEntry = state.isPhotoMultiUploadEntry || useMulti,
            curPageType = pageType,
            curBottomCardLevel = resolveDisplayCount(state.curBottomCardLevel, state),
            activeCardId = activeCardId,
            generateStatus = state.generateStatus,
            hasEnteredGenerateStage = state.hasEnteredGenerateStage,
            isRoundEnd = false,
            roundAdviceOptions = emptyList(),
            isInputEnabled = !isUpdate || state.isInputEnabled,
            isWaitingAiText = suppress,
            isGenerating = state.isGenerating,
            currentSelectPagerIndex = if (!applyAsMain && !replaceImages) state.currentSelectPagerIndex else 0,
        )
    }

    // Only the newest character or save card stays enabled; older ones are switched off.
    private fun normalizeSupersededOCInteractiveCards(
        messages: List<Identifiable>,
        isUpdate: Boolean,
    ): List<Identifiable> {
        // Walks the list from the end. Only the very last message can stay enabled, and only if it
        // is itself a character or save card: a live merge turns it on, and replay leaves its flag
        // alone. Every earlier card of these types is turned off. Example: [OCCharacterCard,
        // AiText] disables the card because it is not last.
        if (messages.size < 2) return messages
        var changed = false
        val markChanged = { changed = true }
        var isLatest = true
        val normalized = messages.asReversed().map { card ->
            val enabled = when (card) {
                is OCCharacterCard -> card.enabled
                is OCCharacterSaveGuideCard -> card.enabled
                else -> null
            }
            val result = if (enabled != null) {
                val target = when {
                    !isLatest -> false
                    !isUpdate -> true
                    else -> enabled
                }
                if (enabled != target) {
                    markChanged()
                    when (card) {
                        is OCCharacterCard -> card.copy(enabled = target)
                        is OCCharacterSaveGuideCard -> card.copy(enabled = target)
                        else -> card
                    }
                } else {
                    card
                }
            } else {
                card
            }
            isLatest = false
            result
        }.asReversed()
        // When nothing changed, the same list instance is returned.
        return if (changed) normalized else messages
    }

    /**
     * Opens the preview panel with a SUCCEEDED generation state that keeps the current task id and
     * takes the content id and version from the preview. Billing resets to unlocked with 0, the
     * runtime state is reset, the round is marked ended, and all image drafts and pending actions
     * are cleared.
     */
    fun applyStoryPreview(
        state: GlobalZenroBexUiState,
        preview: FenbeLixPreviewModel,
        roundId: String?,
    ): GlobalZenroBexUiState {
        val current = state.fenbeLixGenerationState
        return state.copy(
            curPageType = InputPanelMode.PREVIEW,
            curBottomCardLevel = state.curBottomCardLevel,
            generateStatus = TaskStatus.STATUS_FINISH,
            fenbeLixGenerationState = FenbeLixGenerationState(
                GenerationStatus.SUCCEEDED,
                current.taskId,
                preview.contentId,
                preview.contentVersion,
                null,
                null,
            ),
            fenbeLixPreview = preview,
            fenbeLixBilling = FenbeLixBillingState(false, 0),
            fenbeLixPreviewRuntimeState = FenbeLixPreviewRuntimeState(),
            hasEnteredGenerateStage = true,
            isRoundEnd = true,
            roundAdviceOptions = emptyList(),
            pendingRoundOptionAnchorId = null,
            latestRoundEndMessageId = roundId,
            isInputEnabled = true,
            isWaitingAiText = false,
            isSending = false,
            hasGeneratedImagesInCurrentRound = false,
            aiGeneratePicDataList = emptyList(),
            imageActionStates = emptyMap(),
            pendingImageActionsByName = emptyMap(),
            pendingImageActionNamesByRequestId = emptyMap(),
            isImageActionRunning = false,
        )
    }

    /**
     * Completes a storyboard card from the final page list. Nothing changes for a blank storyboard
     * id, a blank message id, an empty list, or any page with a blank id. Pages are numbered from
     * 1 in list order. Role items from the refer images replace any earlier ones and become
     * authoritative. Setting finishedMessageId is what lets reduce and applyStoryboardReferImages
     * treat the card as finished.
     */
    fun applyStoryboardFinished(
        state: GlobalZenroBexUiState,
        messageId: String,
        data: StoryboardFinishedData,
    ): GlobalZenroBexUiState {
        val pages = data.storyboardList ?: emptyList()
        if (data.storyboardId.isBlank() || messageId.isBlank() || pages.isEmpty()) return state
        if (pages.any { it.pageId.isBlank() }) return state
        // The card id is derived from the storyboard id, so every patch of one storyboard lands on
        // the same card: "s1" gives "storyboard:s1".
        val cardId = "storyboard:${data.storyboardId}"
        val existing = state.messages.filterIsInstance<StoryboardCard>().firstOrNull { it.id == cardId }
        val storyboardPages = pages.mapIndexed { index, page -> StoryboardPage(page.pageId, index + 1, page.text) }
        val roles = (data.referImages ?: emptyList()).map { RoleItemMappers.toRoleItem(it) }
        val card = (existing ?: StoryboardCard(cardId, data.storyboardId)).copy(
            pages = storyboardPages,
            roleItems = roles,
            totalPage = data.totalPage,
            version = data.version,
            finishedMessageId = messageId,
            hasAuthoritativeRoleItems = true,
        )
        return state.copy(
            messages = upsertMessage(state.messages, card),
            activeCardId = cardId,
            isInputEnabled = true,
            isWaitingAiText = false,
        )
    }

    /**
     * Adds or replaces one page of a storyboard card, creating the card if needed. Existing pages
     * are keyed through toPageKey, the patch is keyed by storyboard id and pageIndex, and the
     * result is sorted by pageIndex, so a patch for index 2 lands between pages 1 and 3. Input
     * stays off while pages are still arriving.
     */
    fun applyStoryboardPage(
        state: GlobalZenroBexUiState,
        data: StoryboardPageData,
        isUpdate: Boolean,
    ): GlobalZenroBexUiState {
        if (data.storyboardId.isBlank() || data.pageId.isBlank()) return state
        val cardId = "storyboard:${data.storyboardId}"
        val existing = state.messages.filterIsInstance<StoryboardCard>().firstOrNull { it.id == cardId }
        val pagesByKey = (existing?.pages ?: emptyList())
            .associateBy { it.toPageKey(data.storyboardId) }
            .toMutableMap()
        pagesByKey[StoryboardPageKey(data.storyboardId, data.pageIndex)] =
            StoryboardPage(data.pageId, data.pageIndex, data.content)
        val pages = pagesByKey.values.sortedBy { it.pageIndex }
        // Once the finished event or a refer-image update has made role items authoritative, page
        // patches no longer change them.
        val roles = if (existing != null && existing.hasAuthoritativeRoleItems) {
            null
        } else {
            (data.referImages ?: emptyList()).map { RoleItemMappers.toRoleItem(it) }
        }
        val card = (existing ?: StoryboardCard(cardId, data.storyboardId)).copy(
            pages = pages,
            roleItems = roles ?: existing?.roleItems ?: emptyList(),
            skipTypingAnimation = isUpdate,
        )
        return state.copy(
            messages = upsertMessage(state.messages, card),
            activeCardId = cardId,
            isInputEnabled = false,
            isWaitingAiText = false,
        )
    }

    /**
     * Replaces role items only on the finished card whose storyboard id and finished message id
     * both match. An unfinished card or an unmatched id leaves the state unchanged.
     */
    fun applyStoryboardReferImages(
        state: GlobalZenroBexUiState,
        data: StoryboardReferImagesUpdatedData,
    ): GlobalZenroBexUiState {
        if (data.storyboardId.isBlank() || data.targetMessageId.isBlank()) return state
        val target = state.messages.filterIsInstance<StoryboardCard>().firstOrNull {
            it.storyboardId == data.storyboardId && it.finishedMessageId == data.targetMessageId
        } ?: return state
        val roles = (data.referImages ?: emptyList()).map { RoleItemMappers.toRoleItem(it) }
        val messages = state.messages.map { card ->
            if (card is StoryboardCard && card.id == target.id) {
                card.copy(roleItems = roles, hasAuthoritativeRoleItems = true)
            } else {
                card
            }
        }
        return state.copy(messages = messages)
    }

    /**
     * Applies only QuestionOptionsPatch updates, always as replay, and skips every other update.
     * This lets it run over a full response list without adding messages again.
     */
    fun reduceResponses(
        chatScene: Int?,
        responses: List<WSResponse<*>>,
        state: GlobalZenroBexUiState,
        userTextEditMode: MessageKind,
    ): GlobalZenroBexUiState = responses.fold(state) { current, response ->
        when (val update = ResponseMapper.toChatUpdate(response, userTextEditMode, chatScene)) {
            is QuestionOptionsPatch -> {
                MessageStateEditor.updateMessageOptions(current, update.messageId, update.options, true)
            }
            else -> current
        }
    }

    /**
     * Handles a generation start and its precheck. fromQueueStatus receives reduceOne's isUpdate,
     * so during replay the queue dialog flags are kept and a waiting queue leaves the base state.
     * Without a precheck result, generation simply starts.
     */
    fun reducePrecheck(
        state: GlobalZenroBexUiState,
        update: GenerationStarted,
        fromQueueStatus: Boolean,
    ): GlobalZenroBexUiState {
        val base = state.copy(
            curPageType = InputPanelMode.CHAT,
            curBottomCardLevel = resolveDisplayCount(state.curBottomCardLevel, state),
            isRoundEnd = false,
            roundAdviceOptions = emptyList(),
            pendingRoundOptionAnchorId = null,
            isWaitingAiText = false,
            hasGeneratedImagesInCurrentRound = false,
            queueDialogSuppressed = if (fromQueueStatus) state.queueDialogSuppressed else false,
            isQueueCanceled = if (fromQueueStatus) state.isQueueCanceled else false,
        )
        val result = update.precheckResult ?: return base.copy(
            generateStatus = TaskStatus.STATUS_START,
            isInputEnabled = false,
            isGenerating = true,
        )
        val creation = result.creation
        val position = creation?.position ?: 0
        // Without queue info from the server, one is built from the creation fields. When creation
        // is absent, this gives position 0, a zero estimate and fallback off.
        val queueInfo = creation?.queueInfo ?: QueueInfo(
            position = position,
            estimatedTime = creation?.estimatedTime ?: 0,
            fallbackContent = creation?.fallbackContent,
            fallbackEnable = creation?.fallbackEnable == true,
        )
        // A waiting queue is handed to QueueReducer. A personal queue keeps the current
        // generateStatus, and any other queue marks generation started.
        if (queueInfo.isGenerationQueueWaiting(position)) {
            if (fromQueueStatus) return base
            val beforeQueueState = base.copy(
                generateStatus = if (queueInfo.isPersonalQueue()) base.generateStatus else TaskStatus.STATUS_START,
                isRoundEnd = false,
            )
            return QueueReducer.applyQueueInfo(beforeQueueState, queueInfo, !fromQueueStatus)
        }
        // A missing asset precheck counts as a sufficient balance. An insufficient balance clears
        // every queue field and enables input again without starting generation.
        val balanceOk = result.assetPrecheck?.isBalanceSufficient ?: true
        if (!balanceOk) {
            return base.copy(
                isInputEnabled = true,
                isWaitingAiText = false,
                isGenerating = false,
                queueStatus = QueueState.NONE,
                queueDisplayType = QueueDisplayType.NONE,
                queuePosition = 0,
                queueEstimatedTime = 0,
                queueFallbackContent = null,
                queueFallbackEnable = false,
                showQueueDialog = false,
            )
        }
        // Generation starts and input stays locked until results arrive.
        return base.copy(
            generateStatus = TaskStatus.STATUS_START,
            isRoundEnd = false,
            isInputEnabled = false,
            isWaitingAiText = false,
            isGenerating = true,
        )
    }

    /**
     * A full message is upserted. Otherwise, if a request id is present, only the matching image
     * generation cards are patched with the finished count and the loading flag. With neither, the
     * messages stay as they are.
     */
    fun applyImageUpdate(
        messages: List<Identifiable>,
        message: Identifiable?,
        clientRequestId: String,
        currentCount: Int,
        isLoading: Boolean,
    ): List<Identifiable> = if (message != null) {
        upsertMessage(messages, message)
    } else if (clientRequestId.isBlank()) {
        messages
    } else {
        messages.map { card ->
            if (card is AiChatCardMessage && card.message is Message2.ImageGeneration && card.message.clientRequestId == clientRequestId) {
                card.copy(
                    message = card.message.copy(
                        currentCount = currentCount,
                        isLoading = isLoading,
                    ),
                )
            } else {
                card
            }
        }
    }

    fun applyRoundEndQuickAction(
        quickActionAnchorMessageId: String?,
        quickActionText: String?,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // Both quick-action fields are set together or cleared together: the text must be
        // non-blank and have an anchor. Example: the text "Try again" with a null anchor clears
        // both.
        val text = quickActionText?.takeIf { it.isNotBlank() && quickActionAnchorMessageId != null }
        return state.copy(
            quickActionAnchorMessageId = text?.let { quickActionAnchorMessageId },
            quickActionDisplayText = text,
        )
    }

    /**
     * Rebuilds per-index action states from server images. Undo and redo availability and the
     * rating come from each image. Feedback stays acknowledged once the server or the old state
     * acknowledged it. States equal to the default are left out, so the map is sparse.
     */
    fun buildImageActionStates(
        images: List<ImageInfo>,
        current: Map<Int, ImageActionState>,
        pendingImageActionsByName: Map<String, ImageAction>,
        isServerUndoRedoEvent: Boolean,
        preserveClientPendingForIncomplete: Boolean = true,
    ): Map<Int, ImageActionState> = images.mapIndexedNotNull { index, image ->
        val old = current[index]
        // FeedbackStateFactory maps the server's code, and any result other than Rating.NONE
        // counts as server feedback.
        val feedbackType = FeedbackStateFactory.fromCode(image.feedbackType)
        val serverFeedbackType = feedbackType != Rating.NONE
        // A server undo or redo event clears the pending action. Otherwise the name map decides,
        // then the old state at the same index, when preserveClientPendingForIncomplete allows it.
        val pendingAction = when {
            isServerUndoRedoEvent -> ImageAction.NONE
            else -> image.name?.let { pendingImageActionsByName[it] }
                ?: if (preserveClientPendingForIncomplete) old?.pendingAction ?: ImageAction.NONE else ImageAction.NONE
        }
        val actionState = ImageActionState(
            pendingAction = pendingAction,
            canUndo = image.undoAvailable == true,
            canRedo = image.redoAvailable == true,
            feedbackState = feedbackType,
            feedbackAcked = serverFeedbackType || old?.feedbackAcked == true,
        )
        if (actionState != ImageActionState()) index to actionState else null
    }.toMap()

    fun toGenerateItems(
        images: List<ImageInfo>,
        transitionPhase: TransitionPhase,
    ): List<AiGeneratePicData> = images.map { image ->
        val hasImage = !image.url.isNullOrBlank()
        // An image still being generated or modified waits, whatever the phase.
        image.toAiGeneratePicData().copy(
            showHalo = !hasImage,
            picGenStatus = if (hasImage) PicGenStatus.FINISH else PicGenStatus.WAITING,
        )
    }

    /**
     * True when any image has a pending action other than NONE; this feeds isImageActionRunning.
     */
    fun hasActiveAction(actionStates: Map<Int, ImageActionState>): Boolean = actionStates.values.any { it.pendingAction != ImageAction.NONE }

    /**
     * Clears every pending action, then drops entries that became the default, so undo, redo and
     * feedback state survive.
     */
    fun dropEmptyActionStates(actionStates: Map<Int, ImageActionState>): Map<Int, ImageActionState> = actionStates
        .mapValues { (_, state) -> state.copy(pendingAction = ImageAction.NONE) }
        .filterValues { it != ImageActionState() }

    /**
     * Ends waiting for every item: described items become FINISH, the rest ERROR, and the halo
     * goes off. isSingleActionRunning is left as it was.
     */
    fun markGenerateFinished(items: List<AiGeneratePicData>): List<AiGeneratePicData> = items.map { item ->
        item.copy(
            showHalo = false,
            picGenStatus = if (item.description.isNullOrBlank()) PicGenStatus.ERROR else PicGenStatus.FINISH,
        )
    }

    /**
     * Lists the messages that can take the active card. Character cards count only with one of the
     * four listed statuses, and any other status is excluded.
     */
    fun isProgressMessage(message: Identifiable): Boolean = when (message) {
        is QuestionCard, is ConfirmCard, is ReferStoryCard, is FenbeLixFormCard, is StoryboardCard -> true
        is QuateVikCard -> true
        is OCCharacterSaveGuideCard -> true
        is OCCharacterCard -> when (message.character.status) {
            "pending", "generating", "completed", "failed" -> true
            else -> false
        }
        else -> false
    }

    /**
     * AI text is a plain AiText or a text chat card with direction 2; shouldSuppressQuestion
     * builds on this test.
     */
    fun isAiTextMessage(message: Identifiable): Boolean = message is AiText ||
        (message is AiChatCardMessage && message.message is Message2.Text && message.message.direction == 2)

    /**
     * Matches user-sent messages: text and each image message type. reduce and reduceMessage use
     * it to detect a user turn.
     */
    fun isStoryCard(message: Identifiable): Boolean = message is UserText || message is UserReferImageGrid || message is UserChatInputImageGrid || message is UserBaseImageList || message is UserImage

    /**
     * Returns the id of the newest message passing the same test as isAiTextMessage, or null when
     * there is none.
     */
    fun findLastFinishedId(messages: List<Identifiable>): String? = messages.lastOrNull {
        it is AiText || (it is AiChatCardMessage && it.message is Message2.Text && it.message.direction == 2)
    }?.id

    /**
     * During replay, the state from before a response arrives as incoming. When its draft images
     * are authoritative and non-empty, its image list and action states win over what the response
     * produced. Only the pending actions of the new state are kept, and they are applied again to
     * each item's status. Otherwise the new state is returned unchanged.
     */
    fun mergeImageStates(
        state: GlobalZenroBexUiState,
        incoming: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        if (!incoming.isDraftCurrentImagesAuthoritative || incoming.aiGeneratePicDataList.isEmpty()) {
            return state
        }
        // Example: incoming holds two images with undo available on index 0, and the new state has
        // REGENERATE pending at index 1. The result has undo at 0 and REGENERATE at 1, and item 1
        // shows the halo as WAITING.
        val actionStates = (0 until incoming.aiGeneratePicDataList.size).mapNotNull { index ->
            val actionState = (incoming.imageActionStates[index] ?: ImageActionState())
                .copy(pendingAction = state.imageActionStates[index]?.pendingAction ?: ImageAction.NONE)
            if (actionState != ImageActionState()) index to actionState else null
        }.toMap()
        val items = incoming.aiGeneratePicDataList.mapIndexed { index, item ->
            applyEditAction(actionStates[index]?.pendingAction ?: ImageAction.NONE, item)
        }
        return state.copy(
            aiGeneratePicDataList = items,
            imageActionStates = actionStates,
            pendingImageActionsByName = state.pendingImageActionsByName,
            isImageActionRunning = hasActiveAction(actionStates),
            currentSelectPagerIndex = incoming.currentSelectPagerIndex
                .coerceIn(0, incoming.aiGeneratePicDataList.lastIndex.coerceAtLeast(0)),
        )
    }

    /**
     * Regenerate shows the halo while waiting, and undo and redo wait without it. Delete and NONE
     * leave the item as it is.
     */
    fun applyEditAction(
        action: ImageAction,
        item: AiGeneratePicData,
    ): AiGeneratePicData = when (action) {
        ImageAction.REGENERATE -> item.copy(showHalo = true, picGenStatus = PicGenStatus.WAITING, isSingleActionRunning = true)
        ImageAction.UNDO, ImageAction.REDO -> item.copy(showHalo = false, picGenStatus = PicGenStatus.WAITING, isSingleActionRunning = true)
        ImageAction.DELETE, ImageAction.NONE -> item
    }

    /**
     * Builds only the message list for a history page. It uses the same two passes as reduce but
     * skips its reset, active-card and billing steps.
     */
    fun mapMessagesForHistoryPage(
        messages: List<WSResponse<*>>,
        userTextEditMode: MessageKind = MessageKind.CREATION,
        chatScene: Int? = null,
        initialState: GlobalZenroBexUiState = GlobalZenroBexUiState(),
    ): List<Identifiable> {
        var state = initialState.copy(messages = emptyList())
        messages.forEach { response ->
            state = reduceOne(state, response, true, userTextEditMode, chatScene)
        }
        return reduceResponses(
            chatScene = chatScene,
            responses = messages,
            state = state,
            userTextEditMode = userTextEditMode,
        ).messages
    }

    /**
     * Applies the question option patches from responses to an existing message list inside a
     * fresh default state. An empty list or no responses returns the messages untouched.
     */
    fun mergeQuestionOptionsFromHistoryMessages(
        messages: List<Identifiable>,
        responses: List<WSResponse<*>>,
        userTextEditMode: MessageKind = MessageKind.CREATION,
        chatScene: Int? = null,
    ): List<Identifiable> = if (messages.isEmpty() || responses.isEmpty()) {
        messages
    } else {
        reduceResponses(
            chatScene = chatScene,
            responses = responses,
            state = GlobalZenroBexUiState(messages = messages),
            userTextEditMode = userTextEditMode,
        ).messages
    }

    fun normalizeInteractiveDrafts(
        items: List<AiGeneratePicData>,
        chatScene: Int?,
    ): List<AiGeneratePicData> {
        // isFenbeLixProjectType picks the scenes where undescribed drafts are dropped. Example:
        // [described, blank] in such a scene gives one FINISH item; in any other scene it gives a
        // FINISH item and a WAITING item with the halo on.
        val filtered = if (isFenbeLixProjectType(chatScene)) {
            items.filterNot { it.description.isNullOrBlank() }
        } else {
            items
        }
        return filtered.map { item ->
            item.copy(
                showHalo = item.description.isNullOrBlank(),
                picGenStatus = if (item.description.isNullOrBlank()) PicGenStatus.WAITING else PicGenStatus.FINISH,
            )
        }
    }

    /**
     * The current bottom card level is kept in preview, after generation has started, or in chat
     * with a multi-upload of more than one base image; otherwise it falls back to 1.
     */
    fun resolveDisplayCount(count: Int, state: GlobalZenroBexUiState): Int = if (
        state.curPageType == InputPanelMode.PREVIEW ||
        state.hasEnteredGenerateStage ||
        (
            state.curPageType == InputPanelMode.CHAT &&
                state.isPhotoMultiUploadEntry &&
                state.baseImageList.size > 1
            )
    ) {
        count
    } else {
        1
    }

    /**
     * Keeps the messages up to and including the last one matching the anchor. A match is by id,
     * by request id or message id for user messages, or by server or client id for chat cards.
     * Example: a match at index 4 of ten messages keeps five.
     */
    fun truncateAfterMessage(
        messageId: String?,
        messages: List<Identifiable>,
    ): List<Identifiable> {
        val anchor = messageId?.takeIf { it.isNotBlank() } ?: return messages
        val index = messages.indexOfLast { message ->
            message.id == anchor || when (message) {
                is UserText -> message.requestId == anchor || message.msgId == anchor
                is UserImage -> message.requestId == anchor || message.msgId == anchor
                is UserReferImageGrid -> message.requestId == anchor || message.msgId == anchor
                is UserChatInputImageGrid -> message.requestId == anchor || message.msgId == anchor
                is UserBaseImageList -> message.requestId == anchor || message.msgId == anchor
                is AiChatCardMessage -> message.message.serverId == anchor || message.message.clientId == anchor
                else -> false
            }
        }
        return if (index >= 0) messages.take(index + 1) else messages
    }

    /**
     * Ends a round after a stop, an error or a limit. If nothing generation-related happened,
     * status and round end stay as they were. Otherwise hasError gives ERROR. Without an error, a
     * described image gives FINISH unless the status is already FINISH or WAITING_FOR_USER, and no
     * described image gives ERROR.
     */
    fun finalizeRound(
        state: GlobalZenroBexUiState,
        hasError: Boolean,
    ): GlobalZenroBexUiState {
        val showWaitingAction = state.hasEnteredGenerateStage ||
            state.aiGeneratePicDataList.isNotEmpty() ||
            state.isGenerating ||
            state.isImageActionRunning ||
            state.isQueueCanceled ||
            state.queueStatus != QueueState.NONE ||
            state.generateStatus == TaskStatus.STATUS_START
        // Undescribed items become ERROR, and every halo and single action stops, so nothing keeps
        // spinning after the round ends.
        val items = state.aiGeneratePicDataList.map { item ->
            if (item.description.isNullOrBlank()) {
                item.copy(showHalo = false, picGenStatus = PicGenStatus.ERROR, isSingleActionRunning = false)
            } else {
                item.copy(showHalo = false, isSingleActionRunning = false)
            }
        }
        val hasPreviewItem = items.any { !it.description.isNullOrBlank() }
        val nextStatus = when {
            !showWaitingAction -> state.generateStatus
            hasError -> TaskStatus.STATUS_ERROR
            hasPreviewItem -> when (state.generateStatus) {
                TaskStatus.STATUS_WAITING_FOR_USER,
                TaskStatus.STATUS_FINISH,
                    -> state.generateStatus
                else -> TaskStatus.STATUS_FINISH
            }
            else -> TaskStatus.STATUS_ERROR
        }
        // Input is enabled again, and every pending image action and both pending maps are
        // cleared.
        return state.copy(
            generateStatus = nextStatus,
            isRoundEnd = state.isRoundEnd || showWaitingAction,
            isInputEnabled = true,
            isWaitingAiText = false,
            isSending = false,
            hasGeneratedImagesInCurrentRound = false,
            aiGeneratePicDataList = items,
            imageActionStates = dropEmptyActionStates(state.imageActionStates),
            pendingImageActionsByName = emptyMap(),
            pendingImageActionNamesByRequestId = emptyMap(),
            isImageActionRunning = false,
        )
    }

    /**
     * keepInputEnabled receives reduceOne's isUpdate, so replay keeps the input flag and live
     * events enable input.
     */
    fun resetRoundState(
        state: GlobalZenroBexUiState,
        keepInputEnabled: Boolean,
    ): GlobalZenroBexUiState = state.copy(
        isInputEnabled = if (keepInputEnabled) state.isInputEnabled else true,
        isWaitingAiText = false,
    )

    // Replaces the message with the same id or client request id, merging what the newer copy lacks.
    fun upsertMessage(
        messages: List<Identifiable>,
        message: Identifiable,
    ): List<Identifiable> {
        // Matches by id first. Otherwise it matches by a non-blank request id within the same user
        // message type, with user images also needing the same image index. Character cards match
        // by a non-blank character id, and image generation cards by a non-blank client request
        // id. The first match wins.
        val index = messages.indexOfFirst { existing ->
            existing.id == message.id ||
                (
                    existing is UserText && message is UserText &&
                        existing.requestId.isNotBlank() && existing.requestId == message.requestId
                    ) ||
                (
                    existing is UserImage && message is UserImage &&
                        existing.requestId.isNotBlank() && existing.requestId == message.requestId &&
                        existing.imageIndex == message.imageIndex
                    ) ||
                (
                    existing is UserBaseImageList && message is UserBaseImageList &&
                        existing.requestId.isNotBlank() && existing.requestId == message.requestId
                    ) ||
                (
                    existing is UserReferImageGrid && message is UserReferImageGrid &&
                        existing.requestId.isNotBlank() && existing.requestId == message.requestId
                    ) ||
                (
                    existing is UserChatInputImageGrid && message is UserChatInputImageGrid &&
                        existing.requestId.isNotBlank() && existing.requestId == message.requestId
                    ) ||
                (
                    existing is OCCharacterCard && message is OCCharacterCard &&
                        !existing.characterId.isNullOrBlank() && !message.characterId.isNullOrBlank() &&
                        existing.characterId == message.characterId
                    ) ||
                (
                    existing is AiChatCardMessage && message is AiChatCardMessage &&
                        existing.message is Message2.ImageGeneration && message.message is Message2.ImageGeneration &&
                        existing.message.clientRequestId.isNotBlank() &&
                        existing.message.clientRequestId == message.message.clientRequestId
                    )
        }
        // A message with no match is appended at the end.
        if (index < 0) return messages + message
        return messages.toMutableList().also { items ->
            val existing = items[index]
            items[index] = when {
                // Ids fall back to the old copy. The editable and edit-blocked flags stay set once
                // set.
                existing is UserText && message is UserText -> message.copy(
                    msgId = message.msgId ?: existing.msgId,
                    editable = existing.editable || message.editable,
                    editBlocked = existing.editBlocked || message.editBlocked,
                )
                // User images keep the earlier image data and source action when the newer copy
                // lacks them, and promoteToCover stays set once set.
                existing is UserImage && message is UserImage -> message.copy(
                    msgId = message.msgId ?: existing.msgId,
                    imageData = message.imageData ?: existing.imageData,
                    promoteToCover = existing.promoteToCover || message.promoteToCover,
                    sourceAction = message.sourceAction ?: existing.sourceAction,
                )
                // An empty image list in the newer copy keeps the old images. The same holds for
                // refer images and for both grids below.
                existing is UserBaseImageList && message is UserBaseImageList -> message.copy(
                    msgId = message.msgId ?: existing.msgId,
                    images = if (message.images.isEmpty()) existing.images else message.images,
                )
                existing is UserReferImageGrid && message is UserReferImageGrid -> message.copy(
                    msgId = message.msgId ?: existing.msgId,
                    referImages = if (message.referImages.isEmpty()) existing.referImages else message.referImages,
                )
                existing is UserChatInputImageGrid && message is UserChatInputImageGrid -> message.copy(
                    msgId = message.msgId ?: existing.msgId,
                    conversationImages = if (message.conversationImages.isEmpty()) existing.conversationImages else message.conversationImages,
                    chatInputImages = if (message.chatInputImages.isEmpty()) existing.chatInputImages else message.chatInputImages,
                )
                else -> message
            }
        }
    }

    /**
     * True only for AI text. Any response other than a QuestionChatResponse suppresses. A
     * QuestionChatResponse suppresses only when the state's chat scene is not 0 and the response's
     * scene is not 0, and a null response data counts as not 0.
     */
    fun Identifiable.shouldSuppressQuestion(
        response: WSResponse<*>?,
        state: GlobalZenroBexUiState,
    ): Boolean = isAiTextMessage(this) &&
        (
            response !is QuestionChatResponse ||
                (
                    state.chatScene != 0 &&
                        response.data?.chatScene != 0
                    )
            )
}
