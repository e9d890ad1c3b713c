/*
 * Holds one immutable question message whose input kind is a MessageContentType. Every field
 * except the id, input type and question has a default, so callers set only what differs and
 * change state through copy.
 */
package app.message

/**
 * The defaults show options as visible, collapsed and not loading, and allow both change and skip.
 */
data class QuestionCard(
    val messageId: String,
    val inputType: MessageContentType,
    val question: String,
    val example: String? = null,
    val index: Int? = null,
    val total: Int? = null,
    val displayIndex: Int? = null,
    val displayTotal: Int? = null,
    val enableChange: Boolean = true,
    val enableSkip: Boolean = true,
    val options: List<String> = emptyList(),
    val optionsExpanded: Boolean = false,
    val optionsVisible: Boolean = true,
    val optionsLoading: Boolean = false,
    val enableDelayedOptionsHelp: Boolean = false
)
