/*
 * Data-free singleton WindowEvent for the screen-stopped state, compared by identity.
 */
package app.event2

object ScreenStoppedEvent: WindowEvent()
