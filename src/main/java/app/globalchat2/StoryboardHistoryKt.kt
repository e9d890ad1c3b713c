/*
 * Merges storyboard cards loaded from older chat history with the current messages, and applies or
 * undoes the local state change made when a user asks to view a storyboard.
 * splitStoryboardHistoryMessages does the merge: it folds each older card into the current card
 * with the same storyboardId and removes that older copy, and mergeStoryboardHistoryMessages joins
 * the two resulting lists. prepareStoryboardViewRequest and rollbackStoryboardViewRequest are a
 * pair that both find the added UserText by requestId, so a rollback must pass the same id.
 * syncSavedStoryboardToHistory writes saved pages back into cached finished-storyboard responses.
 */
package app.globalchat2

import app.zendario.form.ZendaRioMessage
import app.zendario.form.Identifiable
import app.zendario.form.StoryboardCard
import app.zendario.form.StoryboardPage
import app.zendario.form.UserText
import app.zendario.form.toPageKey
import app.globalchat.GlobalZenroBexUiState
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardFinishedResponse
import com.callelor.moment.common.bean.wss.globalchat.StoryboardSnapshotPage

internal fun mergeStoryboardHistoryMessages(
    olderMessages: List<Identifiable>,
    currentMessages: List<Identifiable>
): List<Identifiable> {
    // Older items come first, but a merged card keeps its current position, so content from an
    // older card moves into that current card's slot.
    val split = splitStoryboardHistoryMessages(
        olderMessages = olderMessages,
        currentMessages = currentMessages
    )
    return split.olderMessages + split.currentMessages
}

internal fun GlobalZenroBexUiState.prepareStoryboardViewRequest(
    targetMessageId: String,
    requestId: String,
    text: String
): GlobalZenroBexUiState {
    // The state is returned unchanged if any argument is blank or if no selected ZendaRioMessage
    // has the target id.
    if (targetMessageId.isBlank() || requestId.isBlank() || text.isBlank()) {
        return this
    }
    val targetMessage = messages.firstOrNull {
        it is ZendaRioMessage && it.id == targetMessageId && it.isSelected
    } ?: return this
    // Input stays disabled and isWaitingAiText stays true until a reply arrives or
    // rollbackStoryboardViewRequest resets them.
    return copy(
        messages = messages.map { message ->
            if (message is ZendaRioMessage && message.id == targetMessage.id) {
                message.copy(isSelected = false)
            } else {
                message
            }
        } + UserText(
            id = requestId,
            text = text,
            requestId = requestId,
            sourceAction = 123
        ),
        errorMessage = null,
        isInputEnabled = false,
        isWaitingAiText = true
    )
}

internal fun GlobalZenroBexUiState.rollbackStoryboardViewRequest(
    targetMessageId: String,
    requestId: String,
    errorMessage: String?,
    canSendMessage: Boolean,
    isAwaitingReply: Boolean,
    isSelected: Boolean = true
): GlobalZenroBexUiState {
    // Only the UserText whose requestId matches is removed, and the target card's selection is
    // restored (true by default).
    return copy(
        messages = messages
            .filterNot { it is UserText && it.requestId == requestId }
            .map { message ->
                if (message is ZendaRioMessage && message.id == targetMessageId) {
                    message.copy(isSelected = isSelected)
                } else {
                    message
                }
            },
        errorMessage = errorMessage,
        isInputEnabled = canSendMessage,
        isWaitingAiText = isAwaitingReply
    )
}

internal fun splitStoryboardHistoryMessages(
    olderMessages: List<Identifiable>,
    currentMessages: List<Identifiable>
): StoryboardHistoryMessageSplit {
    // If two older cards share a storyboardId, associateBy keeps the last one.
    val olderCardsById = olderMessages
        .filterIsInstance<StoryboardCard>()
        .associateBy { it.storyboardId }
    // With no older cards there is nothing to merge, so both lists are returned as given.
    if (olderCardsById.isEmpty()) {
        return StoryboardHistoryMessageSplit(
            olderMessages = olderMessages,
            currentMessages = currentMessages
        )
    }

    val consumedStoryboardIds = linkedSetOf<String>()
    val mergedCurrentMessages = currentMessages.map { message ->
        if (message !is StoryboardCard) {
            return@map message
        }
        val olderCard = olderCardsById[message.storyboardId] ?: return@map message
        consumedStoryboardIds += message.storyboardId
        // The current card's finished id wins, and the older card's id is used only when the
        // current one is blank.
        val finishedMessageId = message.finishedMessageId.ifBlank { olderCard.finishedMessageId }
        // The finished card's pages replace the page merge. Example: current card has a finished
        // id and older has none, so only the current card's pages are kept.
        val finishedSourceCard = when {
            message.finishedMessageId.isNotBlank() -> message
            olderCard.finishedMessageId.isNotBlank() -> olderCard
            else -> null
        }
        message.copy(
            // Pages with the same key: the current card's page wins over the older one
            pages = finishedSourceCard?.pages
                ?: (olderCard.pages + message.pages)
                    .associateBy { it.toPageKey(message.storyboardId) }
                    .values
                    .sortedWith(compareBy<StoryboardPage>({ it.pageIndex }, { it.pageId })),
            roleItems = if (finishedSourceCard?.hasAuthoritativeRoleItems == true) {
                // Role items come from the finished card only when it is marked authoritative,
                // otherwise from the current card, or the older one if that list is empty.
                finishedSourceCard.roleItems
            } else {
                message.roleItems.ifEmpty { olderCard.roleItems }
            },
            totalPage = message.totalPage ?: olderCard.totalPage,
            version = message.version ?: olderCard.version,
            finishedMessageId = finishedMessageId,
            hasAuthoritativeRoleItems = finishedSourceCard?.hasAuthoritativeRoleItems ?: false
        )
    }

    // Every older card whose storyboardId was merged is dropped, including duplicates, so the id
    // appears only in the current list.
    val remainingOlderMessages = olderMessages.filterNot { item ->
        item is StoryboardCard && item.storyboardId in consumedStoryboardIds
    }
    return StoryboardHistoryMessageSplit(
        olderMessages = remainingOlderMessages,
        currentMessages = mergedCurrentMessages
    )
}

internal fun List<WSResponse<*>>.syncSavedStoryboardToHistory(
    targetMessageId: String,
    pages: List<StoryboardPage>
) {
    // A blank id or an empty page list leaves the responses untouched.
    if (targetMessageId.isBlank() || pages.isEmpty()) {
        return
    }
    val snapshotPages = pages.map {
        StoryboardSnapshotPage(it.pageId, it.content)
    }
    // Each matching response's data is replaced in place, and a null data stays null. Example: 3
    // pages give totalPage 3.
    filterIsInstance<StoryboardFinishedResponse>()
        .filter { it.msgId == targetMessageId }
        .forEach { response ->
            response.data = response.data?.copy(
                totalPage = snapshotPages.size,
                storyboardList = snapshotPages
            )
        }
}
