/*
 * Role library action that carries the RoleSaveOutcome of a save.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleSaved(
    val outcome: RoleSaveOutcome
) : RoleLibraryAction
