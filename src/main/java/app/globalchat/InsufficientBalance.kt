/*
 * RoundEvent variant with nullable content text, the same shape as DailyImageLimit and
 * ConcurrentCreationLimit.
 */
package app.globalchat

internal data class InsufficientBalance(val content: String?) : RoundEvent
