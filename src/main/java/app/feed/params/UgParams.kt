/*
 * Holds four optional feed and product identifiers, each null by default.
 */
package app.feed.params

data class UgParams(
    val feedId: String? = null,
    val feedType: Int? = null,
    val productId: String? = null,
    val outerItemId: String? = null,
)
