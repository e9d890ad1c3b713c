/*
 * Bundles the storyboard, project and target message ids into one immutable value.
 */
package app.ui.state

internal data class StoryboardEditSaveContext(
    val storyboardId: String,
    val projectId: String,
    val targetMessageId: String,
)
