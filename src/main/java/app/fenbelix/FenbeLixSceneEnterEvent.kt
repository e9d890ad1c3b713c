/*
 * Immutable value holding a scene id, a stage rank, an action detail and an integer isMeaningful
 * flag.
 */
package app.fenbelix

data class FenbeLixSceneEnterEvent(
    val sceneId: String,
    val stageRank: Int,
    val actionDetail: String,
    val isMeaningful: Int,
)
