/*
 * Role library action that carries the single RoleSummary whose image is picked.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class PickRoleImage(
    val role: RoleSummary
) : RoleLibraryAction
