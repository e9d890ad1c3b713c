/*
 * Immutable LibraryEvent carrying a list of role ids and a tab; equality compares both.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class LibraryConfirmed(
    val acceptedRoleIds: List<String>,
    val tab: RoleTab,
) : LibraryEvent
