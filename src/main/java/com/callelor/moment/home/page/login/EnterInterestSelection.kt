package com.callelor.moment.home.page.login

/**
 * A LoginState value with a single flag, requiresIdentity; equality compares only that flag.
 */
data class EnterInterestSelection(val requiresIdentity: Boolean) : LoginState
