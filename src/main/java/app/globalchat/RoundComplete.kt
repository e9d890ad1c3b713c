/*
 * RoundEvent with a required messageId; feedbackType and quickActionDisplayText are nullable.
 */
package app.globalchat

data class RoundComplete(
    val messageId: String,
    val feedbackType: Int?,
    val roundUndoAvailable: Boolean,
    val hasArtifactTask: Boolean,
    val quickActionDisplayText: String?
) : RoundEvent
