/*
 * Describes one category tab by its id and display name.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleCategoryTab(
    val id: String,
    val name: String,
) : RoleTab {
    override fun toString(): String = "Category(id=$id, name=$name)"
}
