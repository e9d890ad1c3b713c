/*
 * LibraryEvent carrying a tab and a roleCount that may be null rather than a number.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class LibraryVisible(
    val tab: RoleTab,
    val roleCount: Int?,
) : LibraryEvent
