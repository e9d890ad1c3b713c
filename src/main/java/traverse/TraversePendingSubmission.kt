/*
 * Holds the inputs of one pending traverse submission, keeping the current role slots and the
 * newly added roles in separate lists.
 */
package traverse

data class TraversePendingSubmission(
    val sourceContext: TraverseSourceContext,
    val localProjectId: String,
    val description: String,
    val currentRoleSlots: List<TraverseRole>,
    val addedRoles: List<TraverseRole>,
    val customizedAvatarCount: Int,
    val metrics: TraverseEditMetrics,
)
