/*
 * Renders a one-tap phone login page in Compose that hosts native Android views (two labels, the
 * login button, a checkbox and the agreement text) through AndroidView, and hands all five to the
 * view model once they exist. It reads three view model flows: the general login state drives the
 * loading dialog, the screen state holds consent, dialog flags and pre-login data, and the
 * selected login type picks the title. Each AndroidView stores its view in remembered state when
 * created and clears it on release, and those assignments re-run the binding effect. Two overlays
 * follow: an agreement dialog whose agree action records consent and clicks the native login
 * button, and a phone-exists dialog.
 */
package com.callelor.moment.home.page.login

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewModelScope
import analytics.PageRecorder
import analytics.rememberPageTracker
import com.callelor.moment.common.bean.login.LoginType
import com.callelor.moment.common.bean.login.isBindType
import com.callelor.moment.home.R
import com.callelor.moment.common.R as CommonR
import compose.widget.BottomButton
import compose.widget.StandardDialogButton
import compose.widget.LoadingDialog
import drawable.Dimens
import app.compose2.debounceClick
import app.compose2.debugTestTag
import navigation.overlay.CommonHorizontalOverlayEx
import kert.AppTheme
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * source and pageName key the page tracker, and entrySource is reported under "login_entrance";
 * the same tracker is passed to every view model call on this screen.
 */
