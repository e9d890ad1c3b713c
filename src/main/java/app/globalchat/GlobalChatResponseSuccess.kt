package app.globalchat

/**
 * A response that succeeded and carries nothing else to apply. Tracking treats it like a finished
 * round.
 */
data object GlobalChatResponseSuccess : RoundEvent
