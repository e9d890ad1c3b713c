package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyListState
import app.zendario.form.AiChatCardMessage
import app.zendario.form.AiText
import app.zendario.form.QuateVikCard
import app.zendario.form.CharacterCard
import app.zendario.form.ConfirmCard
import app.zendario.form.Identifiable
import app.zendario.form.QuestionCard
import app.zendario.form.SaveGuideCard
import app.zendario.form.StatusMessage
import app.zendario.form.StoryCard
import app.zendario.form.StoryGenerationCard
import app.zendario.form.StoryboardCard
import app.zendario.form.UserBaseImageList
import app.zendario.form.UserChatImages
import app.zendario.form.UserImageSelection
import app.zendario.form.UserReferImageGrid
import app.zendario.form.UserTextMessage
import com.callelor.moment.home.R
import message.Message2

// Source actions of user messages whose response should stop auto-scrolling at its anchor.
private val ResponseScrollStopSourceActions = setOf(114, 103, 123)

/**
 * True when the last item is not yet laid out, or when its bottom edge lies more than thresholdPx
 * past the viewport end. An empty list, or one with nothing visible, never counts as hidden.
 */
private fun isBottomHiddenMoreThan(state: LazyListState, thresholdPx: Int): Boolean {
    val layoutInfo = state.layoutInfo
    val totalItemsCount = layoutInfo.totalItemsCount
    if (totalItemsCount <= 0) return false
    val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
    if (lastVisible.index < totalItemsCount - 1) return true
    return lastVisible.offset + lastVisible.size - layoutInfo.viewportEndOffset > thresholdPx
}

/**
 * True once the item has scrolled past the top, or is the first visible item with its top at or
 * above the viewport start. An index below the first visible item that is not laid out yields
 * false.
 */
private fun isItemAtOrAboveTop(state: LazyListState, index: Int): Boolean {
    val visibleItemsInfo = state.layoutInfo.visibleItemsInfo
    val firstVisible = visibleItemsInfo.firstOrNull() ?: return false
    if (firstVisible.index > index) return true
    val target = visibleItemsInfo.firstOrNull { it.index == index } ?: return false
    return firstVisible.index == index && target.offset <= 0
}

/**
 * This when has no else branch, so a new Identifiable subtype must be classified here before it
 * compiles.
 */
private fun isLongConnectionResponseMessage(message: Identifiable): Boolean = when (message) {
    is AiText,
    is QuateVikCard,
    is CharacterCard,
    is QuestionCard,
    is SaveGuideCard,
    is StoryCard,
    is StoryGenerationCard,
    is StoryboardCard,
    is ConfirmCard,
    is AiChatCardMessage -> true
    is StatusMessage,
    is UserTextMessage,
    is UserBaseImageList,
    is UserChatImages,
    is UserImageSelection,
    is UserReferImageGrid -> false
}

private fun isQuickActionAnchorTypingComplete(
    messages: List<Identifiable>,
    anchorId: String?,
    completedTypingIds: Set<String>
): Boolean {
    if (anchorId.isNullOrBlank()) return false
    val anchor = messages.lastOrNull { it.id == anchorId } ?: return false
    // An anchor with no typing id has nothing to animate, so it counts as complete.
    val typingId = anchor.typingMessageId() ?: return true
    return completedTypingIds.contains(typingId)
}

private fun isServiceTextMessage(message: Identifiable): Boolean {
    if (message is AiText) return true
    if (message is AiChatCardMessage) {
        val textContent = message.payload as? Message2.TextContent ?: return false
        if (textContent.type == 2) return true
    }
    return false
}

private fun isTrackableCard(message: Identifiable): Boolean {
    return message is QuateVikCard || message is CharacterCard || message is QuestionCard ||
        message is SaveGuideCard || message is StoryCard || message is StoryGenerationCard ||
        message is StoryboardCard || message is ConfirmCard
}

private fun isUserOriginMessage(message: Identifiable): Boolean {
    return message is UserTextMessage || message is UserBaseImageList || message is UserChatImages ||
        message is UserImageSelection || message is UserReferImageGrid
}

private fun latestInlineAiTypingMessageIdAfter(messages: List<Identifiable>, startIndex: Int): String? {
    // Clamping keeps drop from throwing on a negative start. A start past the end yields null.
    return messages
        .drop(startIndex.coerceIn(0, messages.size))
        .lastOrNull { isServiceTextMessage(it) }
        ?.id
}

private fun latestResponseScrollStopTrigger(messages: List<Identifiable>): ResponseScrollStopTrigger? {
    // Only the newest user message can trigger. An earlier one with a stop action is ignored if a
    // later user message has none.
    val index = messages.indexOfLast { isUserOriginMessage(it) }
    if (index < 0) return null
    val key = responseScrollStopTriggerKey(messages[index]) ?: return null
    return ResponseScrollStopTrigger(key, index)
}

