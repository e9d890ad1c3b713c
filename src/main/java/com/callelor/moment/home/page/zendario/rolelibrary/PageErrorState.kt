package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * The first page failed with the message to show and there is no content to keep.
 */
typealias PageErrorState = PageState.Error
