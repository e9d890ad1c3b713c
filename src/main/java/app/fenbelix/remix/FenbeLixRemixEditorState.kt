/*
 * Holds the remix editor's immutable state, where replacements maps a source character id to the
 * chosen role and phase defaults to READY.
 */
package app.fenbelix.remix

import traverse.TraverseRole

data class FenbeLixRemixEditorState(
    val itemId: String,
    val localProjectId: String,
    val sourceRoles: List<TraverseRole>,
    val replacements: Map<String, TraverseRole> = emptyMap(),
    val phase: RemixPhase = RemixPhase.READY,
) {
    /** How many source roles have a replacement chosen. */
    val selectedReplacementCount: Int
        get() = replacements.size

    companion object
}
