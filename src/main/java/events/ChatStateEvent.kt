package events

import app.event2.FlowEvent

/**
 * Chat enter/exit events posted on AppEvents; the album page clears its picked photos on either.
 */
interface ChatStateEvent : FlowEvent

/** Posted when the user leaves a chat. */
data object ExitedChat : ChatStateEvent
