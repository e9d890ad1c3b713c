/*
 * Translates each incoming websocket response, by its runtime type, into exactly one RoundEvent.
 * User echoes and AI texts become Message2 wrapping a chat form. Question, card, storyboard, image
 * and round responses become card messages, patches or status events, and notices and limits
 * become small notice events. toChatUpdate does all of this in one when expression, and map calls
 * it with MessageKind.CREATION as the user edit mode. A message id is picked once per response and
 * reused by every branch that builds a message. A null or blank payload, or an unlisted type,
 * yields IgnoredEvent.INSTANCE, so a caller always gets an event back.
 */
package app.globalchat

import app.message.InputTypeLookup
import app.wellevex.toImageData
import app.zendario.form.AiChatCardMessage
import app.zendario.form.AiText
import app.zendario.form.ConfirmCard
import app.zendario.form.MessageKind
import app.zendario.form.OCCharacterCard
import app.zendario.form.OCCharacterSaveGuideCard
import app.zendario.form.QuateVikCard
import app.zendario.form.QuestionCard
import app.zendario.form.ReferStoryCard
import app.zendario.form.UserText
import app.zendario.form.toFenbeLixPreviewModel
import com.callelor.moment.common.bean.wss.CancelQueueSuccessResponse
import com.callelor.moment.common.bean.wss.ConcurrentCreationLimitResponse
import com.callelor.moment.common.bean.wss.DailyImageLimitResponse
import com.callelor.moment.common.bean.wss.DubbingResponse
import com.callelor.moment.common.bean.wss.FenbeLixGenerationStartedResponse
import com.callelor.moment.common.bean.wss.FenbeLixResultResponse
import com.callelor.moment.common.bean.wss.ImageCountResponse
import com.callelor.moment.common.bean.wss.ImageGenStatusResponse
import com.callelor.moment.common.bean.wss.ImageGenerateResultResponse
import com.callelor.moment.common.bean.wss.InsufficientBalanceResponse
import com.callelor.moment.common.bean.wss.NodeMessageResponse
import com.callelor.moment.common.bean.wss.PlainTextResponse
import com.callelor.moment.common.bean.wss.QueuePositionUpdateResponse
import com.callelor.moment.common.bean.wss.RiskResultResponse
import com.callelor.moment.common.bean.wss.RoundEditUndoFinishedResponse
import com.callelor.moment.common.bean.wss.RoundEndResponse
import com.callelor.moment.common.bean.wss.RoundStartResponse
import com.callelor.moment.common.bean.wss.RoundWaitingResponse
import com.callelor.moment.common.bean.wss.SingleImageOperateFinishedResponse
import com.callelor.moment.common.bean.wss.TextMessageResponse
import com.callelor.moment.common.bean.wss.ToastResponse
import com.callelor.moment.common.bean.wss.base.Direction
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.EditLastMessageFinishedResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatQuateVikResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatReferStoryResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionReplyResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatSessionStartResponse
import com.callelor.moment.common.bean.wss.globalchat.GlobalChatStartGenerateResponse
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterCardResponse
import com.callelor.moment.common.bean.wss.globalchat.OCCharacterSaveGuideResponse
import com.callelor.moment.common.bean.wss.globalchat.QuestionEditAppliedResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardFinishedResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardPageResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardReferImagesUpdatedResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionChatResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionCompleteResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionNewSlotResponse
import com.callelor.moment.common.bean.wss.zenrobex.QuestionOptionsResponse
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.google.gson.JsonElement
import json.JsonUtils

/**
 * Turns a websocket response into the round event ChatStateReducer and the session apply. A
 * response type without a chat meaning, or one whose payload is missing, becomes IgnoredEvent.
 */
internal object ResponseMapper {
    /** Maps with the creation edit mode, for callers that only look at the event type. */
    fun map(response: WSResponse<*>): RoundEvent = toChatUpdate(response, MessageKind.CREATION, null)

