package jegn

import app.observer.FrameObserver
import app.frame.SceneFrameStats
import lacp.AppLogger

/**
 * Maps raw Compose frame callbacks into APM page names.
 * MainActivity hosts the Compose app, so its frames are reported under the current Compose page.
 */
internal class FrameSceneObserver(
    @JvmField val original: SceneFrameStats,
) : FrameObserver() {

    @JvmField
    var currentScene: String? = null

    /**
     * Frames from the Compose host activity are reported under the current Compose page. A blank
     * page name keeps the activity name.
     */
    override fun recordScene(scene: String, startTime: Long, endTime: Long) {
        val resolvedScene = if (scene == ApmMonitor.COMPOSE_HOST_ACTIVITY && ApmMonitor.currentComposePage.isNotBlank()) {
            ApmMonitor.currentComposePage
        } else {
            scene
        }

        // Logs only when the resolved scene changes, not on every frame.
        if (currentScene != resolvedScene) {
            currentScene = resolvedScene
            AppLogger.logD("APM frame scene: $scene -> $resolvedScene", ApmMonitor.TAG)
        }

        original.recordScene(resolvedScene, startTime, endTime)
    }
}
