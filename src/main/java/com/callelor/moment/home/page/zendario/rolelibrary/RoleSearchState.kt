/*
 * Holds an immutable snapshot of a role search: the words, the collected roles, first-page and
 * append status, the next cursor and the restart flag.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class RoleSearchState(
    val words: String = "",
    val roles: List<RoleSummary> = emptyList(),
    val firstLoadState: PageState = PageState.Idle,
    val appendState: LoadState = LoadState.End,
    val nextCursor: String? = null,
    val requiresRestart: Boolean = false,
)
