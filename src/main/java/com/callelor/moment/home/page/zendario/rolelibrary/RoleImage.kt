/*
 * Holds one image URL with an optional integer source and an optional description.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleImage(
    val url: String,
    val source: Int?,
    val description: String?
)
