/*
 * Holds the auto-play status a card's play icon reflects.
 */
package feed.card

data class FeedCardPlayIconModule(
    val autoPlayStatus: Boolean
)
