/*
 * QuickCreateEvent variant reporting that quick create closed, and whether it was completed.
 */
package traverse

data class QuickCreateClosed(
    val completed: Boolean,
) : QuickCreateEvent
