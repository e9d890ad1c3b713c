/*
 * Maps each tab to the key that stores its page state, and defaults a missing page state.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * 角色库 Tab 对应的分页状态键。
 */
fun RoleTab.getKey(): String {
    return when (this) {
        PopularDestination -> "popular"
        MineDestination -> "mine"
        is RoleCategoryTab -> "category:$id"
    }
}

internal fun RoleLibraryPageState?.orEmpty(): RoleLibraryPageState {
    return this ?: RoleLibraryPageState()
}
