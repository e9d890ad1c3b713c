package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Page state for a load that gave no items; prints as Empty.
 */
typealias PageEmptyState = PageState.Empty
