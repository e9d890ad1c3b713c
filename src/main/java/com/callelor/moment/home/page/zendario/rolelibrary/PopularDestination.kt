package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Singleton tab. Any PopularDestination equals the object, the hash is constant and the string
 * form is "Popular".
 */
data object PopularDestination : RoleTab {
    override fun toString(): String = "Popular"
}
