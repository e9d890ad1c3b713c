package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Route state for a role panel, holding its store. Data class, so panels with equal state and
 * creatorName compare equal; creatorName defaults to null.
 */
data class RolePanel(
    val state: RoleLibraryStore,
    val creatorName: String? = null,
) : RouteState
