/*
 * Payload-free singleton base event whose type alone carries the signal.
 */
package app.event2

data object BaseImagesInvalidated : BaseEvent()
