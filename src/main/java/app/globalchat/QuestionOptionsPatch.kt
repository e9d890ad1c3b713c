/*
 * RoundEvent variant pairing a message id with a list of option strings; an empty list is allowed.
 */
package app.globalchat

internal data class QuestionOptionsPatch(
    val messageId: String,
    val options: List<String>,
) : RoundEvent
