/*
 * Immutable deletion-flow UI state; the screen changes it by copy, such as clearing
 * verificationCode on back.
 */
package account.delete

data class AccountDeleteState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val phoneNumber: String = "",
    val verificationCode: String = "",
    val countdown: Int = 0,
    val agreementAccepted: Boolean = false,
    val deleteSuccess: Boolean = false
)
