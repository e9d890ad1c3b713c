/*
 * LibraryEvent carrying a tab; isSelfImage is false unless the caller passes true.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class LibraryCreateRoleClick(
    val tab: RoleTab,
    val isSelfImage: Boolean = false,
) : LibraryEvent
