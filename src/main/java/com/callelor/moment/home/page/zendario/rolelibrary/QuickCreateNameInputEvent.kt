package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Holds no input value; all instances are equal.
 */
data object QuickCreateNameInputEvent : LibraryEvent {
    override fun toString(): String = "QuickCreateNameInput"
}
