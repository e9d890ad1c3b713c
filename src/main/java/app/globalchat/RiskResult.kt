/*
 * RoundEvent pairing a riskPass flag with optional, nullable content text.
 */
package app.globalchat

data class RiskResult(
    val riskPass: Boolean,
    val content: String?
) : RoundEvent
