package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Page state before any load; prints as Idle, the same text LoadIdleState gives.
 */
typealias PageIdleState = PageState.Idle
