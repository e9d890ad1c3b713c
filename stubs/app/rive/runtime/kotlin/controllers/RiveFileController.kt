/*
 * Stand-in for the Rive view runtime's controller, written for this project from its callers (not
 * Rive's code). There is no native renderer here: the controller keeps what is playing and the
 * state machine inputs set on it, and tells its listeners when playback starts and stops.
 */
package app.rive.runtime.kotlin.controllers

import app.rive.runtime.kotlin.core.Loop
import app.rive.runtime.kotlin.core.PlayableInstance
import java.util.concurrent.CopyOnWriteArrayList

class RiveFileController {

    interface Listener {
        fun notifyPlay(animation: PlayableInstance)
        fun notifyPause(animation: PlayableInstance)
        fun notifyStop(animation: PlayableInstance)
        fun notifyLoop(animation: PlayableInstance)
        fun notifyStateChanged(stateMachineName: String, stateName: String)

        /** Frames are never advanced without a renderer; listeners need not handle it. */
        fun notifyAdvance(elapsedSeconds: Float) {}
    }

    private class Playing(
        override val name: String,
        val loop: Loop,
        val isStateMachine: Boolean,
    ) : PlayableInstance

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val playing = CopyOnWriteArrayList<Playing>()
    private val inputs = HashMap<String, Any>()

    fun registerListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun play(name: String, loop: Loop, isStateMachine: Boolean) {
        val item = Playing(name, loop, isStateMachine)
        playing.removeAll { it.name == name }
        playing.add(item)
        listeners.forEach { it.notifyPlay(item) }
    }

    fun stopAll() {
        val stopped = playing.toList()
        playing.clear()
        stopped.forEach { item -> listeners.forEach { it.notifyStop(item) } }
    }

    @Synchronized
    fun setInput(stateMachineName: String, inputName: String, value: Any) {
        inputs["$stateMachineName/$inputName"] = value
    }

    @Synchronized
    fun clearInputs() {
        inputs.clear()
    }
}
