/*
 * Drives a login page through three steps: a list of login types, a one-key carrier login, and
 * phone number plus SMS code entry. Each step's state is exposed as a read-only StateFlow over an
 * internal mutable one, and the package helpers CheckPhoneLoginLambda, SendSmsCodeFlow and
 * WxLoginFlow are handed this view model. A list click either sends a WeChat auth request or calls
 * prepareSytaRex, which picks ONE_KEY_LOGIN or PHONE_INPUT. One-key results go through
 * loginWithSytaRexResult and SMS codes through submitSmsCode; both end in handleLoginSuccess,
 * which signs in, fetches the profile and sets postLoginOnboardingDecision. The selected type,
 * loginId and loginRequestId are shared across these paths, and WeChat callbacks are matched
 * against loginRequestId.
 */
package com.callelor.moment.home.page.login

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import feature.config.getAbConfig
import app.account.AccountHelper
import analytics.AppLogEventBuilder
import analytics.PageRecorder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.g.gysdk.GYManager
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.login.LoginData
import com.callelor.moment.common.bean.login.LoginType
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.home.R
import app.navigation2.DraftKey
import com.callelor.moment.home.page.login.api.AuthApiProvider
import com.callelor.moment.home.page.login.api.LoginApi
import com.callelor.moment.home.page.userprofile.api.UserProfileApi
import com.callelor.moment.thirdparty.utils.wechat.listener.WechatPayCallbackBase
import app.config3.AppFlavorConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import app.login.LoginStep
import app.login.LoginTypeItem
import app.login.PhoneLoginItem
import app.login.WxLoginItem
import app.state.model.LoginInitParam
import app.state.model.OnboardingMode
import ndur.GetOnboardStatusUseCase
import psyl.SytaRexParam
import psyl.SytaRexResult
import sytarex.SytaRexHelper
import sytarex.toOneKeyPreLoginData
import kqus.BoolItem
import app.toast.ToastUtils2
import analytics.onboarding.OnboardingAnalytics
import app.usecase.CheckGtTokenUseCase
import app.usecase.CheckPhoneUseCase
import app.usecase.GtTokenSuccess
import app.usecase.LoginResult
import app.usecase.LoginUseCase
import app.util2.StringResources
import app.webview.WebUrlUtils
import pysc.WXManager
import java.util.UUID

/**
 * Registers itself with WXManager as an auth listener on creation and unregisters in onCleared, so
 * WeChat results reach this instance only while it is alive.
 */
class LoginViewModel : ViewModel(), WechatPayCallbackBase {

    companion object {
        private const val TAG = "LoginViewModel"
        /**
         * startCountdown shows 60, 59, down to 1, one second apart, then 0.
         */
        private const val SMS_COUNTDOWN_SECONDS = 60
    }

    internal val loginApi: LoginApi = AuthApiProvider.getInstance()

    /**
     * The use cases are created on first use, not when the view model is built.
     */
    internal val loginUseCase by lazy { LoginUseCase() }
    internal val checkPhoneUseCase by lazy { CheckPhoneUseCase() }
    internal val checkGtTokenUseCase by lazy { CheckGtTokenUseCase() }
    private val getOnboardStatusUseCase by lazy { GetOnboardStatusUseCase() }

    /** 页面 UI 状态 */
    internal val _uiState = MutableStateFlow(
        LoginUiState(
            enableLoginOnboarding = !AppFlavorConfig.isLite,
        ),
    )
    /**
     * enableLoginOnboarding starts off for the lite flavor. It is passed as needOnboard and
     * useEmail to the token check and login calls.
     */
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /** 登录列表阶段状态 */
    internal val _loginListUiState = MutableStateFlow(LoginListUiState())
    val loginListUiState: StateFlow<LoginListUiState> = _loginListUiState.asStateFlow()

    /** 一键登录阶段状态（点击手机号登录后进入） */
    internal val _sytaRexUiState = MutableStateFlow(SytaRexUiState())
    val sytaRexUiState: StateFlow<SytaRexUiState> = _sytaRexUiState.asStateFlow()

    /** 输入手机号阶段状态 */
    internal val _phoneInputUiState = MutableStateFlow(PhoneInputUiState())
    val phoneInputUiState: StateFlow<PhoneInputUiState> = _phoneInputUiState.asStateFlow()

