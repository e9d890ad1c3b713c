/*
 * Collects a mainland phone number for login or for binding a phone, and gets the privacy consent
 * that goes with it. The screen reads two LoginViewModel state flows: the phone-input state for
 * the number, error text, consent and dialog flags, and the general login state for the loading
 * flag. The private handlers below write the phone-input state straight into _phoneInputUiState
 * with update, and the screen recomposes from the new values. The next button, the phone-exists
 * dialog and the privacy-agreement dialog hand off to LoginViewModel methods, passing along the
 * page recorder and the entrance hint when the call takes them.
 */
package com.callelor.moment.home.page.login

import analytics.PageRecorder
import analytics.rememberPageTracker
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.callelor.moment.common.bean.login.LoginType
import com.callelor.moment.common.bean.login.isBindType
import com.callelor.moment.home.R
import com.callelor.moment.common.R as CommonR
import compose.widget.StandardDialogButton
import compose.widget.BottomButton
import compose.widget.RatioIcon
import app.widget.whiteLiquidStyle
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.util2.StringResources
import kert.AppTheme
import navigation.overlay.CommonHorizontalOverlayEx
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * curLoginType decides whether the title and test tags use the bind or the login variant, and
 * phoneHint is used both as the analytics entrance value and as an argument to requestVerifyCode.
 */
