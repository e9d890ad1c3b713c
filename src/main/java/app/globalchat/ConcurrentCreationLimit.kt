/*
 * RoundEvent variant carrying optional text content, which data-class equality compares by value.
 */
package app.globalchat

internal data class ConcurrentCreationLimit(val content: String?) : RoundEvent
