/*
 * Stand-in for the Rive view runtime's loop mode, written for this project (not Rive's code).
 */
package app.rive.runtime.kotlin.core

enum class Loop {
    LOOP,
    ONESHOT,
}
