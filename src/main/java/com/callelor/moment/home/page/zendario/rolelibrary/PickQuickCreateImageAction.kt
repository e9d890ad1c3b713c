package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Action: pick an image for quick create.
 */
data object PickQuickCreateImageAction : RoleLibraryAction {
    override fun toString(): String = "PickQuickCreateImage"
}
