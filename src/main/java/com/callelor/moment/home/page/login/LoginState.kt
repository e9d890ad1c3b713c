package com.callelor.moment.home.page.login

/**
 * Where login leads once it succeeds: straight on ([SkipState]) or into interest selection
 * ([EnterInterestSelection]).
 */
sealed interface LoginState

/**
 * Equality is by type only: every SkipState is the same value.
 */
data object SkipState : LoginState {
    override fun toString(): String = "Skip"
}
