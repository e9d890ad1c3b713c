/*
 * Renders the SMS verification-code step, reading the phone number, typed code, resend countdown
 * and loading flag from LoginViewModel flows, and sending edits, submits and resends back to it.
 * Typed text is cut to at most six digits and written straight into the view model's code flow.
 * Reaching six digits submits at once, while the bottom button submits by hand after clearing
 * focus. Resend is disabled while the countdown is above zero or a request is loading. Test tags
 * switch to a bind-prefixed set when pageName is "bind_verify_code".
 */
package com.callelor.moment.home.page.login

import analytics.rememberPageTracker
import analytics.ScreenCaptureSource
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.callelor.moment.home.R
import compose.widget.BottomButton
import kotlinx.coroutines.flow.update
import app.compose2.debugTestTag
import kert.AppTheme
import ui.verificationcode.VerificationCodeInput

@Composable
fun VerificationCodeScreen(
    viewModel: LoginViewModel = viewModel(),
    source: String,
    pageName: String,
    loginEntrance: String? = null
) {
    // The tracker is remembered for this composition. Both its page callback and the resend click
    // report login_entrance, sent as an empty string when loginEntrance is null.
    val pageRecorder = rememberPageTracker(
        pageName = pageName,
        source = source,
        useAppScope = false,
        pageCallback = ScreenCaptureSource { mapOf("login_entrance" to (loginEntrance ?: "")) }
    )
    val phoneUiState by viewModel.phoneInputUiState.collectAsState()
    // Read on every recomposition and passed as the format argument of the subtitle string.
    val phone = phoneUiState.phoneNumber
    val smsCode by viewModel.smsCode.collectAsState()
    val countdownSeconds by viewModel.countdownSeconds.collectAsState()
    val uiState by viewModel.uiState.collectAsState()
    // In the code shown, this flag only selects test tags; layout and behaviour are the same for
    // both page names.
    val isFromBindPhone = pageName == "bind_verify_code"
    // Submitting clears focus with it.
    val focusManager = LocalFocusManager.current
    // Remembered so the instance attached to the input is the same one focused by the
    // LaunchedEffect at the end.
    val focusRequester = remember { FocusRequester() }

    val handleSubmit: () -> Unit = {
        focusManager.clearFocus()
        viewModel.submitSmsCode()
    }

    val handleResend: () -> Unit = {
        if (viewModel.countdownSeconds.value <= 0) {
            viewModel.onLoginButtonClicked()
        }
        pageRecorder.trackPageClick("resend_verify_code", mapOf("login_entrance" to (loginEntrance ?: "")))
    }

    // 输入校验
    val onCodeChanged = { code: String ->
        val filtered = code.filter { it.isDigit() }.take(6)
        viewModel._smsCode.update { filtered }
        // 输满 6 位自动提交
        if (filtered.length == 6) {
            // Every edit that leaves six digits submits, so deleting the last digit and retyping
            // it submits again. For example, pasting "12a34567" filters to "1234567", is cut to
            // "123456" and submits. Unlike handleSubmit, focus is not cleared here.
            viewModel.submitSmsCode()
        }
    }

    // The two weight(1f) children split the height left over after the input equally, and
    // imePadding keeps the content above the soft keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
            .imePadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // 标题
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            val (title, subtitle) = createRefs()
            Text(
                text = stringResource(R.string.home_login_input_code),
                modifier = Modifier
                    .debugTestTag(
                        if (isFromBindPhone) "bind_verify_title_label"
                        else "verify_title_label"
                    )
                    .constrainAs(title) {
                        // With its bottom linked to the subtitle's top, the title sits directly
                        // above the subtitle, which is centred in the parent.
                        centerHorizontallyTo(parent)
                        bottom.linkTo(subtitle.top)
                    },
                color = AppTheme.colors.textPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.W500
            )
            Text(
                text = stringResource(R.string.home_login_code_sent, phone),
                modifier = Modifier
                    .debugTestTag(
                        if (isFromBindPhone) "bind_verify_subtitle_label"
                        else "verify_subtitle_label"
                    )
                    .constrainAs(subtitle) {
                        centerTo(parent)
                    },
                color = AppTheme.colors.textSecondary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500
            )
        }

        // The length here must match the take(6) in onCodeChanged and the six-digit checks, or
        // auto-submit and the button state would disagree with the boxes shown.
        VerificationCodeInput(
            modifier = Modifier
                .debugTestTag(
                    if (isFromBindPhone) "bind_verify_code_input"
                    else "verify_code_input"
                )
                .padding(horizontal = 22.dp)
                .focusRequester(focusRequester),
            code = smsCode,
            onValueChange = onCodeChanged,
            length = 6
        )

        Box(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            TextButton(
                onClick = { handleResend() },
                modifier = Modifier
                    .debugTestTag(
                        if (isFromBindPhone) "bind_verify_resend_button"
                        else "verify_resend_button"
                    )
                    .align(Alignment.TopCenter)
                    .padding(top = 12.dp),
                enabled = countdownSeconds <= 0 && !uiState.loading,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.surface,
                    contentColor = AppTheme.colors.textPrimary,
                    disabledContainerColor = AppTheme.colors.surface,
                    disabledContentColor = AppTheme.colors.textDisabled
                )
            ) {
                // While the countdown is positive, for example 42, the seconds fill the countdown
                // format. At zero or below, the plain resend label is shown.
                val text = if (countdownSeconds > 0) {
                    stringResource(R.string.home_login_countdown, countdownSeconds)
                } else {
                    stringResource(R.string.home_login_resend)
                }
                Text(
                    text = text,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500
                )
            }

            BottomButton(
                modifier = Modifier
                    .debugTestTag(
                        if (isFromBindPhone) "bind_verify_submit_button"
                        else "verify_confirm_button"
                    )
                    .padding(bottom = 16.dp)
                    .align(Alignment.BottomCenter),
                primary = smsCode.length == 6 && !uiState.loading,
                buttonText = stringResource(R.string.home_login_action),
                onClick = handleSubmit
            )
        }
    }

    // 进入页面自动聚焦
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once when the screen enters composition and not again on
        // recomposition.
        focusRequester.requestFocus()
    }
}