    /** 当前登录步骤 */
    internal val _loginStep = MutableStateFlow(LoginStep.LOGIN_LIST)
    /**
     * Starts at LOGIN_LIST. prepareSytaRex and handleSytaRexJumpToPhoneInput move it to
     * ONE_KEY_LOGIN or PHONE_INPUT.
     */
    val loginStep: StateFlow<LoginStep> = _loginStep.asStateFlow()

    /** 验证码输入值 */
    internal val _smsCode = MutableStateFlow("")
    /**
     * submitSmsCode accepts only a value of exactly six characters.
     */
    val smsCode: StateFlow<String> = _smsCode.asStateFlow()

    /** 倒计时剩余秒数 */
    internal val _countdownSeconds = MutableStateFlow(0)
    /**
     * 0 means no countdown is running.
     */
    val countdownSeconds: StateFlow<Int> = _countdownSeconds.asStateFlow()

    /** 默认登录方式 */
    private val defaultLoginTypes: List<LoginTypeItem> = listOf(
        WxLoginItem,
        PhoneLoginItem,
    )

    /** 登录方式列表 */
    internal val _loginTypes = MutableStateFlow(defaultLoginTypes)
    /**
     * Defaults to WeChat first, then phone.
     */
    val loginTypes: StateFlow<List<LoginTypeItem>> = _loginTypes.asStateFlow()

    /** 当前选中的登录方式 */
    internal val _selectedLoginType = MutableStateFlow<LoginType?>(null)
    /**
     * Stays null until a type is chosen. resetAgreementState clears it, and
     * onLoginListPrivacyAgreed replays whatever it holds.
     */
    val selectedLoginType: StateFlow<LoginType?> = _selectedLoginType.asStateFlow()

    /**
     * This is the type submitSmsCode logs in with; null falls back to PHONE.
     * loginWithExistingPhone forces PHONE.
     */
    internal val _pendingLoginType = MutableStateFlow<LoginType?>(null)

    /**
     * Kept so that starting a new countdown cancels the previous timer.
     */
    private var countdownJob: Job? = null

    /**
     * Refreshed from SytaRexHelper on every prepareSytaRex call.
     */
    internal var sytaRexAvailable: Boolean = false

    /**
     * The last one-key SDK result, reused by loginWithExistingPhone and cleared by cancelSytaRex.
     */
    internal var oneKeyPreLoginInfo: SytaRexResult? = null

    /**
     * Sent as the WeChat code only when the login type is WX, in both the one-key and SMS logins;
     * null is sent as an empty string.
     */
    internal var pendingLoginToken: String? = null

    /**
     * The state of the latest WeChat auth request. handleWxLoginError2 ignores callbacks carrying
     * any other state.
     */
    internal var loginRequestId: String? = null

    /** 登录入口信息（用于埋点上报） */
    internal var loginEntranceInfo: LoginTrackParam? = null

    /**
     * 页面级数据
     * 登录页初始化参数
     */
    var onboardingInfo: LoginInitParam? = null

    /**
     * 页面级数据
     */
    var draftPage: DraftKey? = null

    /**
     * 全局事件 - 开启 WebView
     */
    var webViewOpener: ((String, String) -> Unit)? = null

    /**
     * Random at creation and renewed by each reportLoginStart, so click and result reports tie to
     * the latest start.
     */
    internal var loginId = UUID.randomUUID().toString()

    init {
        // Paired with removeAuthListener in onCleared.
        WXManager.addAuthListener(this)
    }

    /**
     * 准备打开一键登录页面，不可用时进入输入手机号界面
     *
     * @param loginType 一键登录对应的登录类型（如 PHONE_ONE_CLICK）
     */
    fun prepareSytaRex(loginType: LoginType?) {

        // One-key login needs both a valid pre-login in the helper and valid data from GYManager.
        // For example, a valid pre-login whose data is invalid still goes to phone input.
        sytaRexAvailable = SytaRexHelper.isPreLoginValid()

        val preResult = GYManager.getInstance().preLoginResult
        val preLoginData = preResult.toOneKeyPreLoginData()
        if (sytaRexAvailable && preLoginData.valid) {
            // Stores the passed type even when it is null. The phone list click passes null, and
            // bindSytaRexViews later fills in PHONE_ONE_CLICK.
            _selectedLoginType.value = loginType
            _sytaRexUiState.update { it.copy(preLoginData = preLoginData) }
            _loginStep.value = LoginStep.ONE_KEY_LOGIN
        } else {

            // Only a null type is turned into PHONE with a new start report. A non-null type, such
            // as WX in a bind flow, keeps the current selection.
            if (loginType == null) {
                _selectedLoginType.value = LoginType.PHONE
                reportLoginStart(_selectedLoginType.value ?: LoginType.PHONE)
            }
            // Carries the list page's privacy agreement into the phone input step.
            _phoneInputUiState.update { it.copy(isPrivacyAgree = _loginListUiState.value.isPrivacyAgree) }
            _loginStep.value = LoginStep.PHONE_INPUT
        }
    }

