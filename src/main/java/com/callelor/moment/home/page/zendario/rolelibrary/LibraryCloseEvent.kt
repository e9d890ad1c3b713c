package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Singleton event matched by type; logs as "LibraryCloseClick", not the class name.
 */
data object LibraryCloseEvent : LibraryEvent {
    override fun toString(): String = "LibraryCloseClick"
}
