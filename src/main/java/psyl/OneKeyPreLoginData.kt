/*
 * Holds a pre-login result: carrier type, validity flag and privacy terms.
 */
package psyl

data class OneKeyPreLoginData(
    val operatorType: CarrierType? = null,
    val valid: Boolean = false,
    val privacyName: String? = null,
    val privacyUrl: String? = null,
)
