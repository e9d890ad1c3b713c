/*
 * A RoleMarker value that carries exactly one role summary.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class OpenOwnerPanel(val role: RoleSummary) : RoleMarker
