package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Action: the selection limit has been reached.
 */
data object SelectionLimitReachedAction : RoleLibraryAction {
    override fun toString(): String = "SelectionLimitReached"
}
