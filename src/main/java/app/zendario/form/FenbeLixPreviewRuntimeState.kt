/*
 * Preview runtime snapshot: the current scene, the last event with its message and URL, and a
 * separate error state and message.
 */
package app.zendario.form

data class FenbeLixPreviewRuntimeState(
    val sceneId: String? = null,
    val lastEvent: PluginLoadState? = null,
    val lastEventMessage: String? = null,
    val lastEventUrl: String? = null,
    val errorEvent: PluginLoadState? = null,
    val errorMessage: String? = null,
)
