/*
 * Holds account settings screen state; the recommendation dialog starts hidden.
 */
package settings.account

data class AccountSettingsState(
    val showDisableRecommendDialog: Boolean = false
)
