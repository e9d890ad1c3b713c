package com.callelor.moment.home.page.zendario.rolelibrary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RoleEditorViewModel(
    private val repository: RoleApi,
    private val scope: CoroutineScope,
    initialName: String = "",
    isPublic: Boolean = true,
    private val roleId: String? = null,
    private val onRoleSaved: (RoleSummary) -> Unit = {},
) {
    // Starts with no image URL, so canSave stays false until one is set, even when initialName is
    // given.
    private val _uiState = MutableStateFlow(QuickRoleCreateUiState(
        name = initialName,
        isPublic = isPublic,
    ))
    // Read-only view for observers; only _uiState can change the state.
    val uiState: StateFlow<QuickRoleCreateUiState> = _uiState.asStateFlow()

    private var saveJob: Job? = null

    private companion object {
        const val MAX_NAME_LENGTH = 20
    }
}
