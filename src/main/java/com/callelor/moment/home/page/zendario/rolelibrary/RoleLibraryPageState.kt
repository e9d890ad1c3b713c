/*
 * Immutable snapshot of a role list with its first-load and append states and next-page cursor.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleLibraryPageState(
    val roles: List<RoleSummary> = emptyList(),
    val firstLoadState: PageState = PageState.Idle,
    val appendState: LoadState = LoadState.End,
    val nextCursor: String? = null,
    val firstPageRoleCount: Int? = null,
)
