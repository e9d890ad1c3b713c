/*
 * Pairs a title string with an Int iconRes and compares by value.
 */
package feed.card

data class FeedCardAuthorTagModule(
    val title: String,
    val iconRes: Int
)
