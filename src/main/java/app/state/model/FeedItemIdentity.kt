/*
 * Identifies a feed item by integer type and string id, with an optional questionSheetId.
 */
package app.state.model

data class FeedItemIdentity(
    val itemType: Int,
    val itemId: String,
    val questionSheetId: String? = null,
)
