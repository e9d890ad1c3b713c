package com.callelor.moment.home.page.login

import psyl.OneKeyPreLoginData

/**
 * Immutable state holding optional pre-login data, a privacy-agreement flag and dialog settings;
 * null fields mean the value is absent.
 */
data class SytaRexUiState(
    val preLoginData: OneKeyPreLoginData? = null,
    val isPrivacyAgree: Boolean = false,
    val showPrivacyDialog: Boolean = false,
    val checkPhoneErrorDialogType: AccountBindingType? = null
)