    /**
     * userTextEditMode is the edit mode echoed user texts get. Message ids fall back to the
     * response id, then the request id, so a message without a server id still has a stable id.
     */
    fun toChatUpdate(
        response: WSResponse<*>,
        userTextEditMode: MessageKind,
        chatScene: Int?,
    ): RoundEvent {
        // The first non-blank value of msgId, responseId and requestId wins. For example, msgId ""
        // with responseId "r1" gives "r1", and if all three are blank the id stays blank. Every
        // message-building branch below uses this id, not the raw msgId.
        val messageId = response.msgId.ifBlank { response.responseId }.ifBlank { response.requestId }
        // Branches are tested top to bottom and the first matching type wins, so if one response
        // class extends another, only the earlier branch ever sees it.
        return when (response) {
            // User messages echoed back by the server.
            is GlobalChatSessionStartResponse -> {
                // This return leaves toChatUpdate itself, not just the branch, handing
                // IgnoredEvent back to the caller.
                val data = response.data ?: return IgnoredEvent.INSTANCE
                // A null or blank text also ends in IgnoredEvent, so a start that carries only
                // images and no words produces no user bubble.
                val text = data.text?.takeIf { it.isNotBlank() } ?: return IgnoredEvent.INSTANCE
                // msgId is stored as null when blank, while the bubble id uses the fallback chain.
                // hasStartInputAssets is true when either baseImages or referImages has at least
                // one entry.
                Message2(
                    UserText(
                        id = messageId,
                        text = text,
                        requestId = response.requestId,
                        msgId = response.msgId.ifBlank { null },
                        editMode = userTextEditMode,
                        interactionType = data.interactionType,
                        hasStartInputAssets = !data.baseImages.isNullOrEmpty() || !data.referImages.isNullOrEmpty(),
                    ),
                )
            }
            is GlobalChatSessionReplyResponse -> {
                // As above, this return exits the whole mapping with IgnoredEvent when the reply
                // has no payload.
                val data = response.data ?: return IgnoredEvent.INSTANCE
                // A null reply text becomes "", so the blank check below works on a single
                // non-null value.
                val userText = UserText(
                    id = messageId,
                    text = data.text.orEmpty(),
                    requestId = response.requestId,
                    msgId = response.msgId.ifBlank { null },
                    editMode = userTextEditMode,
                    interactionType = data.interactionType,
                )
                // A reply carrying a storyboard card action asks for the storyboard and waits
                // for the AI's answer.
                when {
                    // The card action is checked before the text, so a storyboard request is
                    // raised even when the reply text is empty.
                    data.cardAction != null -> StoryboardRequested(userText)
                    // A reply with no card action and blank text is dropped rather than shown as
                    // an empty bubble.
                    userText.text.isBlank() -> IgnoredEvent.INSTANCE
                    else -> Message2(userText)
                }
            }
            // AI messages.
            is TextMessageResponse -> response.data?.let { Message2(AiText(messageId, it.content)) }
                ?: IgnoredEvent.INSTANCE
            is QuestionChatResponse -> response.data?.content?.takeIf { it.isNotBlank() }
                ?.let { Message2(AiText(messageId, it)) }
                ?: IgnoredEvent.INSTANCE
            is PlainTextResponse -> response.data?.let {
                // serverId takes the raw msgId, which may be blank, while the card id uses the
                // fallback id chain.
                Message2(
                    AiChatCardMessage(
                        messageId,
                        message.Message2.PlainText(
                            serverId = response.msgId,
                            direction = Direction.DIRECTION_SERVICE_TO_CLIENT,
                            content = it.content,
                        ),
                    ),
                )
            } ?: IgnoredEvent.INSTANCE
            is NodeMessageResponse -> response.data?.let {
                // The response action is copied into the node card, and a null title or content
                // becomes "".
                Message2(
                    AiChatCardMessage(
                        messageId,
                        message.Message2.NodeExecution(
                            serverId = response.msgId,
                            direction = Direction.DIRECTION_SERVICE_TO_CLIENT,
                            action = response.action,
                            title = it.title.orEmpty(),
                            content = it.content.orEmpty(),
                        ),
                    ),
                )
            } ?: IgnoredEvent.INSTANCE
            // Question flow.
            is QuestionNewSlotResponse -> response.data?.let { data ->
                Message2(
                    QuestionCard(
                        id = messageId,
                        inputType = InputTypeLookup.from(data.inputType),
                        question = data.question.orEmpty(),
                        example = data.example,
                        index = data.index,
                        total = data.total,
                        displayIndex = data.displayIndex,
                        displayTotal = data.displayTotal,
                        enableChange = data.enableChange ?: true,
                        enableSkip = data.enableSkip ?: true,
                        options = data.options.orEmpty(),
                        optionsExpanded = data.optionsExpanded ?: false,
                        optionsDelayEnable = data.optionsDelayEnable ?: false,
                    ),
                )
            } ?: IgnoredEvent.INSTANCE
            is QuestionOptionsResponse -> response.data?.let {
                // The patch points at an earlier question card by targetMessageId, not at this
                // response's id. A missing target becomes "" and missing options become an empty
                // list.
                QuestionOptionsPatch(it.targetMessageId.orEmpty(), it.options.orEmpty())
            } ?: IgnoredEvent.INSTANCE
            is QuestionCompleteResponse -> response.data?.let {
                // Title and example pass through as they are and may be null, while summary and
                // content default to "". The two edit-applied events that follow are built even
                // without a payload. They take the new or replaced request id when it is
                // non-blank, and otherwise fall back to the response's requestId.
                Message2(
                    ConfirmCard(
                        id = messageId,
                        title = it.title,
                        storySummary = it.storySummary.orEmpty(),
                        content = it.content.orEmpty(),
                        example = it.example,
                    ),
                )
            } ?: IgnoredEvent.INSTANCE
            is QuestionEditAppliedResponse -> QuestionEditApplied(
                response.data?.newRequestId?.takeIf { it.isNotBlank() } ?: response.requestId,
            )
            is EditLastMessageFinishedResponse -> EditLastMessageApplied(
                response.data?.replacedRequestId?.takeIf { it.isNotBlank() } ?: response.requestId,
                response.data?.currentImages.orEmpty(),
            )
            // Cards.
            is GlobalChatReferStoryResponse -> response.data?.let { data ->
                Message2(
                    ReferStoryCard(
                        id = messageId,
                        story = data.text.orEmpty(),
                        referImages = data.referImages.orEmpty().mapNotNull { it.url },
                        baseImages = data.baseImages.orEmpty().map { it.toImageData() },
                    ),
                )
            } ?: IgnoredEvent.INSTANCE
            is GlobalChatQuateVikResponse -> response.data?.let { data ->
                val characters = data.ocGeneration?.characters.orEmpty()
                // The chosen OC character is the one whose characterId equals data.characterId,
                // else the first one, else null. For example, with characters [A, B] an id of "B"
                // picks B and an id of "Z" picks A. Art styles are normalised by parseArtStyles,
                // and the preselected style comes from reuseQuateVik.
                Message2(
                    QuateVikCard(
                        id = messageId,
                        artStyles = parseArtStyles(data.quateVik),
                        selectedStyleId = data.reuseQuateVik?.style_id,
                        sourceAction = response.action,
                        ocCharacter = characters.firstOrNull { it.characterId == data.characterId } ?: characters.firstOrNull(),
                        ocCharacterId = data.characterId,
                    ),
                )
            } ?: IgnoredEvent.INSTANCE
            is OCCharacterCardResponse -> {
                // Any null link in the chain, from data through ocGeneration to characters, gives
                // an empty list.
                val characters = response.data?.ocGeneration?.characters.orEmpty()
                // With no characters, no Messages event is sent, so the reducer never receives an
                // empty batch.
                if (characters.isEmpty()) {
                    IgnoredEvent.INSTANCE
                } else {
                    // One card is built per character, in list order. Each id is the characterId
                    // when non-blank, else "messageId:index". For example, the second character
                    // without an id in message "m7" gets "m7:1", which keeps unnamed cards apart
                    // within one response.
                    Messages(
                        characters.mapIndexed { index, character ->
                            OCCharacterCard(
                                id = character.characterId?.takeIf { it.isNotBlank() } ?: "$messageId:$index",
                                requestId = response.requestId,
                                responseMsgId = response.msgId,
                                character = character,
                                characterId = character.characterId,
                            )
                        },
                    )
                }
            }
            is OCCharacterSaveGuideResponse -> response.data?.let { data ->
                Message2(
                    OCCharacterSaveGuideCard(
                        id = messageId,
                        content = data.request?.content.orEmpty(),
                        options = data.request?.options.orEmpty(),
                        character = data.userCharacter,
                    ),
                )
            } ?: IgnoredEvent.INSTANCE
            // Storyboard.
            is StoryboardPageResponse -> response.data?.let { StoryboardPagePatch(it) } ?: IgnoredEvent.INSTANCE
            is StoryboardFinishedResponse -> response.data?.let { StoryboardFinishedPatch(messageId, it) }
                ?: IgnoredEvent.INSTANCE
            is StoryboardReferImagesUpdatedResponse -> response.data?.let { StoryboardReferImagesUpdatedPatch(it) }
                ?: IgnoredEvent.INSTANCE
            // Round and generation.
            is RoundStartResponse -> RoundStartEvent.INSTANCE
            is GlobalChatStartGenerateResponse -> GenerationStarted(messageId, response.data?.precheckResult)
            is FenbeLixGenerationStartedResponse -> FenbeLixTopVisualGenerationStarted(response.requestId)
            is ImageCountResponse -> response.data?.let { ImageCount(it.imageCount) } ?: IgnoredEvent.INSTANCE
            is ImageGenStatusResponse -> {
                // This return leaves toChatUpdate with IgnoredEvent when the status has no
                // payload.
                val data = response.data ?: return IgnoredEvent.INSTANCE
                // A null image list counts as empty, which gives a progress of 0 of 0.
                val images = data.currentImages.orEmpty()
                // The progress card counts only images with a non-blank url as done, against the
                // full list size. For example, four slots with one url shows 1 of 4. The END
                // result below carries only the images and request id, with no card.
                ImageGeneration(
                    phase = TransitionPhase.PROGRESS,
                    currentImages = images,
                    requestId = response.requestId,
                    message = AiChatCardMessage(
                        messageId,
                        message.Message2.ImageGeneration(
                            serverId = response.msgId,
                            direction = Direction.DIRECTION_SERVICE_TO_CLIENT,
                            clientRequestId = response.requestId,
                            title = data.title.orEmpty(),
                            content = data.content.orEmpty(),
                            currentCount = images.count { !it.url.isNullOrBlank() },
                            totalCount = images.size,
                        ),
                    ),
                )
            }
            is ImageGenerateResultResponse -> ImageGeneration(
                phase = TransitionPhase.END,
                currentImages = response.data?.currentImages.orEmpty(),
                requestId = response.requestId,
            )
            is SingleImageOperateFinishedResponse -> SingleImageOperateFinished(
                response.requestId,
                response.data?.currentImages.orEmpty(),
            )
            is RoundEndResponse -> {
                // RoundComplete is emitted even when data is null. In that case roundUndoAvailable
                // and hasArtifactTask are false, and feedbackType and the quick action text are
                // null.
                val data = response.data
                // hasArtifactTask is true only when executedTasks is non-null and non-empty.
                RoundComplete(
                    messageId = messageId,
                    feedbackType = data?.feedbackType,
                    roundUndoAvailable = data?.roundUndoAvailable == true,
                    hasArtifactTask = !data?.executedTasks.isNullOrEmpty(),
                    quickActionDisplayText = data?.quickAction?.displayText,
                )
            }
            is RoundWaitingResponse -> WaitingForUser(response.data?.bypassContent?.adviceItems.orEmpty())
            is RoundEditUndoFinishedResponse -> RoundEditUndoFinished(
                response.data?.messageId,
                response.data?.currentImages.orEmpty(),
                response.data?.tts,
            )
            is FenbeLixResultResponse -> {
                // This return exits the mapping with IgnoredEvent when the result has no payload.
                val data = response.data ?: return IgnoredEvent.INSTANCE
                // The comic item may be null, and both the billing state and the preview below
                // accept that.
                val item = data.interactiveComic
                // The billing state is built from the item, unlock status and total cost even when
                // the item is null, so a locked result can still be reported without content.
                val billing = FenbeLixBillingState.create(item, data.unlockStatus, data.totalCost)
                // The safe call leaves the preview null whenever the item is null.
                val preview = item?.toFenbeLixPreviewModel()
                // Locked is checked first, so a locked result yields FenbeLixLocked even with a
                // null preview. An unlocked result with a preview yields FenbeLixPreview, and an
                // unlocked one without a preview is ignored.
                when {
                    billing.locked -> FenbeLixLocked(billing, preview, messageId)
                    preview != null -> FenbeLixPreview(preview, messageId)
                    else -> IgnoredEvent.INSTANCE
                }
            }
            is DubbingResponse -> Dubbing(response.data?.tts)
            // Queue.
            is QueuePositionUpdateResponse -> response.data?.queueInfo?.let { info ->
                QueueUpdate(
                    queueInfo = info,
                    position = info.position,
                    estimatedTime = info.estimatedTime,
                    fallbackContent = info.fallbackContent,
                    fallbackEnable = info.fallbackEnable,
                    disableCancel = info.disableCancel,
                )
            } ?: IgnoredEvent.INSTANCE
            is CancelQueueSuccessResponse -> QueueCanceled(response.data?.queueInfo)
            // Notices and limits.
            is ToastResponse -> Toast(response.data?.content)
            is RiskResultResponse -> RiskResult(response.data?.riskPass == true, response.data?.content)
            is DailyImageLimitResponse -> DailyImageLimit(response.data?.content)
            is ConcurrentCreationLimitResponse -> ConcurrentCreationLimit(response.data?.content)
            is InsufficientBalanceResponse -> InsufficientBalance(response.data?.content)
            else -> IgnoredEvent.INSTANCE
        }
    }

    /** The art_style payload is either one style object or a list of them. */
    private fun parseArtStyles(element: JsonElement?): List<QuateVikItem> = when {
        // A missing element and a JSON null both give an empty list.
        element == null || element.isJsonNull -> emptyList()
        // An array is serialised back to text and parsed as a list of items, and a null parse
        // result becomes an empty list.
        element.isJsonArray -> JsonUtils.toList(element.toString(), QuateVikItem::class.java).orEmpty()
        // A single object is wrapped in a one-item list, or an empty list if parsing returns null.
        // Primitives fall through to the last case and also give an empty list.
        element.isJsonObject -> listOfNotNull(JsonUtils.toObj(element.toString(), QuateVikItem::class.java))
        else -> emptyList()
    }
}
