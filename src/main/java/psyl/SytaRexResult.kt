/*
 * Login outcome; success defaults to false and code to 0.
 */
package psyl

data class SytaRexResult(
    val gyUid: String? = null,
    val success: Boolean = false,
    val code: Int = 0,
    val operator: String? = null,
    val operatorData: SytaRexOperatorData? = null,
)
