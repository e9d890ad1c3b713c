/*
 * Data-free singleton WindowEvent for the screen-resumed state, compared by identity.
 */
package app.event2

object ScreenResumedEvent: WindowEvent()
