/*
 * RoundEvent variant carrying only a request id string, compared by value like every data class.
 */
package app.globalchat

internal data class FenbeLixTopVisualGenerationStarted(val requestId: String) : RoundEvent