    /**
     * 点击登录类型条目的业务逻辑
     *
     * @param tracker 页面埋点追踪器（可选）
     * @param loginType 登录类型
     */
    fun handleLoginTypeItemClicked(tracker: PageRecorder? = null, loginType: LoginType) {
        // The click is tracked before any checks, so it is recorded even when WeChat is missing.
        tracker?.trackPageClick(
            loginType.reportName,
            mapOf(
                "login_entrance" to (loginEntranceInfo?.loginEntrance ?: ""),
            ),
        )
        when (loginType) {
            LoginType.WX -> {
                // Without WeChat installed only a toast is shown, and the selection is left
                // unchanged.
                if (!WXManager.isWxInstalled()) {
                    ToastUtils2.shortToast(StringResources.getString(R.string.home_login_wechat_not_installed))
                    return
                }
                // The selection is set before the privacy check so that onLoginListPrivacyAgreed
                // can replay this click after the dialog.
                _selectedLoginType.value = LoginType.WX
                if (!_loginListUiState.value.isPrivacyAgree) {
                    _loginListUiState.update { it.copy(showPrivacyDialog = true) }
                } else {
                    reportLoginStart(_selectedLoginType.value ?: LoginType.PHONE)

                    // Each request gets a fresh id. The id is sent as the auth state and checked
                    // when WeChat answers.
                    loginRequestId = UUID.randomUUID().toString()
                    loginRequestId?.let { requestId ->
                        viewModelScope.launch {
                            WXManager.sendAuthRequest(requestId)
                        }
                    }
                }
            }

            LoginType.PHONE -> {
                // Passing null lets prepareSytaRex choose between one-key login and phone input.
                prepareSytaRex(null)
            }

            else -> Unit
        }
    }

    /**
     * 发起一键登录
     */
    fun fillSytaRexMessage(sytaRexParam: SytaRexParam) {
        // The SDK reports back through the two callbacks below; loading is turned on by
        // loginOnClickListener in bindSytaRexViews.
        SytaRexHelper.loginWithOneKey(
            sytaRexParam,
            onLoginSuccess = { result: SytaRexResult? ->
                viewModelScope.launch {
                    // The result is stored first so that the already-registered dialog path in
                    // loginWithExistingPhone can log in with it again.
                    oneKeyPreLoginInfo = result
                    loginWithSytaRexResult(result)
                }
            },
            onLoginFailed = { result: SytaRexResult? ->
                _uiState.update {
                    // Clears loading and shows the one-key failure message before falling back to
                    // phone input.
                    it.copy(
                        loading = false,
                        error = StringResources.getString(R.string.home_login_one_key_failed),
                    )
                }
                LoginReporter.reportLoginResult(
                    loginType = LoginType.PHONE_ONE_CLICK,
                    loginId = loginId,
                    loginEntrance = loginEntranceInfo?.loginEntrance ?: "",
                    result = result?.code ?: -2,
                )
                handleSytaRexJumpToPhoneInput()
            },
        )
    }

