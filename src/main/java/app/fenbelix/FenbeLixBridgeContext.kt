/*
 * Pairs a content id with a project id; EMPTY shares one blank instance.
 */
package app.fenbelix

internal data class FenbeLixBridgeContext(
    val contentId: String,
    val projectId: String,
) {
    companion object {
        val EMPTY = FenbeLixBridgeContext(
            contentId = "",
            projectId = "",
        )
    }
}
