/*
 * Sealed root for general flow events such as chat entry and image invalidation.
 */
package app.event2

sealed class BaseEvent : FlowEvent
