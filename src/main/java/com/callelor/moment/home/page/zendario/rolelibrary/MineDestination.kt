package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Singleton tab. Equality goes by type, so any MineDestination equals the object and hashes to
 * the same constant.
 */
data object MineDestination : RoleTab {
    override fun toString(): String = "Mine"
}
