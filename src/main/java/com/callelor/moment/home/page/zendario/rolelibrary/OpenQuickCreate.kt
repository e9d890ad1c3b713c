/*
 * A RoleMarker value carrying an optional self role, possibly null.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class OpenQuickCreate(val selfRole: RoleSummary?) : RoleMarker
