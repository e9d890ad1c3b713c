/*
 * Privacy-consent state for the login list. Both flags start false.
 */
package com.callelor.moment.home.page.login

data class LoginListUiState(
    val isPrivacyAgree: Boolean = false,
    val showPrivacyDialog: Boolean = false,
)
