package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Append paging failed with the message to show; the next append retries.
 */
typealias LoadErrorState = LoadState.Error
