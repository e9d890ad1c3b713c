/*
 * Data-free singleton WindowEvent for the screen-started state, compared by identity.
 */
package app.event2

object ScreenStartedEvent: WindowEvent()
