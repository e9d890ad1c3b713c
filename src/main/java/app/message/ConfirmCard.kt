/*
 * Holds one immutable confirmation message: the id, summary and content are required, while the
 * title and example are optional.
 */
package app.message

data class ConfirmCard(
    val messageId: String,
    val title: String? = null,
    val storySummary: String,
    val content: String,
    val example: String? = null
)
