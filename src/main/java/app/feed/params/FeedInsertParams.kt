/*
 * Holds an optional feed id and feed type, both null by default.
 */
package app.feed.params

data class FeedInsertParams(
    val feedId: String? = null,
    val feedType: Int? = null,
)
