/*
 * QuickCreateEvent variant reporting that quick create became visible, with a character type
 * string.
 */
package traverse

data class QuickCreateVisible(
    val characterType: String,
) : QuickCreateEvent
