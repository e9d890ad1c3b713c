/*
 * Hosts the account-deletion flow as a three-step screen driven by one LoginViewModel. The
 * collected step picks which sub-screen renders, and back presses walk the steps backward until
 * the first step. Side effects run in LaunchedEffect blocks: web-view requests go to
 * onWebViewNavigate, and a true deleteSuccess calls onDeleteSuccess. Each sub-screen gets the same
 * view model and the navigation key's source.
 */
package account.delete

import analytics.rememberPageTracker
import androidx.activity.compose.BackHandler
import app.compose.BackDispatcherLocal
import app.navigation2.AccountDeleteKey
import app.screen.AppThemeScreen
import androidx.lifecycle.viewmodel.compose.viewModel
import compose.widget.TitleBar
import drawable.CommonIcons
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.update
import app.toast.ToastUtils2

@Composable
fun AccountDeleteScreen(
    navKey: AccountDeleteKey,
    onDeleteSuccess: () -> Unit,
    onWebViewNavigate: (url: String, title: String) -> Unit,
) {
    rememberPageTracker(pageName = "account_delete", source = navKey.source)
    val viewModel: LoginViewModel = viewModel()
    val step by viewModel.step.collectAsState()
    val state by viewModel.uiState.collectAsState()
    val activity = BackDispatcherLocal.current

    // Disabled on CONFIRMATION, so back there falls through to the dispatcher's other callbacks
    // and leaves the flow; on later steps it moves one step back.
    BackHandler(enabled = step != VerifyStep.CONFIRMATION) {
        // Reads viewModel.stepFlow at press time rather than the composed step value.
        val currentStep = viewModel.stepFlow.value
        when (currentStep) {
            VerifyStep.CONFIRMATION -> {}
            VerifyStep.CONDITIONS -> viewModel.setStep(VerifyStep.CONFIRMATION)
            VerifyStep.VERIFICATION -> {
                // Leaving verification clears the typed code, so returning to that step starts
                // with an empty field.
                viewModel.uiStateFlow.update { it.copy(verificationCode = "") }
                viewModel.setStep(VerifyStep.CONDITIONS)
            }
        }
    }

    // Keyed on Unit, so the collector starts once and runs while the screen stays composed; each
    // emitted pair is destructured into url and title.
    LaunchedEffect(Unit) {
        viewModel.navigateToWebView.collect { (url, title) ->
            onWebViewNavigate(url, title)
        }
    }

    // Keyed on the flag, so the callback runs when the flag turns true, or on first composition if
    // it is already true.
    LaunchedEffect(state.deleteSuccess) {
        if (state.deleteSuccess) onDeleteSuccess()
    }

    // Each error (a refused code or deletion, with the server's message) is shown as a toast, as
    // the login screen shows its errors, then cleared, so a later identical error shows again.
    LaunchedEffect(state.error) {
        state.error?.let { error ->
            ToastUtils2.shortToast(error)
            viewModel.clearError()
        }
    }

    AppThemeScreen {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TitleBar(
                title = "",
                icon = CommonIcons.commonBackIcon,
                onIconClick = { activity?.onBackPressedDispatcher?.onBackPressed() },
            )

            when (step) {
                VerifyStep.CONFIRMATION -> DeleteConfirmationScreen(
                    source = navKey.source,
                    viewModel = viewModel,
                )
                VerifyStep.CONDITIONS -> DeleteConditionsScreen(
                    source = navKey.source,
                    viewModel = viewModel,
                )
                VerifyStep.VERIFICATION -> DeleteVerificationScreen(
                    source = navKey.source,
                    viewModel = viewModel,
                )
            }
        }
    }
}
