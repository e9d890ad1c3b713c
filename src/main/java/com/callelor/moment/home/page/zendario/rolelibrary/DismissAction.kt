package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Action: dismiss the role library.
 */
data object DismissAction : RoleLibraryAction {
    override fun toString(): String = "Dismiss"
}
