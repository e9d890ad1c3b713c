package com.callelor.moment.home.page.login

import android.text.TextUtils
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
import com.callelor.moment.home.page.draft.DraftPage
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
import model.LoginSource
import ndur.GetOnboardStatusUseCase
import psyl.SytaRexResult
import sytarex.SytaRexHelper
import sytarex.toOneKeyPreLoginData
import kqus.BoolItem
import app.toast.ToastUtils2
import tracking.OnboardingReporter
import app.usecase.CheckGtTokenUseCase
import app.usecase.CheckPhoneUseCase
import app.usecase.LoginUseCase
import app.util2.StringResources
import app.webview.WebUrlUtils
import pysc.WXManager
import java.util.UUID

class LoginViewModel : ViewModel(), WechatPayCallbackBase {

    companion object {
        private const val TAG = "LoginViewModel"
        private const val SMS_COUNTDOWN_SECONDS = 60
    }

    internal val loginApi: LoginApi = AuthApiProvider.getInstance()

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
    val loginStep: StateFlow<LoginStep> = _loginStep.asStateFlow()

    /** 验证码输入值 */
    internal val _smsCode = MutableStateFlow("")
    val smsCode: StateFlow<String> = _smsCode.asStateFlow()

    /** 倒计时剩余秒数 */
    internal val _countdownSeconds = MutableStateFlow(0)
    val countdownSeconds: StateFlow<Int> = _countdownSeconds.asStateFlow()

    /** 默认登录方式 */
    private val defaultLoginTypes: List<LoginTypeItem> = listOf(
        WxLoginItem,
        PhoneLoginItem,
    )

    /** 登录方式列表 */
    internal val _loginTypes = MutableStateFlow(defaultLoginTypes)
    val loginTypes: StateFlow<List<LoginTypeItem>> = _loginTypes.asStateFlow()

    /** 当前选中的登录方式 */
    internal val _selectedLoginType = MutableStateFlow<LoginType?>(null)
    val selectedLoginType: StateFlow<LoginType?> = _selectedLoginType.asStateFlow()

    internal val _pendingLoginType = MutableStateFlow<LoginType?>(null)

    private var countdownJob: Job? = null

    internal var sytaRexAvailable: Boolean = false

    internal var oneKeyPreLoginInfo: SytaRexResult? = null

    internal var pendingLoginToken: String? = null

    private var loginRequestId: String? = null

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
    var draftPage: DraftPage? = null

    /**
     * 全局事件 - 开启 WebView
     */
    var webViewOpener: ((String, String) -> Unit)? = null

    /**
     * Replaced on every reportLoginStart; reports sent before any start use this initial id.
     */
    internal var loginId = UUID.randomUUID().toString()

    init {
        // The WeChat manager keeps this instance as an auth listener until onCleared removes it,
        // so registration and removal must stay paired.
        WXManager.addAuthListener(this)
    }