    /**
     * 用一键登录 SDK 的结果校验 token 并登录
     */
    internal suspend fun loginWithSytaRexResult(result: SytaRexResult?) {
        // Turns loading on and clears any earlier error for the whole check and login sequence.
        _uiState.update { it.copy(loading = true, error = null) }

        // With no selection, the login counts as PHONE_ONE_CLICK.
        val loginType = _selectedLoginType.value ?: LoginType.PHONE_ONE_CLICK
        // A missing token or uid is sent as an empty string, not skipped.
        val gtToken = result?.operatorData?.data?.getToken() ?: ""
        val gtUid = result?.gyUid ?: ""
        val enableOnboarding = _uiState.value.enableLoginOnboarding
        // Only a WeChat login binding this phone sends its WeChat code along.
        val wechatCode = if (loginType == LoginType.WX) pendingLoginToken ?: "" else ""
        // Without a checked token the login call is skipped and the one-key failure
        // message is shown.
        val tokenChecked = checkGtTokenUseCase.execute(
            type = loginType.value,
            gtToken = gtToken,
            gtUid = gtUid,
            wechatCode = wechatCode,
            needOnboard = enableOnboarding,
        ) is GtTokenSuccess
        // LoginUseCase.login fills the request in order: account is the WeChat code,
        // password the GeYan token and appleAuthToken the GeYan uid.
        val loginData = if (tokenChecked) {
            (loginUseCase.login(
                type = loginType.value,
                account = wechatCode,
                password = gtToken,
                appleAuthToken = gtUid,
                useEmail = enableOnboarding,
            ) as? LoginResult.Success)?.loginData
        } else {
            // A failed token check and a non-Success login both end here as null.
            null
        }

        if (loginData != null) {
            // A null server phone number is passed on as an empty string.
            handleLoginSuccess(loginData, loginData.phoneNumber ?: "")
        } else {
            // Loading is cleared only here or in handleLoginSuccess.
            _uiState.update {
                it.copy(
                    loading = false,
                    error = StringResources.getString(R.string.home_login_one_key_failed),
                )
            }
        }
    }

    /**
     * 一键登录页的原生视图就绪后交给一键登录 SDK，并发起一键登录
     */
    fun bindSytaRexViews(
        activity: Activity,
        phoneView: TextView,
        sloganView: TextView,
        loginButton: View,
        checkBox: CheckBox,
        privacyView: TextView,
        tracker: PageRecorder?,
    ) {
        // Hands the page's own views to the SDK, which fills the phone and slogan text and owns
        // the button and checkbox.
        fillSytaRexMessage(
            SytaRexParam(
                activity = activity,
                phoneNumTextView = phoneView,
                operatorTypeTextView = sloganView,
                sytaRexButton = loginButton,
                privacyCheckBox = checkBox,
                privacyTextView = privacyView,
                loginOnClickListener = {
                    tracker?.trackPageClick(
                        "phone_verify_login_direct",
                        mapOf(
                            "login_entrance" to (loginEntranceInfo?.loginEntrance ?: ""),
                        ),
                    )
                    // Without agreement only the dialog is shown; loading stays off.
                    if (!_sytaRexUiState.value.isPrivacyAgree) {
                        _sytaRexUiState.update { it.copy(showPrivacyDialog = true) }
                    } else {
                        // Fills in PHONE_ONE_CLICK only when no login type is chosen yet, so a WX
                        // selection keeps its bind mode.
                        if (_selectedLoginType.value == null) {
                            _selectedLoginType.value = LoginType.PHONE_ONE_CLICK
                            reportLoginStart(LoginType.PHONE_ONE_CLICK)
                        }
                        // Loading stays on until onLoginSuccess or onLoginFailed answers.
                        _uiState.update { it.copy(loading = true) }
                    }
                },
                uiErrorListener = { error ->
                    _uiState.update { it.copy(loading = false) }
                    AppLogger.logD("handleSytaRexUiError: $error", TAG)
                },
            ),
        )
    }

    /**
     * 取消一键登录，跳转到输入手机号界面
     */
    fun cancelSytaRex() {
        // Dropping the stored result keeps loginWithExistingPhone from reusing a cancelled one-key
        // login.
        oneKeyPreLoginInfo = null
        _sytaRexUiState.update { it.copy(checkPhoneErrorDialogType = null) }
        // With no selection, the cancel is reported as WX.
        val loginType = _selectedLoginType.value ?: LoginType.WX
        LoginReporter.reportLoginClick(
            loginType,
            loginId,
            loginEntranceInfo?.loginEntrance ?: "",
            "cancel",
        )
        handleSytaRexJumpToPhoneInput()
    }

    /**
     * 一键登录页跳转到输入手机号界面
     */
    fun handleSytaRexJumpToPhoneInput(tracker: PageRecorder? = null) {
        tracker?.trackPageClick(
            "phone",
            mapOf(
                "login_entrance" to (loginEntranceInfo?.loginEntrance ?: ""),
            ),
        )
        // A null or PHONE_ONE_CLICK selection becomes PHONE with a new start report and a new
        // loginId. A WX selection stays WX, so a bind flow keeps sending its WeChat code.
        if (_selectedLoginType.value == null || _selectedLoginType.value == LoginType.PHONE_ONE_CLICK) {
            _selectedLoginType.value = LoginType.PHONE
            reportLoginStart(_selectedLoginType.value ?: LoginType.PHONE)
        }
        // Agreement is taken from the one-key page's state, not from the list page.
        _phoneInputUiState.update { it.copy(isPrivacyAgree = _sytaRexUiState.value.isPrivacyAgree) }
        _loginStep.value = LoginStep.PHONE_INPUT
    }

