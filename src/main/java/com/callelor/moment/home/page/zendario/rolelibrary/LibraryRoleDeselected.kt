/*
 * Same fields as LibraryRoleSelected, but a separate LibraryEvent type, so a type check tells them
 * apart.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class LibraryRoleDeselected(
    val role: RoleSummary,
    val tab: RoleTab,
) : LibraryEvent
