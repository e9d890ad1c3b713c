/*
 * Prepares the login view model before the screen shows. It stores the entry parameter and
 * callbacks, sets the onboarding flag from the app flavour, then picks the login options from
 * remote config. Last, it logs a login_show event for the entrance. Each run overwrites the same
 * view-model fields and flows in place.
 */
package com.callelor.moment.home.page.login

import activity.HostActivity
import analytics.AppLogEventBuilder
import com.callelor.moment.common.bean.login.LoginType
import app.config.ConfigManager
import app.config3.AppFlavorConfig
import kotlinx.coroutines.flow.update
import app.login.PhoneLoginItem
import app.login.WxLoginItem
import app.state.model.LoginInitParam

class LoginInitAction(
    private val viewModel: LoginViewModel,
    private val initParam: LoginInitParam,
    private val loginEntrance: String,
    private val onWebViewNavigate: (String, String) -> Unit,
    private val host: HostActivity?
) {

    suspend fun execute() {
        val loginEntranceInfo = LoginTrackParam(loginEntrance)

        viewModel.onboardingInfo = initParam
        // Does nothing when no host activity was given.
        viewModel.onBackEvent = {
            host?.onBackPressedDispatcher?.onBackPressed()
        }
        viewModel.loginEntranceInfo = loginEntranceInfo
        viewModel.webViewOpener = onWebViewNavigate

        viewModel._uiState.update {
            it.copy(
                enableLoginOnboarding = !AppFlavorConfig.isLite
            )
        }

        // This is read before any update, so the fallback is the list the model held when execute
        // started.
        val defaultOptions = viewModel.loginTypes
        val loginOptions = ConfigManager.getConfigValue("login_config", "login_options") as? List<*>
        if (!loginOptions.isNullOrEmpty()) {
            // Entries that are not strings drop out, as do names that match neither the WX nor the
            // PHONE report name after trimming and lower-casing. Duplicates keep the first item
            // for each login type. If nothing survives, the defaults stay.
            val options = loginOptions.mapNotNull { option ->
                val optionName = (option as? String)
                    ?.trim()
                    ?.lowercase()

                when (optionName) {
                    LoginType.WX.reportName -> WxLoginItem
                    LoginType.PHONE.reportName -> PhoneLoginItem
                    else -> null
                }
            }.distinctBy { it.loginType }
            viewModel._loginTypes.update {
                options.ifEmpty { defaultOptions }
            }
        } else {
            viewModel._loginTypes.update {
                defaultOptions
            }
        }
        AppLogEventBuilder.create("login_show").putString("login_entrance", loginEntrance).report()
    }
}
