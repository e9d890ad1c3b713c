package com.callelor.moment.home.page.login

/**
 * 登录状态更新
 */
data class LoginUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val loginSuccess: Boolean = false,
    val postLoginOnboardingDecision: LoginState = SkipState,
    val enableLoginOnboarding: Boolean = false
)
