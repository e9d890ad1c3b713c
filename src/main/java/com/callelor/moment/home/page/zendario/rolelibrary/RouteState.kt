package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Routes of the role library flow: the library, a role panel or quick create.
 */
sealed interface RouteState
