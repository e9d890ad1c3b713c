/*
 * Holds a button title, enabled flag and click callback, defaulting to enabled.
 */
package feed.card

data class FeedCardSameTemplateButtonModule(
    val title: String,
    val interactiveEnabled: Boolean = true,
    val onClick: () -> Unit = {}
)
