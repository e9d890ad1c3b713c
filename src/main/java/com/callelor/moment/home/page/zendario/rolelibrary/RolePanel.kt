package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Data class, so panels with equal state and creatorName compare equal; creatorName defaults to
 * null.
 */
internal data class RolePanel(
    val state: RoleLibraryState,
    val creatorName: String? = null,
) : RolePanelState
