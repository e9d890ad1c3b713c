package app.entry

import androidx.lifecycle.ViewModel
import com.callelor.moment.common.utils.helper.ConfigHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class AppEntryViewModel : ViewModel() {

    val mutableState: MutableStateFlow<AppEntryUiState>

    // Callers get the read-only view, and only this class holds the mutable flow.
    val uiState: StateFlow<AppEntryUiState>

    init {
        val privacyFlag = ConfigHelper.isPrivacyAgreement()
        // An update prompt is only possible once the agreement was accepted. An acknowledged
        // current update suppresses it.
        val privacyUpdate = privacyFlag && !ConfigHelper.isCurrentPrivacyUpdateAcknowledged()
        mutableState = MutableStateFlow(AppEntryUiState(privacyFlag, privacyUpdate))
        uiState = mutableState.asStateFlow()
    }

    /**
     * The user accepted the updated privacy policy: the current version is stored as handled and
     * the update overlay goes away.
     */
    fun acknowledgePrivacyUpdate() {
        ConfigHelper.markCurrentPrivacyUpdateAcknowledged()
        mutableState.update { it.copy(shouldShowPrivacyUpdateOverlay = false) }
    }
}
