/*
 * Exposes settings screen state as a read-only StateFlow backed by a private MutableStateFlow. It
 * starts with dark mode off, then replaces that state once, from the stored theme preference.
 */
package app.theme2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kert.DarkModePreference
import kert.ThemeMode

class SettingViewModel: ViewModel() {

    private val _uiState = MutableStateFlow(SettingUiState())
    val uiState: StateFlow<SettingUiState> = _uiState.asStateFlow()

    init {
        // The preference is read a single time when the ViewModel is created, and nothing here
        // collects later changes.
        viewModelScope.launch {
            _uiState.value = SettingUiState(
                enableDarkMode = DarkModePreference.darkModePreference.value == ThemeMode.DARK
            )
        }
    }

}
