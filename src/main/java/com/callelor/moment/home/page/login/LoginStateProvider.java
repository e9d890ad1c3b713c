/*
 * Binds a LoginViewModel to one of fourteen screen callbacks chosen by classId, and returns
 * whatever that callback returns when invoked. The callbacks close or reset the login screen,
 * drive the SytaRex screen's start, retry, dismiss, reset and close, handle phone input actions
 * and submit the verification code.
 */
package com.callelor.moment.home.page.login;

import kotlin.jvm.functions.Function0;

public final class LoginStateProvider implements Function0 {
    public final LoginViewModel viewModel;
    public final int classId;

    /**
     * The view model is handed to whichever callback runs; the class keeps no other state.
     */
    public LoginStateProvider(LoginViewModel viewModel, int i) {
        this.classId = i;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        // Values 0 to 12 each map to their own callback, and any other value goes to
        // VerificationCodeScreenKt.handleLoginSubmit, which differs from
        // PhoneInputScreenKt.handleLoginSubmit used at 10.
        switch (this.classId) {
            case 0:
                return LoginScreenKt.invokeOnCloseCallback(this.viewModel);
            case 1:
                return LoginScreenKt.resetLoginState(this.viewModel);
            case 2:
                return SytaRexScreenKt.startSytaRex(this.viewModel);
            case 3:
                return SytaRexScreenKt.retrySytaRex(this.viewModel);
            case 4:
                return SytaRexScreenKt.onDismiss(this.viewModel);
            case 5:
                return SytaRexScreenKt.resetLoginState(this.viewModel);
            case 6:
                return SytaRexScreenKt.onCloseClick(this.viewModel);
            case 7:
                return PhoneInputScreenKt.handlePhoneExistsConfirm(this.viewModel);
            case 8:
                return PhoneInputScreenKt.clearPhoneExistsFlag(this.viewModel);
            case 9:
                return PhoneInputScreenKt.onClearPhoneInput(this.viewModel);
            case 10:
                return PhoneInputScreenKt.handleLoginSubmit(this.viewModel);
            case 11:
                return PhoneInputScreenKt.handleSendCode(this.viewModel);
            case 12:
                return PhoneInputScreenKt.clearPhoneError(this.viewModel);
            default:
                return VerificationCodeScreenKt.handleLoginSubmit(this.viewModel);
        }
    }
}