    /**
     * 准备打开一键登录页面，不可用时进入输入手机号界面
     *
     * @param loginType 一键登录对应的登录类型（如 PHONE_ONE_CLICK）
     */
    fun prepareSytaRex(loginType: LoginType?) {

        sytaRexAvailable = SytaRexHelper.isPreLoginValid()

        val preResult = GYManager.getInstance().preLoginResult
        val preLoginData = preResult.toOneKeyPreLoginData()
        // One-key login needs both the helper's pre-login check and valid mapped data; otherwise
        // the flow falls back to phone input.
        if (sytaRexAvailable && preLoginData.valid) {
            _selectedLoginType.value = loginType
            _sytaRexUiState.update { it.copy(preLoginData = preLoginData) }
            _loginStep.value = LoginStep.ONE_KEY_LOGIN
        } else {

            // Called with null from the phone list item, so PHONE is selected and a new start is
            // reported only on the fallback path.
            if (loginType == null) {
                _selectedLoginType.value = LoginType.PHONE
                reportLoginStart(_selectedLoginType.value ?: LoginType.PHONE)
            }
            // Carries the privacy agreement from the list step into the phone input step.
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
        // Reported before any check, so a tap is counted even when WeChat is not installed.
        tracker?.trackPageClick(
            loginType.reportName,
            mapOf(
                "login_entrance" to (loginEntranceInfo?.loginEntrance ?: ""),
            ),
        )
        when (loginType) {
            LoginType.WX -> {
                // Returning here leaves the current selection unchanged.
                if (!WXManager.isWxInstalled()) {
                    ToastUtils2.shortToast(StringResources.getString(R.string.home_login_wechat_not_installed))
                    return
                }
                _selectedLoginType.value = LoginType.WX
                // Without agreement only the dialog is shown; WX stays selected and no auth
                // request is sent.
                if (!_loginListUiState.value.isPrivacyAgree) {
                    _loginListUiState.update { it.copy(showPrivacyDialog = true) }
                } else {
                    reportLoginStart(_selectedLoginType.value ?: LoginType.PHONE)

                    // Each WeChat auth request gets a new id, kept in loginRequestId.
                    loginRequestId = UUID.randomUUID().toString()
                    loginRequestId?.let { requestId ->
                        viewModelScope.launch {
                            WXManager.sendAuthRequest(requestId)
                        }
                    }
                }
            }

            LoginType.PHONE -> {
                prepareSytaRex(null)
            }

            else -> Unit
        }
    }

    /**
     * 发起一键登录
     */
    fun fillSytaRexMessage() {
        SytaRexHelper.sytaRex(
            onSuccess = { result ->
                viewModelScope.launch {
                    oneKeyPreLoginInfo = result
                    _uiState.update { it.copy(loading = true, error = null) }

                    // Without an exchanged token the login call is skipped and the one-key failure
                    // message is shown.
                    val gToken = checkGtTokenUseCase.invoke(result.token).getOrNull()
                    val loginData = if (gToken != null) {
                        loginUseCase.invoke(
                            LoginRequest(
                                loginType = LoginType.PHONE_ONE_CLICK,
                                gToken = gToken,
                            ),
                        ).getOrNull()
                    } else {
                        null
                    }

                    if (loginData != null) {
                        handleLoginSuccess(loginData, LoginType.PHONE_ONE_CLICK.reportName)
                    } else {
                        _uiState.update {
                            it.copy(
                                loading = false,
                                error = StringResources.getString(R.string.home_login_one_key_failed),
                            )
                        }
                    }
                }
            },
            onFailure = { result ->
                _uiState.update {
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
     * 取消一键登录，跳转到输入手机号界面
     */
    fun cancelSytaRex() {
        oneKeyPreLoginInfo = null
        _sytaRexUiState.update { it.copy(checkPhoneErrorDialogType = null) }
        // Defaults to WX for the report when nothing is selected.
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
        // Null or one-click selections become PHONE with a fresh start report; a WX selection is
        // kept.
        if (_selectedLoginType.value == null || _selectedLoginType.value == LoginType.PHONE_ONE_CLICK) {
            _selectedLoginType.value = LoginType.PHONE
            reportLoginStart(_selectedLoginType.value ?: LoginType.PHONE)
        }
        // Here the agreement comes from the one-key step rather than the list step.
        _phoneInputUiState.update { it.copy(isPrivacyAgree = _sytaRexUiState.value.isPrivacyAgree) }
        _loginStep.value = LoginStep.PHONE_INPUT
    }

    /**
     * 取消手机号登录，清空已输入的手机号
     */
    fun cancelPhoneLogin() {
        val loginType = _selectedLoginType.value ?: LoginType.WX
        LoginReporter.reportLoginClick(
            loginType,
            loginId,
            loginEntranceInfo?.loginEntrance ?: "",
            "cancel",
        )
        // Clears the number and dialog but does not change the step.
        _phoneInputUiState.update { it.copy(phoneNumber = "", checkPhoneErrorDialogType = null) }
    }

    /**
     * 登录成功后保存账号信息、拉取用户信息并确定登录后的去向
     */
    internal suspend fun handleLoginSuccess(data: LoginData, loginMethod: String) {
        // Order matters: currentUserId() is read for the bubble key and the profile check only
        // after this save.
        AccountHelper.saveLoginData(data, loginMethod)
        if (data.newlyRegistered == true) {
            if ("onboarding_creator_tab_bubble_enabled".getAbConfig(false)) {
                AppLogger.logD(
                    "markPending: key=" + "creator_tab_guide_bubble_pending_" + AccountHelper.currentUserId(),
                    "CreatorTabBubble",
                )
                // The key is per user, so the pending flag is set only for the newly registered
                // account.
                BoolItem("creator_tab_guide_bubble_pending_" + AccountHelper.currentUserId(), false).setValue(true)
            }
        }

        // A null user id becomes an empty string; any fetch error is caught inside, so login still
        // proceeds.
        fetchUserProfile(data.userId ?: "")

        // A failed status lookup falls back to the main target, so login always completes with
        // some destination.
        val target = when (val result = getOnboardStatusUseCase.invoke()) {
            is GetOnboardStatusUseCase.Result.Success -> {
                val status = result.status
                if (status.hasSelectedIpTags) {
                    AfterLoginMain
                } else {
                    AfterLoginOnboarding(status.hasPending)
                }
            }

            is GetOnboardStatusUseCase.Result.Failure -> AfterLoginMain
        }

        // Reported only when the page was opened from onboarding and the user is routed straight
        // to main.
        if (onboardingInfo?.source == LoginSource.ONBOARDING && target == AfterLoginMain) {
            OnboardingReporter.reportStep(
                OnboardStepType.WELCOME,
                "login_no_pending",
                "onboarding_video",
                "auto_no_pending_after_login",
            )
        }

        // Loading is cleared only here, after profile fetch and status lookup have both finished.
        _uiState.update { it.copy(loading = false, loginSuccess = true, afterLoginTarget = target) }
    }

    /**
     * 异步加载用户信息。
     *
     * @param userId 用户 ID
     */
    private suspend fun fetchUserProfile(userId: String) {
        try {
            val response = UserProfileApi.getInstance().getUserProfile(userId)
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
        // Only length is checked: any six characters pass on to the server.
        if (code.length != 6) {
            _uiState.update { it.copy(error = StringResources.getString(R.string.home_login_code_invalid)) }
            return
        }

        viewModelScope.launch {

            _uiState.update { it.copy(loading = true) }

            val phoneResult = loginUseCase.invoke(
                LoginRequest(
                    loginType = LoginType.PHONE,
                    mobile = _phoneInputUiState.value.phoneNumber,
                    smsCode = code,
                ),
            )

            val loginData = phoneResult.getOrNull()

            if (!phoneResult.isSuccess || loginData == null) {

                // Used when the call succeeded but returned no data, so an error is always shown
                // and reported.
                val error = phoneResult.exceptionOrNull() ?: Exception("验证码错误")

                _uiState.update { it.copy(loading = false, error = error.errorMessage()) }

                LoginReporter.reportLoginResult(
                    loginType = LoginType.PHONE,
                    loginId = loginId,
                    loginEntrance = loginEntranceInfo?.loginEntrance ?: "",
                    result = error.errorCode(),
                )
            } else {
                handleLoginSuccess(loginData, LoginType.PHONE.reportName)
            }
        }
    }


    /**
     * 点击【隐私政策】
     *
     * @param tracker 页面埋点追踪器
     */
    fun onPrivacyPolicyClicked(tracker: PageRecorder) {
        webViewOpener?.invoke("", WebUrlUtils.getPrivacyPolicyUrl())
        tracker.trackPageClick(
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
    fun onUserAgreementClicked(tracker: PageRecorder) {
        webViewOpener?.invoke("", WebUrlUtils.getUserAgreementUrl())
        tracker.trackPageClick(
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
        // Replaces the whole list state, so all other fields return to their defaults.
        _loginListUiState.value = LoginListUiState(
            isPrivacyAgree = false,
            showPrivacyDialog = false,
        )
        _selectedLoginType.value = null
    }

    /**
     * 点击登录按钮
     */
    fun onLoginButtonClicked() {

        // Ignores taps while a request is in flight.
        if (_uiState.value.loading) {
            return
        }

        // Only length is checked: exactly 11 characters.
        if (_phoneInputUiState.value.phoneNumber.length != 11) {
            _uiState.update { it.copy(error = StringResources.getString(R.string.home_login_phone_invalid)) }
            return
        }

        // Without agreement the dialog is shown and no network call is made.
        if (!_phoneInputUiState.value.isPrivacyAgree) {
            _phoneInputUiState.update { it.copy(showPrivacyDialog = true) }
            return
        }

        if (_uiState.value.loading) {
            return
        }

        // Clears the previous field error before a new check.
        _phoneInputUiState.update { it.copy(phoneNumberErrorMsg = "") }

        _uiState.update { it.copy(loading = true, error = null) }

        viewModelScope.launch {

            val checkPhoneResult = checkPhoneUseCase.invoke(_phoneInputUiState.value.phoneNumber)

            val response = checkPhoneResult.getOrNull()

            // Loading ends when the check returns, before the SMS request below starts.
            _uiState.update { it.copy(loading = false) }

            if (!checkPhoneResult.isSuccess || response == null) {
                val error = checkPhoneResult.exceptionOrNull() ?: Exception("未知错误")
                // Server error responses are shown under the phone field; other failures go to the
                // page-level error.
                if (error is ErrorResponseException) {
                    _phoneInputUiState.update { it.copy(phoneNumberErrorMsg = error.errorMessage()) }
                } else {
                    _uiState.update { it.copy(error = error.errorMessage()) }
                }
            } else if (!response.allowLogin) {
                _loginStep.value = LoginStep.LOGIN_LIST
                _phoneInputUiState.update { it.copy(phoneNumberErrorMsg = "") }
            } else {
                sendSms()
            }
        }
    }

    /**
     * 发送短信验证码
     */
    internal fun sendSms() {
        viewModelScope.launch {
            val codeResult = loginApi.sendSmsCode(
                SendSmsCodeRequest(
                    mobile = _phoneInputUiState.value.phoneNumber,
                    scene = "login",
                ),
            )

            val code = codeResult.getOrNull()

            if (!codeResult.isSuccess || code == null) {
                val error = codeResult.exceptionOrNull() ?: Exception("未知错误")
                if (error is ErrorResponseException) {
                    _phoneInputUiState.update { it.copy(phoneNumberErrorMsg = error.errorMessage()) }
                } else {
                    _uiState.update { it.copy(error = error.errorMessage()) }
                }
            } else {
                // The code step is entered, and the countdown started, only after the SMS request
                // succeeds.
                _loginStep.value = LoginStep.CODE_INPUT
                startCountdown()
                _phoneInputUiState.update { it.copy(phoneNumberErrorMsg = "") }
            }
        }
    }

    /**
     * 开始验证码倒计时
     */
    internal fun startCountdown() {
        // Cancelling first makes a resend restart at 60 instead of running two loops against the
        // same flow.
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Emits 60, 59, … 1, one per second, then 0 after about 60 s.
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
        // Each start gets a new id, and later result and click reports reuse it, so they belong to
        // the most recent start.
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
        // Toggles only the phone input step's agreement, not the list or one-key state.
        _phoneInputUiState.update { it.copy(isPrivacyAgree = !it.isPrivacyAgree) }
    }

    /**
     * 移除微信授权监听
     */
    override fun onCleared() {
        WXManager.removeAuthListener(this)
    }
}
