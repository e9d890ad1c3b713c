/*
 * RoundEvent holding a single nullable content string and nothing else.
 */
package app.globalchat

data class Toast(val content: String?) : RoundEvent
