package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Singleton event with no payload; any two submit events compare equal.
 */
data object QuickCreateSubmitEvent : LibraryEvent {
    override fun toString(): String = "QuickCreateSubmit"
}
