/*
 * LibraryEvent pairing a RoleSummary with a tab; an equal role and tab make equal events.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class LibraryRoleSelected(
    val role: RoleSummary,
    val tab: RoleTab,
) : LibraryEvent
