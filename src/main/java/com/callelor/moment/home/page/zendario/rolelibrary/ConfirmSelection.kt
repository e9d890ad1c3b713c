/*
 * A RoleMarker value carrying a list of role summaries.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class ConfirmSelection(val roles: List<RoleSummary>) : RoleMarker
