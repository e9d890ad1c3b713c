/*
 * A page of role summaries, plus whether more follow and their cursor.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RolePage(
    val items: List<RoleSummary>,
    val hasNext: Boolean,
    val nextCursor: String?
)
