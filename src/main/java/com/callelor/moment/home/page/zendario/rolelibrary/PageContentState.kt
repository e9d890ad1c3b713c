package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Page state once items are shown; prints as Content.
 */
typealias PageContentState = PageState.Content
