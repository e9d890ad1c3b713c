/*
 * Holds the role panel's screen state as one immutable value, which is replaced through copy.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * selectedImageUrl defaults to the summary's cover image URL.
 */
data class RolePanelUiState(
    val summary: RoleSummary,
    val detail: RoleDetail? = null,
    val selectedImageUrl: String? = summary.coverImageUrl,
    val firstLoadState: PageState = PageIdleState,
    val appendState: LoadState = LoadEndState,
    val nextCursor: String? = null,
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
    val shouldClose: Boolean = false,
)
