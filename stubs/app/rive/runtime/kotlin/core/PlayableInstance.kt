/*
 * Stand-in for the Rive view runtime's playable (animation or state machine), written for this
 * project (not Rive's code).
 */
package app.rive.runtime.kotlin.core

interface PlayableInstance {
    val name: String
}
