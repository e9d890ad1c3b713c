package com.callelor.moment.home.page.zendario.rolelibrary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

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

    internal var saveJob: Job? = null

    /** Names longer than MAX_NAME_LENGTH are cut to it; a pending error is cleared. */
    fun updateName(name: String) {
        _uiState.update { it.copy(name = name.take(MAX_NAME_LENGTH), errorMessage = null) }
    }

    /** Sets the uploaded image the role is created with; a pending error is cleared. */
    fun updateAvatar(imageUrl: String) {
        _uiState.update { it.copy(imageUrl = imageUrl, errorMessage = null) }
    }

    fun updatePublic(isPublic: Boolean) {
        _uiState.update { it.copy(isPublic = isPublic) }
    }

    /**
     * Saves the role with the current name, image and visibility. Ignored unless canSave holds
     * and no save is running. On success onRoleSaved runs before savedOutcome is published.
     */
    fun submit() {
        val current = _uiState.value
        if (!current.canSave || saveJob?.isActive == true) {
            return
        }
        val imageUrl = current.imageUrl ?: return
        _uiState.update { it.copy(isSaving = true, errorMessage = null) }
        saveJob = scope.launch {
            val result = repository.saveRole(
                RoleSaveInput(
                    characterId = roleId,
                    name = current.name.trim(),
                    newImageUrls = listOf(imageUrl),
                    selectedImageUrl = imageUrl,
                    isPublic = current.isPublic,
                )
            )
            when (result) {
                is SuccessResult -> {
                    onRoleSaved(result.value.role)
                    _uiState.update { it.copy(isSaving = false, savedOutcome = result.value) }
                }
                is FailedResult -> _uiState.update { it.copy(isSaving = false, errorMessage = result.message) }
                else -> _uiState.update { it.copy(isSaving = false) }
            }
        }
    }

    private companion object {
        const val MAX_NAME_LENGTH = 20
    }
}
