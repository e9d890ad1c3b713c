/*
 * Role library action that carries a list of RoleSummary values.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class ConfirmSelection2(
    val roles: List<RoleSummary>
) : RoleLibraryAction
