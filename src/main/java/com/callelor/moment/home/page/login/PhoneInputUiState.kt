package com.callelor.moment.home.page.login

/**
 * Immutable state holder; the defaults mean no number, no error message, privacy not agreed, no
 * dialog shown.
 */
data class PhoneInputUiState(
    val isPrivacyAgree: Boolean = false,
    val showPrivacyDialog: Boolean = false,
    val phoneNumber: String = "",
    val phoneNumberErrorMsg: String = "",
    val checkPhoneErrorDialogType: AccountBindingType? = null
)
