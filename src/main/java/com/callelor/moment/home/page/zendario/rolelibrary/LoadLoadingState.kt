package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Append state while the next page loads; prints as Loading.
 */
typealias LoadLoadingState = LoadState.Loading
