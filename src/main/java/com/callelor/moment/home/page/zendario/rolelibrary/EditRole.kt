/*
 * Role library action that carries the single RoleSummary to be edited.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class EditRole(
    val role: RoleSummary
) : RoleLibraryAction
