/*
 * Role library action that carries the single RoleSummary a story is created from.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class CreateStory(
    val role: RoleSummary
) : RoleLibraryAction
