/*
 * Pure editors that return a new GlobalZenroBexUiState with one question card's option flags
 * changed and every other message left as is. Each one maps over the messages and rewrites only a
 * QuestionCard whose id matches and whose flags fit. When nothing matched, it returns the original
 * state object. The flags optionsDelayEnable, optionsExpanded, optionsLocked, optionsVisible and
 * enableChange together record whether delayed options are still pending, shown or frozen.
 */
package app.globalchat

import app.zendario.form.QuestionCard
import app.message.MessageContentType

internal object MessageStateEditor {
    fun updateMessageOptions(
        state: GlobalZenroBexUiState,
        messageId: String,
        options: List<String>,
        isUserMessage: Boolean,
    ): GlobalZenroBexUiState {
        // A blank id or an empty option list changes nothing.
        if (messageId.isBlank() || options.isEmpty()) return state

        var updated = false
        val nextMessages = state.messages.map { msg ->
            if (msg is QuestionCard && msg.id == messageId && msg.optionsDelayEnable) {
                updated = true
                // A user message always locks and expands the options; otherwise the lock is kept
                // and expansion follows it, so an unlocked card ends up collapsed.
                val nextLocked = if (isUserMessage) isUserMessage else msg.optionsLocked
                msg.copy(
                    options = options,
                    optionsExpanded = nextLocked,
                    optionsLocked = nextLocked,
                    enableChange = false,
                )
            } else msg
        }
        return if (updated) state.copy(messages = nextMessages) else state
    }

    /**
     * Only a text-input card with delayed, still unlocked options counts as editable.
     */
    fun isTextMessageEditable(messageId: String, state: GlobalZenroBexUiState): Boolean =
        state.messages.any { msg ->
            msg is QuestionCard && msg.id == messageId && msg.inputType == MessageContentType.TEXT && msg.optionsDelayEnable && !msg.optionsLocked
        }

    fun resetTextMessageState(
        messageId: String,
        state: GlobalZenroBexUiState,
    ): GlobalZenroBexUiState {
        // Only the currently active card can be reset.
        if (messageId.isBlank() || state.activeCardId != messageId) return state

        var updated = false
        // Matches a text card with delayed options that are collapsed and either unlocked or
        // empty.
        val nextMessages = state.messages.map { msg ->
            if (msg is QuestionCard && msg.id == messageId && msg.inputType == MessageContentType.TEXT && msg.optionsDelayEnable && (!msg.optionsExpanded) && (!msg.optionsLocked || msg.options.isEmpty())) {
                updated = true
                // With no options the card is locked but left changeable; with options they are
                // expanded, locked and made unchangeable.
                if (msg.options.isEmpty()) {
                    msg.copy(optionsLocked = true, enableChange = true)
                } else {
                    msg.copy(optionsExpanded = true, optionsLocked = true, enableChange = false)
                }
            } else msg
        }
        return if (updated) state.copy(messages = nextMessages) else state
    }

    /** Whether the question card has options that are still waiting to be revealed. */
    fun hasUnrevealedOptions(state: GlobalZenroBexUiState, messageId: String): Boolean =
        state.messages.any { msg ->
            msg is QuestionCard && msg.id == messageId && msg.optionsDelayEnable &&
                msg.options.isNotEmpty() && !msg.optionsExpanded
        }

    /** Expands the delayed options of the question card; other messages stay as they are. */
    fun revealQuestionOptions(state: GlobalZenroBexUiState, messageId: String): GlobalZenroBexUiState {
        var updated = false
        // Unlike hasUnrevealedOptions, this does not check optionsDelayEnable, so any collapsed
        // card with options is expanded.
        val nextMessages = state.messages.map { msg ->
            if (msg is QuestionCard && msg.id == messageId && msg.options.isNotEmpty() && !msg.optionsExpanded) {
                updated = true
                msg.copy(optionsExpanded = true)
            } else msg
        }
        return if (updated) state.copy(messages = nextMessages) else state
    }

    /** Shows and expands the options of the question card, e.g. after a help answer. */
    fun showQuestionOptions(messageId: String, state: GlobalZenroBexUiState): GlobalZenroBexUiState {
        var updated = false
        val nextMessages = state.messages.map { msg ->
            if (msg is QuestionCard && msg.id == messageId && (!msg.optionsVisible || !msg.optionsExpanded)) {
                updated = true
                msg.copy(optionsVisible = true, optionsExpanded = true)
            } else msg
        }
        return if (updated) state.copy(messages = nextMessages) else state
    }
}