@Composable
fun SytaRexScreen(
    source: String,
    entrySource: String,
    pageName: String,
    viewModel: LoginViewModel
) {
    // 页面级埋点
    val vPageTracker: PageRecorder =
        rememberPageTracker(pageName, source) { mapOf("login_entrance" to entrySource) }
    // Only the loading flag of this general login state is used here.
    val uiLoginState by viewModel.uiState.collectAsState()
    val uiState by viewModel.sytaRexUiState.collectAsState()
    // Read on every recomposition, so both the checkbox factory and its update lambda push the
    // current consent into the native CheckBox.
    val isAgreeChecked = uiState.isPrivacyAgree

    // 登录类型，绑定手机号时为绑定类型
    val selectedLoginType by viewModel.selectedLoginType.collectAsState()

    // 是否展示隐私授权弹窗
    val showPrivacyAuthorize = uiState.showPrivacyDialog
    // Null when the composition context is not an Activity; the binding effect then returns early
    // every time, so the native views are never handed over.
    val activity = LocalContext.current as? Activity

    // Each holder is Compose state, so setting or clearing it from an AndroidView factory or
    // onRelease changes a key of the LaunchedEffect below and restarts it.
    var privacyTextView1 by remember { mutableStateOf<TextView?>(null) }
    var privacyTextView2 by remember { mutableStateOf<TextView?>(null) }
    var privacyTextView3 by remember { mutableStateOf<TextView?>(null) }
    var fullAuthButtonWithCheckBox by remember { mutableStateOf<CheckBox?>(null) }
    var fullAuthButtonTextView by remember { mutableStateOf<TextView?>(null) }

    // Set only to true in this code, so once the views are bound the effect's guard returns early
    // on every later restart.
    var handlerReady by remember {
        mutableStateOf(false)
    }
    // The effect restarts whenever any key changes; the early returns below skip binding until all
    // five views are non-null, so the restart caused by the last factory assignment is the one
    // that binds.
    LaunchedEffect(
        handlerReady,
        privacyTextView1,
        privacyTextView2,
        privacyTextView3,
        fullAuthButtonWithCheckBox,
        fullAuthButtonTextView,
    ) {
        // 所有原生视图就绪后交给 ViewModel 处理一键登录
        if (activity == null || handlerReady) return@LaunchedEffect
        // The holders map by position: privacyTextView1 goes in as the phone view,
        // privacyTextView2 as the slogan view, privacyTextView3 as the login button, and
        // fullAuthButtonTextView as the privacy view.
        val phoneView = privacyTextView1 ?: return@LaunchedEffect
        val sloganView = privacyTextView2 ?: return@LaunchedEffect
        val loginButton = privacyTextView3 ?: return@LaunchedEffect
        val checkBox = fullAuthButtonWithCheckBox ?: return@LaunchedEffect
        val privacyView = fullAuthButtonTextView ?: return@LaunchedEffect
        viewModel.bindSytaRexViews(
            activity,
            phoneView,
            sloganView,
            loginButton,
            checkBox,
            privacyView,
            vPageTracker
        )
        // Changing this key restarts the effect once more, and that run returns at the guard.
        handlerReady = true
    }

    // The spacers weighted 1f above and 2f below split the leftover height 1:2; with 300px free,
    // 100px goes above the login block and 200px below it.
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        Box(modifier = Modifier.fillMaxWidth().weight(1f))

        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        ) {
            // Header, button column and agreement row are chained top to bottom: each links its
            // top to the bottom of the previous one.
            val (headerRef, loginButtonRef, privacyRef) = createRefs()
            // Native views take ARGB ints, so theme colors are converted here; a theme change
            // recomposes this scope and the update lambdas reapply the new values.
            val primaryArgb = AppTheme.colors.textPrimary.toArgb()
            val secondaryArgb = AppTheme.colors.textSecondary.toArgb()
            val tertiaryArgb = AppTheme.colors.textTertiary.toArgb()
            val buttonTextArgb = AppTheme.colors.textInverse.toArgb()

            Column(
                modifier = Modifier
                    .constrainAs(headerRef) {
                        // Linking both start and end to the parent centers the header
                        // horizontally.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 头部标题
                val titleDesStr = if (!selectedLoginType.isBindType()) {
                    // Bind login types show the bind-phone hint; every other type shows the
                    // one-key title.
                    stringResource(R.string.home_login_one_key_phone)
                } else {
                    stringResource(R.string.home_login_bind_phone_hint)
                }

                Text(
                    text = titleDesStr,
                    color = AppTheme.colors.textPrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center
                )

                // Only the text color is set in this code; update reapplies it so the label
                // follows theme changes.
                AndroidView(
                    factory = { context ->
                        TextView(context).apply {
                            setTextColor(primaryArgb)
                        }.also {
                            privacyTextView1 = it
                        }
                    },
                    modifier = Modifier.debugTestTag("login_onetap_phone_label"),
                    onRelease = { privacyTextView1 = null },
                    update = { it.setTextColor(primaryArgb) }
                )

                // Second label, styled with the tertiary color and reapplied on each update in the
                // same way.
                AndroidView(
                    factory = { context ->
                        TextView(context).apply {
                            setTextColor(tertiaryArgb)
                        }.also {
                            privacyTextView2 = it
                        }
                    },
                    onRelease = { privacyTextView2 = null },
                    update = { it.setTextColor(tertiaryArgb) }
                )
            }

            Column(
                modifier = Modifier
                    .constrainAs(loginButtonRef) {
                        top.linkTo(headerRef.bottom)
                    }
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The GradientDrawable needs pixels, so 28dp is converted with the current
                // density; at a density of 3.0 this gives 84px.
                val cornerRadius = with(LocalDensity.current) { 28.dp.toPx() }

                // 一键登录按钮
                AndroidView(
                    factory = { context ->
                        TextView(context).apply {
                            // A new drawable is built both here and in update, so the button
                            // background picks up a new primary color after a theme change.
                            background = createRoundRectStateListDrawable(primaryArgb, cornerRadius)
                            setTextColor(buttonTextArgb)
                        }.also {
                            privacyTextView3 = it
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(Dimens.commonBottomButtonHeight)
                        .debugTestTag("login_onetap_button"),
                    onRelease = { privacyTextView3 = null },
                    update = {
                        it.setTextColor(buttonTextArgb)
                        it.background = createRoundRectStateListDrawable(primaryArgb, cornerRadius)
                    }
                )

                // The secondary button bypasses the native views and routes straight to the view
                // model's phone-input handler with the page tracker.
                BottomButton(
                    modifier = Modifier.debugTestTag("login_onetap_other_phone_button"),
                    primary = false,
                    forceEnabled = true,
                    buttonText = stringResource(R.string.home_login_other_phone),
                    secondaryTextColor = AppTheme.colors.textAccent,
                    onClick = {
                        viewModel.handleSytaRexJumpToPhoneInput(vPageTracker)
                    }
                )
            }

            // 协议勾选区
            Row(
                modifier = Modifier
                    .padding(horizontal = 28.dp)
                    .constrainAs(privacyRef) {
                        top.linkTo(loginButtonRef.bottom)
                    }
                    .debounceClick {
                        // Tapping anywhere in the row flips consent in the screen state; the
                        // checkbox does not store it itself and only mirrors isAgreeChecked
                        // through its update lambda.
                        viewModel._sytaRexUiState.update {
                            it.copy(isPrivacyAgree = !it.isPrivacyAgree)
                        }
                    }
                    .padding(vertical = 12.dp),
                verticalAlignment = Alignment.Top
            ) {
                AndroidView(
                    factory = { context ->
                        CheckBox(context).apply {
                            isChecked = isAgreeChecked
                            // ColorStateList uses the first matching state set: checked selects
                            // the primary color, and the empty set matches every other state,
                            // selecting the secondary color.
                            buttonTintList = ColorStateList(
                                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                                intArrayOf(primaryArgb, secondaryArgb)
                            )
                        }.also {
                            fullAuthButtonWithCheckBox = it
                        }
                    },
                    modifier = Modifier
                        .size(16.dp)
                        .debugTestTag("login_onetap_privacy_checkbox"),
                    onRelease = { fullAuthButtonWithCheckBox = null },
                    update = {
                        it.isChecked = isAgreeChecked
                        it.buttonTintList = ColorStateList(
                            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                            intArrayOf(primaryArgb, secondaryArgb)
                        )
                    }
                )

                // The spannable is rebuilt only when backgroundPrimary changes; the operator name
                // and the two ARGB colors are read at that moment and kept until the next rebuild.
                val privacyText = remember(AppTheme.colors.backgroundPrimary) {
                    // The operator link reads the screen state's current value at click time
                    // rather than the captured uiState, then opens its privacyUrl with an empty
                    // title; nothing opens when pre-login data, the URL or the opener is null.
                    PrivacyRichText.getOperatorPrivacySpannable(
                        operatorName = uiState.preLoginData?.privacyName,
                        openServiceAgreement = {
                            viewModel.onUserAgreementClicked(vPageTracker)
                        },
                        openPrivacyPolicy = {
                            viewModel.onPrivacyPolicyClicked(vPageTracker)
                        },
                        openOperatorPrivacy = {
                            viewModel._sytaRexUiState.value.preLoginData?.privacyUrl?.let { url ->
                                viewModel.webViewOpener?.invoke("", url)
                            }
                        },
                        linkColor = primaryArgb,
                        normalColor = secondaryArgb
                    )
                }

                // Setting the text in update rather than only in the factory makes a rebuilt
                // spannable reach the native view.
                AndroidView(
                    factory = { context ->
                        TextView(context).apply {
                            // Without LinkMovementMethod the clickable spans in the agreement text
                            // would not react to taps.
                            movementMethod = LinkMovementMethod.getInstance()
                        }.also {
                            fullAuthButtonTextView = it
                        }
                    },
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .debugTestTag("login_onetap_privacy_label"),
                    onRelease = { fullAuthButtonTextView = null },
                    update = { it.text = privacyText }
                )
            }
        }

        // Bottom spacer, twice the weight of the top one.
        Box(modifier = Modifier.fillMaxWidth().weight(2f))

        // The loading dialog is not closable and its dismiss callback does nothing, so it stays up
        // for as long as the view model reports loading.
        if (uiLoginState.loading) {
            LoadingDialog(
                message = stringResource(R.string.home_login_logging_in),
                closable = false,
                onDismiss = {}
            )
        }
    }

    // 协议全屏页面
    if (showPrivacyAuthorize) {
        // The full-screen agreement text uses Compose colors rather than ARGB ints and is rebuilt
        // only when either color changes.
        val normalColor = AppTheme.colors.textSecondary
        val linkColor = AppTheme.colors.textPrimary
        val agreementText = remember(normalColor, linkColor) {
            PrivacyRichText.getOperatorPrivacyRichText(
                baseColor = normalColor,
                accentColor = linkColor,
                fontSize = 15.sp,
                openServiceAgreement = {
                    viewModel.onUserAgreementClicked(vPageTracker)
                },
                openPrivacyPolicy = {
                    viewModel.onPrivacyPolicyClicked(vPageTracker)
                },
                operatorName = uiState.preLoginData?.privacyName,
                openOperatorPrivacy = {
                    viewModel._sytaRexUiState.value.preLoginData?.privacyUrl?.let { url ->
                        viewModel.webViewOpener?.invoke("", url)
                    }
                }
            )
        }
        // Reject and dismiss both clear consent and hide the dialog; agree sets consent and hides
        // it.
        CommonHorizontalOverlayEx(
            title = stringResource(R.string.home_login_agreement_title),
            message = agreementText,
            cancelText = stringResource(R.string.home_login_reject),
            cancelButton = StandardDialogButton.cancel().copy(testTag = "login_privacy_reject_button"),
            confirmText = stringResource(R.string.home_login_agree),
            confirmButton = StandardDialogButton.confirm().copy(testTag = "login_privacy_agree_button"),
            onCancel = {
                viewModel._sytaRexUiState.update {
                    // Rejecting leaves the user on the page with the checkbox unchecked.
                    it.copy(isPrivacyAgree = false, showPrivacyDialog = false)
                }
            },
            onConfirm = {
                // 同意协议后自动点击一键登录按钮
                val loginButton = privacyTextView3
                viewModel._sytaRexUiState.update {
                    // The button reference is captured before the state update; performClick fires
                    // whatever click listener the native button carries, with consent already true
                    // in the screen state, and does nothing if the view was released.
                    it.copy(isPrivacyAgree = true, showPrivacyDialog = false)
                }
                viewModel.viewModelScope.launch {
                    loginButton?.performClick()
                }
            },
            onDismissAction = {
                viewModel._sytaRexUiState.update {
                    it.copy(isPrivacyAgree = false, showPrivacyDialog = false)
                }
            },
        )
    }

    // 手机号已存在提示
    if (uiState.checkPhoneErrorDialogType != null) {
        // Shown while the phone check reports a bound phone; cancel and back both clear it.
        CommonHorizontalOverlayEx(
            title = stringResource(R.string.home_login_phone_exists_title),
            confirmText = stringResource(R.string.home_login_phone_exists_confirm),
            cancelText = stringResource(CommonR.string.common_cancel),
            onCancel = {
                viewModel.cancelSytaRex()
            },
            onConfirm = {
                val curLoginType = viewModel.selectedLoginType.value ?: LoginType.WX
                LoginReporter.reportLoginClick(
                    curLoginType,
                    viewModel.loginId,
                    viewModel.loginEntranceInfo?.loginEntrance ?: "",
                    "login"
                )
                viewModel.viewModelScope.launch {
                    // The login-click report runs first, falling back to the WX type when no login
                    // type is selected and to an empty entrance; the login itself runs in
                    // viewModelScope, so it is not cancelled when this dialog leaves composition.
                    viewModel.loginWithExistingPhone()
                }
            },
            onDismissAction = {
                viewModel.cancelSytaRex()
            }
        )
    }
}

/**
 * 构造一个圆角纯色的 StateListDrawable，所有状态都使用 normalColor。
 */
internal fun createRoundRectStateListDrawable(
    normalColor: Int,
    cornerRadius: Float
): StateListDrawable {
    // A single rectangle shape with rounded corners of the given pixel radius, filled with one
    // solid color.
    val drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        this.cornerRadius = cornerRadius
        setColor(normalColor)
    }

    return StateListDrawable().apply {
        // StateListDrawable picks the first entry whose state set matches, and an empty set
        // matches every state, so pressed and unpressed look the same.
        addState(intArrayOf(), drawable)
    }
}