private suspend fun lockResponseAnchorScrollIfNeeded(
    state: LazyListState,
    anchor: ResponseScrollAnchor
): Boolean {
    // Snaps only once the anchor has reached or passed the top. The result tells whether a scroll
    // was issued.
    if (!isItemAtOrAboveTop(state, anchor.index)) return false
    state.scrollToItem(anchor.index)
    return true
}

private fun matchesQuickActionAnchor(message: Identifiable, anchorId: String): Boolean {
    if (message is AiText) return message.messageId == anchorId
    if (message is AiChatCardMessage) {
        val textContent = message.payload as? Message2.TextContent ?: return false
        if (textContent.type == 2 &&
            (message.messageId == anchorId || textContent.requestId == anchorId || textContent.id == anchorId)
        ) {
            return true
        }
    }
    return false
}

private fun nodeExecutionHeaderRes(node: Message2.NodeExecution): Int = when (node.nodeType) {
    210 -> R.string.home_ai_node_elements_analyzer
    211 -> R.string.home_ai_node_story_writer
    212 -> R.string.home_ai_node_character_creator
    213 -> R.string.home_ai_node_scene_composer
    else -> R.string.home_ai_node_execution
}

fun resolveBottomAutoScrollDecision(
    snapshot: BottomAutoScrollSnapshot,
    enabled: Boolean,
    isUserScrolling: Boolean,
    isProgrammaticScroll: Boolean = false,
    isInterrupted: Boolean,
    wasFollowing: Boolean
): AutoScrollMode {
    // The order matters: a user drag beats being at the bottom, and being at the bottom beats an
    // interruption. A scroll flagged as programmatic never counts as the user's.
    if (snapshot.totalItemsCount <= 0 || !enabled) return AutoScrollMode.IGNORE
    if (isUserScrolling && !isProgrammaticScroll) return AutoScrollMode.STOP_FOLLOWING
    if (snapshot.isAtBottom) return AutoScrollMode.KEEP_FOLLOWING
    if (isInterrupted) return AutoScrollMode.STOP_FOLLOWING
    // Catches up only after any scroll in progress has ended, so it does not fight a running
    // animation.
    if (wasFollowing && !snapshot.isScrollInProgress) return AutoScrollMode.SCROLL_TO_BOTTOM
    return AutoScrollMode.IGNORE
}

private fun resolveEffectiveActiveCardId(messages: List<Identifiable>, activeCardId: String?): String? {
    if (activeCardId.isNullOrBlank()) return null
    // If ids repeat, the last occurrence wins.
    var cardIndex = messages.indexOfLast { it.id == activeCardId }
    if (cardIndex < 0) return null
    // Fall back to the closest trackable card before the active message.
    if (!isTrackableCard(messages[cardIndex])) {
        cardIndex--
        while (cardIndex >= 0 && !isTrackableCard(messages[cardIndex])) {
            cardIndex--
        }
    }
    if (cardIndex < 0) return null
    // Any later user message or trackable card means the turn has moved on, so no card stays
    // active.
    val hasLaterTurn = (cardIndex + 1 until messages.size).any { index ->
        val message = messages[index]
        isUserOriginMessage(message) || isTrackableCard(message)
    }
    if (hasLaterTurn) return null
    return messages[cardIndex].id
}

fun resolveGlobalChatLoadingTextRes(isLoading: Boolean, isFenbeLixGenerating: Boolean): Int? {
    if (isFenbeLixGenerating) return R.string.home_global_chat_interactive_story_generating_hint
    if (isLoading) return R.string.home_global_chat_ai_loading_thinking
    return null
}

fun resolveInitialResponseScrollSuppressionKey(
    isLoading: Boolean,
    anchor: ResponseScrollAnchor?,
    messages: List<Identifiable>
): String? {
    if (isLoading || anchor == null) return null
    val anchorMessage = messages.firstOrNull { it.id == anchor.messageId }
    // Suppression starts only when the anchor is a ConfirmCard that has already been handled.
    return if (anchorMessage is ConfirmCard && anchorMessage.isHandled) anchor.triggerKey else null
}

fun resolveQuickActionAutoScrollMessageId(
    messageId: String?,
    enabled: Boolean,
    lastAutoScrolledId: String?,
    isAtBottom: Boolean,
    isUserScrolling: Boolean
): String? {
    // Returns each id at most once in a row, and only while resting at the bottom without user
    // scrolling.
    if (enabled && isAtBottom && !isUserScrolling && messageId != null && messageId != lastAutoScrolledId) {
        return messageId
    }
    return null
}

fun resolveResponseScrollAnchor(
    messages: List<Identifiable>,
    isLoading: Boolean,
    isHistoryLoading: Boolean
): ResponseScrollAnchor? {
    if (isLoading || isHistoryLoading) return null
    val trigger = latestResponseScrollStopTrigger(messages) ?: return null
    return firstResponseScrollAnchorAfter(messages, trigger)
}

