/*
 * One preview runtime event: a load state plus optional scene, message and URL.
 */
package app.zendario.form

data class FenbeLixPreviewRuntimeEvent(
    val type: PluginLoadState,
    val sceneId: String? = null,
    val message: String? = null,
    val url: String? = null,
)
