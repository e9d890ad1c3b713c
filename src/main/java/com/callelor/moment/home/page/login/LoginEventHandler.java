package com.callelor.moment.home.page.login;

import psyl.SytaRexResult;

import kotlin.jvm.functions.Function1;

/**
 * index is fixed at construction and chooses the handler. The argument's runtime type must match
 * that handler.
 */
public final class LoginEventHandler implements Function1 {
    public final int index;
    public final LoginViewModel viewModel;

    public LoginEventHandler(LoginViewModel viewModel, int i) {
        this.index = i;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        // Indices 0 and 1 need a SytaRexResult, and 2 and up need a String, otherwise the cast
        // throws. Index 4 and any other value go to onCodeChanged.
        switch (this.index) {
            case 0:
                return LoginViewModel.onOneKeyPreLoginReady(this.viewModel, (SytaRexResult) obj);
            case 1:
                return LoginViewModel.onOneKeyPreLoginFailed(this.viewModel, (SytaRexResult) obj);
            case 2:
                return SytaRexSetupFlow.onSytaRexError(this.viewModel, (String) obj);
            case 3:
                return PhoneInputScreenKt.onPhoneChanged(this.viewModel, (String) obj);
            default:
                return VerificationCodeScreenKt.onCodeChanged(this.viewModel, (String) obj);
        }
    }
}
