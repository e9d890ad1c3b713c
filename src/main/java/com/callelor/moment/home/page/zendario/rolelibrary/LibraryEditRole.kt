/*
 * LibraryEvent pairing a RoleSummary with a tab; data-class equality compares both fields.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class LibraryEditRole(
    val role: RoleSummary,
    val tab: RoleTab,
) : LibraryEvent