@Composable
fun PhoneInputScreen(
    source: String,
    viewModel: LoginViewModel = viewModel(),
    pageName: String,
    curLoginType: LoginType,
    phoneHint: String? = null,
) {
    // The lambda supplies the extra page parameter, so when phoneHint is null the page is recorded
    // with an empty login_entrance rather than with no key.
    val pageRecorder = rememberPageTracker(pageName, source) { mapOf("login_entrance" to (phoneHint ?: "")) }

    // Both flows are collected here: phone-input fields drive the field, error and consent, while
    // loginUiState is read only for its loading flag in the button's primary check.
    val uiState by viewModel.phoneInputUiState.collectAsState()
    val phoneNumber = uiState.phoneNumber
    val errorMsg = uiState.phoneNumberErrorMsg
    val loginUiState by viewModel.uiState.collectAsState()

    val focusManager = LocalFocusManager.current

    val focusRequester = remember { FocusRequester() }
    val showPrivacyDialog = uiState.showPrivacyDialog
    // Keyed on Unit, the focus request runs once when the screen first enters composition and not
    // on later recompositions.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // isBind picks the bind or login variant of each test tag; the title computes the same
    // condition again inline.
    val isBind = curLoginType.isBindType()

    Column(
        modifier = Modifier.fillMaxHeight().fillMaxWidth().imePadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // This and the lower ConstraintLayout both take weight(1f), so the space left after
        // imePadding is split evenly above and below the 56dp input row, which keeps the row
        // centred as the keyboard opens.
        ConstraintLayout(modifier = Modifier.fillMaxWidth().weight(1f)) {
            val titleRef = createRef()
            Text(
                text = if (!curLoginType.isBindType()) stringResource(R.string.home_login_experience_full)
                else stringResource(R.string.home_login_bind_phone),
                fontSize = 22.sp,
                fontWeight = FontWeight.W600,
                color = AppTheme.colors.textPrimary,
                modifier = Modifier
                    .debugTestTag(if (isBind) "bind_phone_title_label" else "login_phone_title_label")
                    .constrainAs(titleRef) {
                        centerTo(parent)
                    }
            )
        }

        // 手机号输入框
        Row(
            modifier = Modifier
                .padding(horizontal = 22.dp)
                .whiteLiquidStyle()
                .fillMaxWidth()
                .height(56.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The country code is fixed display text and never becomes part of phoneNumber.
            Box(modifier = Modifier.padding(start = 16.dp), contentAlignment = Alignment.Center) {
                Text(
                    text = "+86",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W500,
                    color = AppTheme.colors.textPrimary,
                    modifier = Modifier.debugTestTag("login_phone_country_code_label")
                )
            }
            // The field shows the view model's value, not the raw keystrokes, so whatever
            // onPhoneInputChanged strips (non-digits, a twelfth digit) never appears in the field.
            TextField(
                value = phoneNumber,
                onValueChange = { onPhoneInputChanged(viewModel, it) },
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequester)
                    .debugTestTag(if (isBind) "bind_phone_input" else "login_phone_input"),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone
                ),
                colors = TextFieldDefaults.colors(
                    focusedTextColor = AppTheme.colors.textPrimary,
                    unfocusedTextColor = AppTheme.colors.textPrimary,
                    focusedContainerColor = AppTheme.colors.transparent,
                    unfocusedContainerColor = AppTheme.colors.transparent,
                    disabledContainerColor = AppTheme.colors.transparent,
                    focusedIndicatorColor = AppTheme.colors.transparent,
                    unfocusedIndicatorColor = AppTheme.colors.transparent,
                ),
                textStyle = TextStyle(
                    color = AppTheme.colors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W500
                ),
                placeholder = {
                    Text(text = stringResource(R.string.home_login_phone_hint))
                },
                singleLine = true
            )
        }

        ConstraintLayout(modifier = Modifier.fillMaxWidth().weight(1f)) {
            val nextButtonRef = createRef()
            val privacyRef = createRef()
            val errorRef = createRef()

            // The error text is only composed when it is non-blank, and the same blank check gates
            // the button's primary state.
            if (errorMsg.isNotBlank()) {
                Text(
                    text = errorMsg,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(400),
                        color = AppTheme.colors.textError
                    ),
                    modifier = Modifier
                        .debugTestTag("login_phone_error_label")
                        .constrainAs(errorRef) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                        }
                )
            }

            // 隐私协议勾选
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .constrainAs(privacyRef) {
                        // The consent row is anchored to the top of the next button, so it stays
                        // just above the button at the bottom of the lower half.
                        bottom.linkTo(nextButtonRef.top)
                        start.linkTo(parent.start)
                    }
                    .debounceClick { onPrivacyCheckToggle(viewModel) }
            ) {
                RatioIcon(
                    Modifier
                        .debugTestTag("login_privacy_checkbox")
                        .debounceClick { onPrivacyCheckToggle(viewModel) },
                    uiState.isPrivacyAgree,
                    16.dp
                )
                val secondaryColor = AppTheme.colors.textSecondary
                val primaryColor = AppTheme.colors.textPrimary
                // Keyed only on the two colours, the rich text and its click lambdas are built
                // once and rebuilt only when the theme colours change.
                val privacyText = remember(secondaryColor, primaryColor) {
                    PrivacyRichText.getPrivacyRichText(
                        secondaryColor,
                        primaryColor,
                        12.sp,
                        { onUserAgreementClick(viewModel, pageRecorder) },
                        { onPrivacyPolicyClick(viewModel, pageRecorder) }
                    )
                }
                Text(
                    text = privacyText,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(start = 4.dp)
                )
            }

            // primary is true only for exactly 11 digits, no login in progress and no error; for
            // example, 10 digits or a number with an error gives false. The click clears focus,
            // which dismisses the keyboard, before asking the view model for a verification code.
            BottomButton(
                modifier = Modifier
                    .debugTestTag(if (isBind) "bind_phone_next_button" else "login_phone_next_button")
                    .padding(horizontal = 16.dp)
                    .constrainAs(nextButtonRef) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                primary = phoneNumber.length == 11 && !loginUiState.loading && errorMsg.isBlank(),
                buttonText = stringResource(R.string.home_login_verify_and_login),
                onClick = {
                    focusManager.clearFocus()
                    viewModel.requestVerifyCode(phoneNumber, pageRecorder, phoneHint)
                }
            )
        }
    }

    // 手机号已被占用弹窗
    when (uiState.checkPhoneErrorDialogType) {
        // Only null hides the dialog; every non-null dialog type shows the same phone-exists
        // overlay.
        null -> {}
        else -> {
            CommonHorizontalOverlayEx(
                title = stringResource(R.string.home_login_phone_exists_title),
                confirmText = stringResource(R.string.home_login_phone_exists_confirm),
                cancelText = stringResource(CommonR.string.common_cancel),
                onConfirm = { onPhoneExistsConfirm(viewModel) },
                onCancel = { onPhoneExistsDismiss(viewModel) },
                onDismissAction = { onPhoneExistsDismiss(viewModel) }
            )
        }
    }

    // The agreement dialog stays up while showPrivacyDialog is true; agreeing and declining both
    // set it to false through the handlers below.
    if (showPrivacyDialog) {
        val tertiaryColor = AppTheme.colors.textTertiary
        val primaryColor = AppTheme.colors.textPrimary
        // This is the same rich text builder as the inline consent line, at 15sp with the tertiary
        // colour for the dialog body.
        val content = remember(tertiaryColor, primaryColor) {
            PrivacyRichText.getPrivacyRichText(
                tertiaryColor,
                primaryColor,
                15.sp,
                { onUserAgreementClick(viewModel, pageRecorder) },
                { onPrivacyPolicyClick(viewModel, pageRecorder) }
            )
        }
        CommonHorizontalOverlayEx(
            title = stringResource(R.string.home_login_agreement_title),
            message = content,
            cancelText = stringResource(R.string.home_login_disagree),
            confirmText = stringResource(R.string.home_login_agree),
            cancelButton = StandardDialogButton.cancel().copy(testTag = "login_privacy_reject_button"),
            confirmButton = StandardDialogButton.confirm().copy(testTag = "login_privacy_agree_button"),
            onConfirm = { onPrivacyAgree(viewModel) },
            onCancel = { onPrivacyDismiss(viewModel) },
            onDismissAction = { onPrivacyDismiss(viewModel) },
        )
    }
}

