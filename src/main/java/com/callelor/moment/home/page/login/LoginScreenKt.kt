/*
 * Runs a multi-step login flow. The view model's step value picks which child screen fills the
 * box, and a title bar and back handling sit above it. On first launch the screen passes the init
 * parameter, entrance and web view callback into the view model. It then reports success to the
 * caller when the ui state flags it, and shows a toast for each new error. Back presses either go
 * to FinishBackHandler (blocked close on the list step) or walk the steps backwards by writing the
 * view model's mutable flows directly.
 */
package com.callelor.moment.home.page.login

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.callelor.moment.common.bean.login.LoginType
import app.state.model.LoginInitParam
import app.login.LoginStep
import app.draft2.MainViewModelProvider
import app.launch.LaunchViewModel
import app.screen.AppThemeScreen
import kert.AppTheme
import compose.widget.TitleBar
import compose.widget.LiquidGlassStyle
import analytics.AppLogEventBuilder
import app.compose2.FinishBackHandler
import sytarex.SytaRexHelper
import app.account.AccountHelper
import drawable.CommonIcons
import kotlinx.coroutines.flow.update
import app.toast.ToastUtils2

@Composable
internal fun LoginScreen(
    loginInitParam: LoginInitParam,
    onLoginSuccess: (LoginState) -> Unit,
    onNavigateToWebView: (String, String) -> Unit = { _, _ -> }
) {
    val source = loginInitParam.source
    val loginEntrance = loginInitParam.loginEntrance
    val loginViewModel = viewModel<LoginViewModel>()
    // LoginActivity started on its own (no MainActivity in the process) keeps a launch view model
    // of its own for the login config.
    val launchViewModel = if (MainViewModelProvider.isInitialized()) {
        // remember has no key, so the instance fetched on the first composition is kept for every
        // recomposition.
        remember { MainViewModelProvider.getLaunchViewModel() }
    } else {
        viewModel<LaunchViewModel>()
    }
    val loginConfig by launchViewModel.loginConfig.collectAsState()
    val loginStep by loginViewModel.loginStep.collectAsState()
    val loginState by loginViewModel.uiState.collectAsState()
    val activity = LocalOnBackPressedDispatcherOwner.current
    val loginType by loginViewModel.selectedLoginType.collectAsState()
    // This runs after the first composition, so the child screens first see the view model before
    // these fields are set.
    LaunchedEffect(Unit) {
        loginViewModel.onboardingInfo = loginInitParam
        loginViewModel.loginEntranceInfo = LoginTrackParam(loginEntrance)
        // The agreement and policy links open through the host's web view (title, url).
        loginViewModel.webViewOpener = onNavigateToWebView
    }
    // Keyed on the flag, so the callback fires once each time it turns true, not on every
    // recomposition while it stays true.
    LaunchedEffect(loginState.loginSuccess) {
        if (loginState.loginSuccess) {
            onLoginSuccess(loginState.postLoginOnboardingDecision)
        }
    }
    // Keyed on the error value, so the same error reported twice in a row is not shown again.
    LaunchedEffect(loginState.error) {
        loginState.error?.let { error ->
            ToastUtils2.shortToast(error)
        }
    }
    AppThemeScreen {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .statusBarsPadding()
                .navigationBarsPadding(),
            contentAlignment = Alignment.TopCenter
        ) {
            when (loginStep) {
                LoginStep.LOGIN_LIST -> LoginListScreen(source, loginEntrance, loginViewModel)
                // The label passed down depends on the selected type: WX gets the bind_ labels,
                // and any other type or null gets the login_ ones.
                LoginStep.ONE_KEY_LOGIN -> SytaRexScreen(
                    source, loginEntrance,
                    if (loginType == LoginType.WX) {
                        "bind_direct_phone"
                    } else {
                        "login_direct_phone"
                    }, loginViewModel
                )
                LoginStep.PHONE_INPUT -> PhoneInputScreen(
                    source, loginViewModel,
                    if (loginType == LoginType.WX) {
                        "bind_phone"
                    } else {
                        "login_phone"
                    }, loginType ?: LoginType.PHONE, loginEntrance
                )
                LoginStep.CODE_INPUT -> VerificationCodeScreen(
                    loginViewModel, source,
                    if (loginType == LoginType.WX) {
                        "bind_verify_code"
                    } else {
                        "verify_code"
                    }, loginEntrance
                )
            }
            // No back arrow on the list step, the first step of the flow.
            val leftIcon = if (loginStep == LoginStep.LOGIN_LIST) null else CommonIcons.commonBackIcon
            // The close icon is hidden in three cases: source "first_activation" while already
            // logged in, any step other than the list, or a forced-login config with both flags
            // true. For example, a logged-out user on LOGIN_LIST with needForceLogin true but
            // useForceLoginLogic false still sees it.
            val shouldHide = (source == "first_activation" && AccountHelper.isLoggedIn()) || loginStep != LoginStep.LOGIN_LIST || (loginConfig.needForceLogin && loginConfig.useForceLoginLogic)
            val rightIcon = if (shouldHide) null else CommonIcons.commonClose
            TitleBar(
                icon = leftIcon,
                title = "",
                iconStyle = LiquidGlassStyle.WhiteLiquid,
                rightIcon = rightIcon,
                rightIconStyle = LiquidGlassStyle.WhiteLiquid,
                rightIconTestTag = "login_close_button",
                onIconClick = {
                    // The back arrow shows only off the list step, where the BackHandler below
                    // steps back.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                },
                onRightIconClick = {
                    //do back
                    activity?.onBackPressedDispatcher?.onBackPressed()
                    AppLogEventBuilder.create("page_click")
                        .putString("current_page", "login_main")
                        .putString("click_name", "close")
                        .putString("login_entrance", loginEntrance).track()
                }
            )
        }
        // This is the same test as shouldHide without the step check. When it holds on the list
        // step, FinishBackHandler takes back presses instead of the step handler below.
        val closeHide = (source == "first_activation" && AccountHelper.isLoggedIn()) || (loginConfig.needForceLogin && loginConfig.useForceLoginLogic)
        if (closeHide && loginStep == LoginStep.LOGIN_LIST) {
            FinishBackHandler()
        } else {
            // Enabled only off the list step, so on that step the press falls through to the
            // dispatcher's other callbacks.
            BackHandler(enabled = loginStep != LoginStep.LOGIN_LIST) {
                // Reads the flow's current value rather than the collected loginStep, so it acts
                // on the step at press time.
                when (loginViewModel._loginStep.value) {
                    // Left empty because the handler is disabled on this step.
                    LoginStep.LOGIN_LIST -> {
                    }
                    LoginStep.PHONE_INPUT -> {
                        // Back from phone input returns to one-key login only while that path is
                        // still marked available and its pre-login result is still valid.
                        val preloginAvailable = loginViewModel.sytaRexAvailable && SytaRexHelper.isPreLoginValid()
                        if (preloginAvailable) {
                            //跳转到预取号页面
                            loginViewModel._loginStep.update { LoginStep.ONE_KEY_LOGIN }
                            // Clears the typed number and its error so the phone screen starts
                            // empty if the user comes back to it.
                            loginViewModel._phoneInputUiState.update { it.copy(phoneNumber = "", phoneNumberErrorMsg = "") }
                            // Only a PHONE selection is cleared. A WX selection survives, so the
                            // one-key screen keeps its bind labels.
                            if (loginViewModel._selectedLoginType.value == LoginType.PHONE) {
                                loginViewModel._selectedLoginType.update { null }
                            }
                        } else {
                            // Otherwise it is a full reset to the list, dropping the pending token
                            // and the selected type.
                            loginViewModel._loginStep.update { LoginStep.LOGIN_LIST }
                            loginViewModel._phoneInputUiState.update { it.copy(phoneNumber = "", phoneNumberErrorMsg = "") }
                            loginViewModel.pendingLoginToken = null
                            loginViewModel._selectedLoginType.update { null }
                        }
                    }
                    LoginStep.ONE_KEY_LOGIN -> {
                        loginViewModel._loginStep.update { LoginStep.LOGIN_LIST }
                        loginViewModel.pendingLoginToken = null
                        loginViewModel._selectedLoginType.update { null }
                        // With the flag off, a later back press from phone input skips one-key
                        // login and goes straight to the list.
                        loginViewModel.sytaRexAvailable = false
                    }
                    LoginStep.CODE_INPUT -> {
                        // Only the code is cleared. The phone input state is kept, so the entered
                        // number is still there.
                        loginViewModel._smsCode.update { "" }
                        loginViewModel._loginStep.update { LoginStep.PHONE_INPUT }
                    }
                }
            }
        }

    }
}
