/*
 * Singleton LibraryEvent matched by type; its text is LibraryConfirmClick.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data object LibraryConfirmEvent : LibraryEvent {
    override fun toString(): String = "LibraryConfirmClick"
}
