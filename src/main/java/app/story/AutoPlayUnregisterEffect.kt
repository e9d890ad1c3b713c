/*
 * Disposal handle for a Compose effect that removes one auto-play controller from the player
 * controller's list and logs that controller's class name.
 */
package app.story

import androidx.compose.runtime.DisposableEffectResult
import app.dialog3.StoryPlayerController
import lacp.LogUtils

/**
 * 副作用效果类：取消注册自动播放控制器
 */
class AutoPlayUnregisterEffect(
    private val playerController: StoryPlayerController,
    private val controller: StoryAutoPlayController
) : DisposableEffectResult {
    override fun dispose() {
        playerController.autoPlayControllers.remove(controller)
        LogUtils.debug(
            "StoryPlayerController",
            "Unregistered auto play controller: ${controller::class.java.simpleName}"
        )
    }
}
