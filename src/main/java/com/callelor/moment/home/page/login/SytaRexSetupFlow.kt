/*
 * Starts a one-key login through OneKeyLoginManager, using Android views kept in Compose state
 * holders. run does nothing while loading is already true or while any of the five view holders is
 * still null, so it can be called again until all views exist. Once those checks pass it sets
 * loading and passes the views and two callbacks to the manager, together with ready and error
 * handlers built by LoginEventHandler. The privacy callback records an analytics event and then
 * gates the login: it throws IllegalStateException if privacy is not agreed, after asking for the
 * dialog. It also throws if pre-login data is unavailable, after switching to phone input.
 * Otherwise it makes sure a login type is set and turns on view-model loading. onUiError turns
 * that loading off.
 */
package com.callelor.moment.home.page.login

import android.app.Activity
import android.widget.CheckBox
import android.widget.TextView

import androidx.compose.runtime.MutableState

import com.callelor.moment.common.bean.login.LoginType
import com.callelor.moment.home.R

import lacp.AppLogger
import onekey.OneKeyLoginManager
import psyl.SytaRexParam
import app.util2.StringResources
import analytics.PageRecorder
import kotlinx.coroutines.flow.update

internal class SytaRexSetupFlow(
    private val activity: Activity,
    private val viewModel: LoginViewModel,
    private val loadingState: MutableState<Boolean>,
    private val titleViewState: MutableState<TextView?>,
    private val subtitleViewState: MutableState<TextView?>,
    private val oneKeyButtonState: MutableState<TextView?>,
    private val agreementBoxState: MutableState<CheckBox?>,
    private val otherLoginViewState: MutableState<TextView?>,
    private val analyticsTracker: PageRecorder?
) {
    suspend fun run() {
        // This guard blocks a second setup while one is under way; within this class loadingState
        // is only ever set to true.
        if (loadingState.value) {
            return
        }
        if (titleViewState.value == null) {
            return
        }
        if (subtitleViewState.value == null) {
            return
        }
        if (oneKeyButtonState.value == null) {
            return
        }
        if (agreementBoxState.value == null) {
            return
        }
        if (otherLoginViewState.value == null) {
            return
        }
        // Loading is set only after every check passes, so an early return leaves it false and a
        // later call can try again.
        loadingState.value = true
        val sytaRexParam = SytaRexParam(
            activity = activity,
            titleTextView = titleViewState.value,
            subTitleTextView = subtitleViewState.value,
            oneKeyButton = oneKeyButtonState.value,
            privacyCheckBox = agreementBoxState.value,
            otherMethodTextView = otherLoginViewState.value,
            onPrivacyAgreed = {
                analyticsTracker?.trackEvent(
                    "phone_verify_login_direct",
                    mapOf("login_entrance" to (viewModel.loginEntranceInfo?.loginEntrance ?: ""))
                )
                if (!viewModel._sytaRexUiState.value.isPrivacyAgree) {
                    // The dialog flag is set before throwing so the UI can ask for agreement; the
                    // exception carries the localized agree-first text.
                    viewModel._sytaRexUiState.update { it.copy(showPrivacyDialog = true) }
                    throw IllegalStateException(StringResources.getString(R.string.home_login_agree_first))
                }
                if (!OneKeyLoginManager.isPreLoginAvailable()) {
                    // The view model is sent to phone input before the error is logged under the
                    // LoginViewModel tag and thrown.
                    viewModel.handleSytaRexJumpToPhoneInput()
                    AppLogger.logE("\u9884\u53d6\u53f7\u6570\u636e\u4e0d\u53ef\u7528,\u8df3\u8f6c\u5230\u8f93\u5165\u624b\u673a\u53f7\u9875\u9762", "LoginViewModel")
                    throw IllegalStateException(StringResources.getString(R.string.home_login_pre_login_unavailable))
                }
                if (viewModel.currentLoginType.value == null) {
                    // A type is only set when none is chosen yet, defaulting to PHONE_ONE_CLICK;
                    // an existing type is left unchanged.
                    viewModel.currentLoginType.update { LoginType.PHONE_ONE_CLICK }
                    viewModel.switchLoginType(viewModel.currentLoginType.value ?: LoginType.PHONE_ONE_CLICK)
                }
                viewModel.uiState.update { it.copy(loading = true) }
            },
            onUiError = { error: String ->
                viewModel.uiState.update { it.copy(loading = false) }
                AppLogger.logD("handleSytaRexUiError: $error", "LoginViewModel")
            }
        )
        // Both LoginEventHandler factories take the view model and return the ready and error
        // callbacks the manager uses.
        OneKeyLoginManager.loginWithOneKey(
            sytaRexParam,
            LoginEventHandler.onSytaRexReady(viewModel),
            LoginEventHandler.onSytaRexError(viewModel)
        )
    }
}
