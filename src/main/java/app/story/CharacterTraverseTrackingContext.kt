/*
 * Bundles the current page, the page it came from, and a nullable play id.
 */
package app.story

data class CharacterTraverseTrackingContext
    (
        val currentPage: String,
        val fromPage: String,
        val playId: String?
    )
