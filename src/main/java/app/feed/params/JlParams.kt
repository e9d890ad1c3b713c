/*
 * Holds a required campaign name and material id, neither with defaults.
 */
package app.feed.params

data class JlParams(
    val campaignName: String,
    val materialId: String,
)
