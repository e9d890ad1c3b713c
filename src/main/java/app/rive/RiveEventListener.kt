/*
 * Gives a Rive controller listener with empty defaults. Only notifyStop and notifyStateChanged can
 * be overridden, because the loop, play, pause and advance callbacks are final.
 */
package app.rive

import app.rive.runtime.kotlin.controllers.RiveFileController
import app.rive.runtime.kotlin.core.PlayableInstance

/**
 * 空实现，保证所有通知方法都有默认行为，避免强制实现。
 */
open class RiveEventListener : RiveFileController.Listener {

    final override fun notifyLoop(animation: PlayableInstance) {}
    final override fun notifyPlay(animation: PlayableInstance) {}
    override fun notifyStop(animation: PlayableInstance) {}
    final override fun notifyPause(animation: PlayableInstance) {}
    /**
     * This only forwards to the interface's default body, so subclasses get no per-frame hook.
     */
    final override fun notifyAdvance(elapsedSeconds: Float) {
        super.notifyAdvance(elapsedSeconds)
    }
    override fun notifyStateChanged(stateMachineName: String, stateName: String) {}

}
