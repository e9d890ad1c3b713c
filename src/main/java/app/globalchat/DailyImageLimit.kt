/*
 * RoundEvent variant holding a nullable content string; two instances with equal content are
 * equal.
 */
package app.globalchat

internal data class DailyImageLimit(val content: String?) : RoundEvent
