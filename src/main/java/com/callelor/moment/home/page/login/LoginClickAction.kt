/*
 * Runs one of several login-screen actions against LoginViewModel, chosen by the integer id fixed
 * at construction. Some ids change the screens' state flows and others call view-model methods.
 */
package com.callelor.moment.home.page.login

import analytics.PageRecorder
import com.callelor.moment.common.bean.login.LoginType
import kotlinx.coroutines.flow.update

class LoginClickAction(
    private val viewModel: LoginViewModel,
    private val id: Int,
) : () -> Unit {
    /**
     * This constructor always selects id 5, the privacy-link case.
     */
    constructor(
        viewModel: LoginViewModel,
        onClick: PageRecorder,
    ) : this(viewModel, 5)

    override fun invoke() {
        when (id) {
            // id 0 records agreement, closes the privacy dialog, then resumes login with the type
            // already selected.
            0 -> {
                this.viewModel._loginListUiState.update { currentState ->
                    currentState.copy(
                        isPrivacyAgree = true,
                        showPrivacyDialog = false,
                    )
                }
                // The value is null when no type is selected, and then only the state update above
                // takes effect.
                val loginType = this.viewModel.selectedLoginType.value as LoginType?
                if (loginType != null) {
                    this.viewModel.handleLoginTypeItemClicked(loginType = loginType)
                }
            }
            // ids 1 and 3 both reset the agreement state.
            1 -> this.viewModel.resetAgreementState()
            // update re-reads on contention, so the toggle applies to the latest state; for
            // example, false becomes true.
            2 -> this.viewModel._loginListUiState.update { currentState -> currentState.copy(isPrivacyAgree = !currentState.isPrivacyAgree) }
            3 -> this.viewModel.resetAgreementState()
            4 -> this.viewModel._sytaRexUiState.update { currentState -> currentState.copy(isPrivacyAgree = !currentState.isPrivacyAgree) }
            5 -> {
                // id 5 opens the pre-login privacy URL with an empty first argument. Nothing
                // happens if preLoginData, the URL or webViewOpener is null.
                val privacyUrl = this.viewModel._sytaRexUiState.value.preLoginData?.privacyUrl
                privacyUrl?.let {
                    this.viewModel.webViewOpener?.invoke("", it)
                }
            }
            // id 6 and any unlisted id both call onPhoneCheckFailed.
            6 -> this.viewModel.onPhoneCheckFailed()
            else -> this.viewModel.onPhoneCheckFailed()
        }
    }
}
