/*
 * Holds everything shown for one user's role library: categories, that user's roles, load and
 * append states for each list, the next page cursor, the first page's role count and whether a
 * refresh is running.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class AccountRoleSnapshot(
    val userId: String? = null,
    val categories: List<RoleCategory> = emptyList(),
    val mineRoles: List<RoleSummary> = emptyList(),
    val categoriesLoadState: PageState = PageIdleState,
    val mineLoadState: PageState = PageIdleState,
    val mineAppendState: LoadState = LoadEndState,
    val mineNextCursor: String? = null,
    val mineFirstPageRoleCount: Int? = null,
    val isMineRefreshing: Boolean = false
)
