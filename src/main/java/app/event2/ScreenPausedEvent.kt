/*
 * Data-free singleton WindowEvent for the screen-paused state, compared by identity.
 */
package app.event2

object ScreenPausedEvent: WindowEvent()
