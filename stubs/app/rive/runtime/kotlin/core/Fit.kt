/*
 * Stand-in for the Rive view runtime's fit mode, written for this project (not Rive's code).
 */
package app.rive.runtime.kotlin.core

enum class Fit {
    CONTAIN,
}