/**
 * Example: pasting "138 1234 5678 9" keeps digits "138123456789", trims to "13812345678", passes
 * the pattern and clears the error.
 */
private fun onPhoneInputChanged(
    loginViewModel: LoginViewModel,
    newText: String,
) {
    // 只保留数字
    val digitsOnly = newText.filter { it.isDigit() }
    // 限制长度为11
    val limitedText = digitsOnly.take(11)

    // update replaces the whole state in one step, so the number and its error message always
    // change together.
    loginViewModel._phoneInputUiState.update {
        // An empty field never shows an error, and neither does any length below 11; "1201234"
        // stays error-free until it reaches 11 digits.
        val errorMsg = if (limitedText.isNotEmpty()) {
            // The pattern needs a leading 1, then a digit from 3 to 9, then nine more digits;
            // "12012345678" fails on its second digit.
            if (limitedText.length == 11 && !"^1[3-9]\\d{9}$".toRegex().matches(limitedText)) {
                StringResources.getString(R.string.home_login_phone_error)
            } else ""
        } else ""

        it.copy(phoneNumber = limitedText, phoneNumberErrorMsg = errorMsg)
    }
}

private fun onPrivacyCheckToggle(
    loginViewModel: LoginViewModel,
) {
    // Each call flips the current consent value, so the state read inside update is the one that
    // gets negated.
    loginViewModel._phoneInputUiState.update {
        it.copy(isPrivacyAgree = !it.isPrivacyAgree)
    }
}

private fun onPhoneExistsConfirm(
    loginViewModel: LoginViewModel,
) {
    // When no login type has been selected, the click is reported as WX.
    val loginType = loginViewModel.selectedLoginType.value ?: LoginType.WX
    LoginReporter.reportLoginClick(
        loginType,
        loginViewModel.loginId,
        loginViewModel.loginEntranceInfo?.loginEntrance ?: "",
        "login"
    )
    // The launch runs in viewModelScope, so loginWithExistingPhone keeps running even if this
    // screen leaves composition.
    loginViewModel.viewModelScope.launch {
        loginViewModel.loginWithExistingPhone()
    }
}

private fun onPhoneExistsDismiss(
    loginViewModel: LoginViewModel,
) {
    // Cancel and tapping outside both end the login through cancelPhoneLogin.
    loginViewModel.cancelPhoneLogin()
}

private fun onPrivacyAgree(
    loginViewModel: LoginViewModel,
) {
    // Consent is written to the state flow before submitLogin is called, so the state already
    // shows the box as checked when the login button logic runs.
    loginViewModel._phoneInputUiState.update {
        it.copy(isPrivacyAgree = true, showPrivacyDialog = false)
    }
    loginViewModel.onLoginButtonClicked()
}

private fun onPrivacyDismiss(
    loginViewModel: LoginViewModel,
) {
    // Declining clears consent even if the box had been checked before, and hides the dialog
    // without starting a login.
    loginViewModel._phoneInputUiState.update {
        it.copy(isPrivacyAgree = false, showPrivacyDialog = false)
    }
}

/**
 * pageRecorder is passed through unchanged, so the view model gets the same recorder this page was
 * tracked with.
 */
private fun onUserAgreementClick(loginViewModel: LoginViewModel, pageRecorder: PageRecorder?) {
    loginViewModel.onUserAgreementClicked(pageRecorder)
}

/**
 * Same pass-through as the user agreement handler, routed to the privacy policy method.
 */
private fun onPrivacyPolicyClick(loginViewModel: LoginViewModel, pageRecorder: PageRecorder?) {
    loginViewModel.onPrivacyPolicyClicked(pageRecorder)
}
