package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Append state after a failed load; logs as Error(message=...).
 */
typealias ErrorEvent = LoadState.Error