private fun responseScrollStopTriggerKey(message: Identifiable): String? {
    val sourceAction = when (message) {
        is UserTextMessage -> message.sourceAction
        is UserReferImageGrid -> message.sourceAction
        is UserBaseImageList -> message.sourceAction
        is UserChatImages -> message.sourceAction
        else -> null
    }
    if (sourceAction == null || !ResponseScrollStopSourceActions.contains(sourceAction)) return null
    val requestId = when (message) {
        is UserTextMessage -> message.requestId
        is UserReferImageGrid -> message.requestId
        is UserBaseImageList -> message.requestId
        is UserChatImages -> message.requestId
        else -> ""
    }
    // A blank requestId falls back to the message's own id.
    return requestId.ifBlank { null } ?: message.id
}

private fun roundActionsResponseInfo(message: Identifiable, anchorId: String?): String? {
    if (anchorId.isNullOrBlank()) return null
    if (message is AiText) {
        return if (message.messageId == anchorId) message.text else null
    }
    if (message is AiChatCardMessage) {
        val textContent = message.payload as? Message2.TextContent ?: return null
        // A blank requestId never matches, because the anchorId is already non-blank here.
        if (textContent.requestId.ifBlank { null } == anchorId || textContent.id == anchorId) {
            return textContent.content
        }
    }
    return null
}

private suspend fun scrollToBottom(state: LazyListState, index: Int) {
    // The huge offset is clamped at the end of the content, so the bottom of a tall last item is
    // shown rather than its top.
    state.scrollToItem(index, Int.MAX_VALUE)
}

fun shouldCompleteTypingForConversationState(
    isFinished: Boolean,
    isFailed: Boolean,
    conversationStatus: Int?,
    isResponding: Boolean
): Boolean {
    // A status of 0 completes typing only while no response is still arriving.
    return isFinished || isFailed || (conversationStatus == 0 && !isResponding)
}

fun shouldDispatchStoryboardTypingTextUpdate(isStoryboardTyping: Boolean, isTypingFinished: Boolean): Boolean {
    return isStoryboardTyping && !isTypingFinished
}

fun shouldShowFenbeLixBackgroundGenerateHint(isFenbeLix: Boolean, isGenerating: Boolean): Boolean {
    return isFenbeLix && isGenerating
}

private fun Identifiable.shouldSkipTypingAnimation(): Boolean = when (this) {
    is AiText -> skipTypingAnimation
    is AiChatCardMessage -> skipTypingAnimation
    else -> false
}

fun Identifiable.typingMessageId(): String? {
    if (this is AiText) {
        return withTypingContentKey(messageId, text)
    }
    if (this is AiChatCardMessage) {
        val fallbackId = messageId
        val content = payload
        if (content is Message2.TextContent) {
            // A blank payload id falls back to the message's messageId.
            return withTypingContentKey(content.id.ifBlank { fallbackId }, content.content)
        }
        if (content is Message2.SectionContent) {
            return withTypingContentKey(
                content.id.ifBlank { fallbackId },
                "${content.title}\n${content.content}"
            )
        }
        if (content is Message2.NodeExecution) {
            return withTypingContentKey(
                content.id.ifBlank { fallbackId },
                "${content.title}\n${content.content}"
            )
        }
    }
    return null
}

// Typing ids of agent messages that already have a long-connection response after them.
private fun typingMessageIdsWithFollowingResponse(messages: List<Identifiable>): Set<String> {
    val ids = LinkedHashSet<String>()
    var hasFollowingResponse = false
    // Walks newest to oldest. The flag is raised after the check, so a response message only marks
    // messages before it, not itself.
    for (message in messages.asReversed()) {
        if (hasFollowingResponse && isAgentTypingMessage(message)) {
            val typingId = message.typingMessageId()
            if (typingId != null) {
                ids.add(typingId)
            }
        }
        if (isLongConnectionResponseMessage(message)) {
            hasFollowingResponse = true
        }
    }
    return ids
}

private fun visibleQuickActionMessageId(list: List<Identifiable>, anchorId: String?, messageId: String?): String? {
    if (anchorId.isNullOrBlank() || messageId.isNullOrBlank()) return null
    // Uses the newest matching anchor. Any later user message or response hides its quick actions.
    val anchorIndex = list.indexOfLast { matchesQuickActionAnchor(it, anchorId) }
    if (anchorIndex < 0) return null
    val hasLaterTurn = (anchorIndex + 1 until list.size).any { index ->
        val message = list[index]
        isUserOriginMessage(message) || isLongConnectionResponseMessage(message)
    }
    if (hasLaterTurn) return null
    return list[anchorIndex].id
}

private fun withTypingContentKey(id: String, content: String): String {
    // Joins the id with the content's hash, so edited content gives a new typing id. For example,
    // messageId "m1" with text "Hi" gives "m1:2337" (72*31+105). Different texts can share a hash.
    return "$id:${content.hashCode()}"
}
