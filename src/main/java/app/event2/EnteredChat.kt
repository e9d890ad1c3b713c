/*
 * Payload-free base event that is also typed as a chat state event.
 */
package app.event2

data object EnteredChat : BaseEvent(), events.ChatStateEvent
