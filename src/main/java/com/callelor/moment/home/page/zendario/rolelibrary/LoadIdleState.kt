package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Append state when more pages may be loaded; prints as Idle.
 */
typealias LoadIdleState = LoadState.Idle
