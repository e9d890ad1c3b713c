/*
 * Holds a single title string and compares by value as a data class.
 */
package feed.card

data class FeedCardAuthorBadgeModule(
    val title: String
)
