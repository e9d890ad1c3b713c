package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Page state while the first page loads; prints as Loading, the same text LoadLoadingState gives.
 */
typealias PageLoadingState = PageState.Loading
