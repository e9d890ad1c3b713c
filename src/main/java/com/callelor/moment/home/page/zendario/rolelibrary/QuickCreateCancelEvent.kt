package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Singleton event with no data; equality is by type.
 */
data object QuickCreateCancelEvent : LibraryEvent {
    override fun toString(): String = "QuickCreateCancel"
}
