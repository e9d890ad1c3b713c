package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Carries no data; equality is by type, and toString gives "QuickCreateImageClick".
 */
data object QuickCreateImageEvent : LibraryEvent {
    override fun toString(): String = "QuickCreateImageClick"
}
