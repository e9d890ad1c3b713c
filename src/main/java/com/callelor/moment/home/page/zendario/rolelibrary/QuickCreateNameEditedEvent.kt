package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Carries no name text and only signals an edit; equality is by type.
 */
data object QuickCreateNameEditedEvent : LibraryEvent {
    override fun toString(): String = "QuickCreateNameEdited"
}
