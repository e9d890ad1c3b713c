/*
 * Plain id-and-name pair for a role category; equality compares both fields.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleCategory(
    val id: String,
    val name: String,
)
