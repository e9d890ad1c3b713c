/*
 * Holds a role form's fields and save progress, and derives whether a save may start.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class QuickRoleCreateUiState(
    val name: String = "",
    val imageUrl: String? = null,
    val isPublic: Boolean = true,
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
    val savedOutcome: RoleSaveOutcome? = null,
) {
    /**
     * Whitespace-only name or image URL counts as missing, and a running save also blocks saving.
     */
    val canSave: Boolean
        get() = name.isNotBlank() && !imageUrl.isNullOrBlank() && !isSaving
}