    /**
     * 取消手机号登录，清空已输入的手机号
     */
    fun cancelPhoneLogin() {
        // With no selection, the cancel is reported as WX.
        val loginType = _selectedLoginType.value ?: LoginType.WX
        LoginReporter.reportLoginClick(
            loginType,
            loginId,
            loginEntranceInfo?.loginEntrance ?: "",
            "cancel",
        )
        // Only the number and error dialog are cleared; the login step is left as it is.
        _phoneInputUiState.update { it.copy(phoneNumber = "", checkPhoneErrorDialogType = null) }
    }

    /**
     * 登录成功后保存账号信息、拉取用户信息并确定登录后的去向
     */
    internal suspend fun handleLoginSuccess(data: LoginData, phoneNumber: String) {
        // Runs before the bubble key and the profile fetch, which both read
        // AccountHelper.currentUserId().
        AccountHelper.signIn(data, phoneNumber)
        // The flag is nullable, so only an explicit true counts as a new registration.
        if (data.newlyRegistered == true) {
            if ("onboarding_creator_tab_bubble_enabled".getAbConfig(false)) {
                AppLogger.logD(
                    "markPending: key=" + "creator_tab_guide_bubble_pending_" + AccountHelper.currentUserId(),
                    "CreatorTabBubble",
                )
                // The pending flag is keyed per user id, so each new account gets its own bubble.
                BoolItem("creator_tab_guide_bubble_pending_" + AccountHelper.currentUserId(), false).setValue(true)
            }
        }

        // Awaited before the onboarding status check. A null user id is passed as an empty string.
        fetchUserProfile(data.userId ?: "")

        // Selected IP tags lead to SkipState; otherwise EnterInterestSelection carries hasPending.
        // A failed status call also skips, so an error never blocks login.
        val target: LoginState = when (val result = getOnboardStatusUseCase.execute()) {
            is GetOnboardStatusUseCase.GetOnboardStatusResult.Success -> {
                val status = result.data
                if (status.hasSelectedIpTags) {
                    SkipState
                } else {
                    EnterInterestSelection(status.hasPending)
                }
            }

            is GetOnboardStatusUseCase.GetOnboardStatusResult.Failed -> SkipState
        }

        // Records an onboarding quit only when the page was opened in onboarding mode and the user
        // will skip interest selection.
        if (onboardingInfo?.flowType == OnboardingMode.ONBOARDING && target == SkipState) {
            OnboardingAnalytics.trackOnboardingQuit(
                OnboardStepType.WELCOME,
                "login_no_pending",
                "onboarding_video",
                "auto_no_pending_after_login",
            )
        }

        // The UI reads loginSuccess and postLoginOnboardingDecision together to decide where to go
        // after login.
        _uiState.update { it.copy(loading = false, loginSuccess = true, postLoginOnboardingDecision = target) }
    }

    /**
     * 异步加载用户信息。
     *
     * @param userId 用户 ID
     */
    private suspend fun fetchUserProfile(userId: String) {
        // Any error is only logged, so a failed profile load never undoes a completed login.
        try {
            val response = UserProfileApi.getInstance().getUserProfile(userId)
            // Non-success responses are ignored without logging. A profile is saved only while its
            // id still matches the signed-in user.
            if (response.isSuccess()) {
                val userProfile = response.data

                // 加载完成后更新到缓存
                if (userProfile != null && TextUtils.equals(userId, AccountHelper.currentUserId())) {
                    AccountHelper.saveUserProfile(userProfile)
                }
            }
        } catch (error: Throwable) {
            AppLogger.getLogWTF(error)
        }
    }

