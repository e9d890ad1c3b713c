package selroto.album.widget

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.usersettings.UpdateUserSettingsUseCase
import app.webview.WebUrlUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.core.Koin
import provider.ProviderHolder
import provider.Providers

/**
 * State of the on-this-day enable overlay: submits the user setting that turns on-this-day on.
 */
class SettingsViewModel : ViewModel(), ProviderHolder {
    /**
     * Starts from a new OnThisDayEnableUiState. stateFlow is a read-only view of this same flow.
     */
    val uiState = MutableStateFlow(OnThisDayEnableUiState())
    val stateFlow = uiState.asStateFlow()

    // Resolved from the root scope on first use, not at construction.
    private val navigatorDispatcher: NavigatorDispatcher by lazy { provide().get<NavigatorDispatcher>() }

    val updateUserSettingsUseCase by lazy { UpdateUserSettingsUseCase() }

    override fun provide(): Koin = Providers.defaultProvider()

    /**
     * Turns on-this-day on for the user; a second request while one is submitting is ignored.
     */
    fun enableWithPermission(source: String, onSuccess: () -> Unit) {
        if (uiState.value.isSubmitting) return
        uiState.update { it.copy(isSubmitting = true) }
        viewModelScope.launch { EnableOnThisDayAction(this@SettingsViewModel, source, onSuccess).run() }
    }

    /** Opens the privacy policy the enable description links to. */
    fun openOnThisDayAgreement() {
        navigatorDispatcher.emit(
            NavigationEvent.NavigateToWebView(
                source = "on_this_day",
                url = WebUrlUtils.getPrivacyPolicyUrl(),
                title = WebUrlUtils.PRIVACY_POLICY_NAME,
            )
        )
    }
}
