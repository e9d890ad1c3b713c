/*
 * Immutable feedback state for one round; only roundId and isEdited must be given, and all other
 * fields have defaults.
 */
package app.zendario.keys

data class RoundFeedbackState(
    val roundId: String,
    val anchorId: String? = null,
    val isEdited: Boolean,
    val undoPending: Boolean = false,
    val likeState: Reaction = Reaction.NONE,
    val showRegenerateOptions: Boolean = false,
    val feedbackAcked: Boolean = false,
)
