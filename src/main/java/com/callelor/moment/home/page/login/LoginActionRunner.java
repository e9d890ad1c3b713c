/*
 * When invoked, runs one of three LoginViewModel actions with the stored PageRecorder and always
 * returns Unit. Several classId values share one action, so instances built with different ids can
 * behave identically.
 */
package com.callelor.moment.home.page.login;

import analytics.PageRecorder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * classId is fixed at construction and chooses which view-model action runs with tracker.
 */
public final class LoginActionRunner implements Function0 {
    public final LoginViewModel viewModel;
    public final PageRecorder tracker;
    public final int classId;

    /**
     * Unlike the other login callbacks here, the selector comes last in the argument list.
     */
    public LoginActionRunner(LoginViewModel viewModel, PageRecorder tracker, int classId) {
        this.classId = classId;
        this.viewModel = viewModel;
        this.tracker = tracker;
    }

    @Override
    public final Object invoke() {
        // Ids 0, 2, 5 and 7 call onUserAgreementClicked, ids 1, 3 and 6 call
        // onPrivacyPolicyClicked, and 4 calls handleSytaRexJumpToPhoneInput; every other value,
        // such as 8 or -1, also calls onPrivacyPolicyClicked.
        switch (this.classId) {
            case 0:
                this.viewModel.onUserAgreementClicked(this.tracker);
                return Unit.INSTANCE;
            case 1:
                this.viewModel.onPrivacyPolicyClicked(this.tracker);
                return Unit.INSTANCE;
            case 2:
                this.viewModel.onUserAgreementClicked(this.tracker);
                return Unit.INSTANCE;
            case 3:
                this.viewModel.onPrivacyPolicyClicked(this.tracker);
                return Unit.INSTANCE;
            case 4:
                this.viewModel.handleSytaRexJumpToPhoneInput(this.tracker);
                return Unit.INSTANCE;
            case 5:
                this.viewModel.onUserAgreementClicked(this.tracker);
                return Unit.INSTANCE;
            case 6:
                this.viewModel.onPrivacyPolicyClicked(this.tracker);
                return Unit.INSTANCE;
            case 7:
                this.viewModel.onUserAgreementClicked(this.tracker);
                return Unit.INSTANCE;
            default:
                this.viewModel.onPrivacyPolicyClicked(this.tracker);
                return Unit.INSTANCE;
        }
    }
}
