/*
 * Shows the confirmation step of account deletion, where the user types a six-digit code before
 * the account is deleted. It reads phone number, code, countdown and loading flag from the view
 * model's uiState and sends every user action back to it: typing goes to updateCode, resend to
 * resendCode and delete to deleteAccount. The screen keeps no state of its own apart from a focus
 * requester, which receives focus once when the screen first enters composition.
 */
package account.delete

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import analytics.rememberPageTracker
import kert.AppTheme
import compose.widget.BottomButton
import app.compose2.debugTestTag
import ui.verificationcode.VerificationCodeInput
import com.callelor.moment.home.R

/**
 * The default view model comes from viewModel(), so it is tied to the current owner and survives
 * recomposition, while source is only handed to the page tracker.
 */
@Composable
fun DeleteVerificationScreen(
    source: String,
    viewModel: LoginViewModel = viewModel()
) {
    rememberPageTracker("delete_verification", source)

    // Delegating with by makes each new uiState value recompose the parts that read phoneNumber,
    // verificationCode, countdown or isLoading.
    val state by viewModel.uiState.collectAsState()
    val focusManager = LocalFocusManager.current
    // remember keeps one FocusRequester across recompositions, so the modifier on the input and
    // the launched effect below refer to the same instance.
    val codeFocusRequester = remember { FocusRequester() }

    // imePadding shrinks the column while the keyboard is open, which keeps the weighted box and
    // its bottom button above the keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
            .imePadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.home_delete_account_title),
            modifier = Modifier.padding(top = 40.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 24.sp,
            fontWeight = FontWeight.W600
        )

        Text(
            text = stringResource(R.string.home_delete_account_verify_desc),
            modifier = Modifier
                .padding(top = 24.dp)
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )

        // The phone number from state is filled into the formatted string resource.
        Text(
            text = stringResource(R.string.home_delete_account_code_sent, state.phoneNumber),
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .align(Alignment.CenterHorizontally),
            color = AppTheme.colors.textSecondary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500
        )

        // The input is controlled, so typed text only appears once updateCode changes
        // verificationCode; the length of 6 must match the check on the delete button.
        VerificationCodeInput(
            code = state.verificationCode,
            onValueChange = { newCode ->
                viewModel.updateCode(newCode)
            },
            length = 6,
            modifier = Modifier
                .debugTestTag("profile_delete_account_code_input")
                .padding(top = 24.dp, start = 22.dp, end = 22.dp)
                .focusRequester(codeFocusRequester)
        )
        // weight(1f) lets this box take all remaining height, so resend sits at its top and delete
        // at its bottom.
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // Resend is enabled only when countdown is exactly 0; the disabled container colour
            // equals the enabled one, so only the text colour shows the difference.
            TextButton(
                onClick = {
                    viewModel.resendCode()
                },
                modifier = Modifier.debugTestTag("profile_delete_account_resend_button").align(Alignment.TopCenter),
                enabled = state.countdown == 0,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.primary,
                    contentColor = AppTheme.colors.textPrimary,
                    disabledContainerColor = AppTheme.colors.primary,
                    disabledContentColor = AppTheme.colors.disabledText
                )
            ) {
                Text(
                    text = if (state.countdown > 0) {
                        stringResource(R.string.home_delete_account_countdown, state.countdown)
                    } else {
                        stringResource(R.string.home_delete_account_resend)
                    },
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500
                )
            }

            // primary is true only for a six-character code while not loading, so "12345" gives
            // false; the click handler clears focus, hiding the keyboard, before calling
            // deleteAccount.
            BottomButton(
                modifier = Modifier
                    .debugTestTag("profile_delete_account_delete_button")
                    .padding(16.dp)
                    .align(Alignment.BottomCenter),
                primary = state.verificationCode.length == 6 && !state.isLoading,
                buttonText = stringResource(R.string.home_delete_account_now),
                primaryColor = AppTheme.colors.destructive,
                onClick = {
                    focusManager.clearFocus()
                    viewModel.deleteAccount()
                }
            )
        }

    }

    // Focus the code input when the screen opens.
    LaunchedEffect(Unit) {
        // Unit as key runs this once, when the screen enters composition, after the input has
        // attached the requester.
        codeFocusRequester.requestFocus()
    }
}