    /**
     * 提交验证码。
     */
    fun submitSmsCode() {

        val code = _smsCode.value
        // For example, "12345" shows the invalid-code error and sends nothing.
        if (code.length != 6) {
            _uiState.update { it.copy(error = StringResources.getString(R.string.home_login_code_invalid)) }
            return
        }

        viewModelScope.launch {

            _uiState.update { it.copy(loading = true) }

            // A WeChat login that needs a bound phone sends its WeChat code along with the SMS code.
            val loginType = _pendingLoginType.value ?: LoginType.PHONE
            // The number comes from the phone input state that requestVerifyCode filled in.
            val phoneNumber = _phoneInputUiState.value.phoneNumber
            val phoneResult = loginUseCase.login(
                type = loginType.value,
                mobile = phoneNumber,
                code = code,
                account = if (loginType == LoginType.WX) pendingLoginToken ?: "" else "",
                useEmail = _uiState.value.enableLoginOnboarding,
            )

            when (phoneResult) {
                is LoginResult.Error -> {
                    // Shows the server's message and leaves the user on the code step to retry.
                    _uiState.update { it.copy(loading = false, error = phoneResult.message) }

                    LoginReporter.reportLoginResult(
                        loginType = loginType,
                        loginId = loginId,
                        loginEntrance = loginEntranceInfo?.loginEntrance ?: "",
                        result = phoneResult.errorCode,
                    )
                }

                is LoginResult.Success -> {
                    // Prefers the server's number; a blank one falls back to the typed number.
                    val loginData = phoneResult.loginData
                    handleLoginSuccess(loginData, loginData.phoneNumber?.takeIf { it.isNotBlank() } ?: phoneNumber)
                }
            }
        }
    }


    /**
     * 点击【隐私政策】
     *
     * @param tracker 页面埋点追踪器
     */
    fun onPrivacyPolicyClicked(tracker: PageRecorder?) {
        // When no opener is set nothing opens, but the click is still tracked.
        webViewOpener?.invoke("", WebUrlUtils.getPrivacyPolicyUrl())
        tracker?.trackPageClick(
            "privacy_policy",
            mapOf(
                "login_entrance" to (loginEntranceInfo?.loginEntrance ?: ""),
            ),
        )
    }

    /**
     * 点击【用户协议】
     *
     * @param tracker 页面埋点追踪器
     */
    fun onUserAgreementClicked(tracker: PageRecorder?) {
        // As with the privacy policy, tracking happens even without an opener.
        webViewOpener?.invoke("", WebUrlUtils.getUserAgreementUrl())
        tracker?.trackPageClick(
            "user_agreement",
            mapOf(
                "login_entrance" to (loginEntranceInfo?.loginEntrance ?: ""),
            ),
        )
    }

    /**
     * 【重置协议阅读状态】
     */
    fun resetAgreementState() {
        // Replaces the whole state, so any other fields go back to their defaults.
        _loginListUiState.value = LoginListUiState(
            isPrivacyAgree = false,
            showPrivacyDialog = false,
        )
        // Clearing the selection means a later agreement replays nothing.
        _selectedLoginType.value = null
    }

    /**
     * 登录列表的协议弹窗点击【同意】：记下同意，继续弹窗前选中的登录方式
     */
    fun onLoginListPrivacyAgreed(tracker: PageRecorder? = null) {
        // With agreement now set, a replayed WeChat click goes straight to the auth request. A
        // null selection does nothing more.
        _loginListUiState.update { it.copy(isPrivacyAgree = true, showPrivacyDialog = false) }
        _selectedLoginType.value?.let { handleLoginTypeItemClicked(tracker, it) }
    }

    /**
     * 点击登录按钮
     */
    fun onLoginButtonClicked() {

        // Ignores taps while a request is in flight.
        if (_uiState.value.loading) {
            return
        }

        // The number must be exactly 11 characters. For example, a 10-digit entry shows the
        // invalid-phone error without turning loading on.
        if (_phoneInputUiState.value.phoneNumber.length != 11) {
            _uiState.update { it.copy(error = StringResources.getString(R.string.home_login_phone_invalid)) }
            return
        }

        // Without agreement only the dialog opens, and loading stays off.
        if (!_phoneInputUiState.value.isPrivacyAgree) {
            _phoneInputUiState.update { it.copy(showPrivacyDialog = true) }
            return
        }

        if (_uiState.value.loading) {
            return
        }

        // Clears any earlier number error before the new check starts.
        _phoneInputUiState.update { it.copy(phoneNumberErrorMsg = "") }

        // Loading is turned on before the coroutine starts, so a second tap returns early at the
        // first check.
        _uiState.update { it.copy(loading = true, error = null) }

        viewModelScope.launch {
            // The phone check opens the binding dialogs or goes on to send the SMS code.
            CheckPhoneLoginLambda(this@LoginViewModel).invoke()
        }
    }

