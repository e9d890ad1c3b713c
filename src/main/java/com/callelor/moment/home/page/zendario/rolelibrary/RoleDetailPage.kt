/*
 * Pairs a role detail with a has-next flag and an optional next cursor.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleDetailPage(
    val detail: RoleDetail,
    val hasNext: Boolean,
    val nextCursor: String?
)
