package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Role tab destinations: Mine, Popular and one per category. It has no members.
 */
sealed interface RoleTab
