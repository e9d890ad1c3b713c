package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Carries no visibility flag; equality is by type.
 */
data object QuickCreateVisibleEvent : LibraryEvent {
    override fun toString(): String = "QuickCreateVisible"
}
