package com.callelor.moment.home.page.login;

/**
 * Single shared instance, reached through LoginState.Companion. It holds no state.
 */
public final class LoginStateCompanionHolder {
   static final LoginStateCompanionHolder $$INSTANCE = new LoginStateCompanionHolder();
}