    /**
     * 点击【验证并登录】：上报点击后走手机号校验与发送验证码
     */
    fun requestVerifyCode(phoneNumber: String, tracker: PageRecorder?, loginEntrance: String?) {
        tracker?.trackPageClick(
            "verify_and_login",
            mapOf(
                "login_entrance" to (loginEntrance ?: loginEntranceInfo?.loginEntrance ?: ""),
            ),
        )
        // The number is stored first because onLoginButtonClicked validates it from state.
        _phoneInputUiState.update { it.copy(phoneNumber = phoneNumber) }
        onLoginButtonClicked()
    }

    /**
     * 手机号已注册弹窗点击确认：以该手机号的已有账号登录，关闭弹窗并发送验证码
     */
    suspend fun loginWithExistingPhone() {
        // On the one-key step the stored SDK result logs in to the account that owns the number.
        if (_loginStep.value == LoginStep.ONE_KEY_LOGIN) {
            // Closes the dialog, then logs in with the stored SDK result as PHONE_ONE_CLICK. This
            // replaces any WX selection, so no WeChat code is sent.
            _sytaRexUiState.update { it.copy(checkPhoneErrorDialogType = null) }
            _selectedLoginType.value = LoginType.PHONE_ONE_CLICK
            loginWithSytaRexResult(oneKeyPreLoginInfo)
            return
        }
        // On the phone step the dialog closes, and the SMS login is forced to a plain PHONE login.
        _phoneInputUiState.update { it.copy(checkPhoneErrorDialogType = null) }
        _pendingLoginType.value = LoginType.PHONE
        SendSmsCodeFlow(this, 0).invoke()
    }

    /**
     * 发送短信验证码
     */
    internal fun sendSms() {
        // Wraps the suspend flow for callers outside a coroutine.
        viewModelScope.launch {
            SendSmsCodeFlow(this@LoginViewModel, 0).invoke()
        }
    }

    /**
     * 开始验证码倒计时
     */
    internal fun startCountdown() {
        // Cancelling first keeps two timers from writing to the same flow.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            for (seconds in SMS_COUNTDOWN_SECONDS downTo 1) {
                _countdownSeconds.value = seconds
                delay(1000)
            }
            _countdownSeconds.value = 0
        }
    }

    /**
     * 上报登录启动
     */
    internal fun reportLoginStart(loginType: LoginType) {
        // Every start gets a new id, and later click and result reports reuse it until the next
        // start.
        loginId = UUID.randomUUID().toString()
        val loginEntrance = loginEntranceInfo?.loginEntrance ?: ""
        AppLogEventBuilder.create("login_start").apply {
            putString("login_method", loginType.reportName)
            putString("login_id", loginId)
            putString("login_entrance", loginEntrance)
        }.report()
    }

    /**
     * 切换协议同意状态
     */
    fun togglePrivacyAgree() {
        // Toggles only the phone input step's agreement; the list and one-key states are separate.
        _phoneInputUiState.update { it.copy(isPrivacyAgree = !it.isPrivacyAgree) }
    }

    /**
     * 微信授权成功：state 须是本页最近一次发起的授权，code 用于登录
     */
    fun handleWxLoginSuccess2(state: String?, code: String?) {
        viewModelScope.launch {
            // A null state or code is passed as an empty string, and the flow is given this view
            // model to read and update.
            WxLoginFlow(state ?: "", this@LoginViewModel, code ?: "").invoke()
        }
    }

    /**
     * 微信授权失败或取消：只处理本页发起的授权，并上报错误码
     */
    fun handleWxLoginError2(state: String?, errCode: Int) {
        // Callbacks from other requests, or with no state, are ignored.
        if (state == null || state != loginRequestId) return
        // Clearing the id makes a repeated callback for the same request a no-op.
        loginRequestId = null
        // Turns loading off so the list can be used again after a cancelled or failed auth.
        _uiState.update { it.copy(loading = false) }
        LoginReporter.reportLoginResult(
            loginType = LoginType.WX,
            loginId = loginId,
            loginEntrance = loginEntranceInfo?.loginEntrance ?: "",
            result = errCode,
        )
    }

    /**
     * 移除微信授权监听
     */
    override fun onCleared() {
        // Pairs with the registration in init so the manager stops calling this view model after
        // it is cleared.
        WXManager.removeAuthListener(this)
    }
}
