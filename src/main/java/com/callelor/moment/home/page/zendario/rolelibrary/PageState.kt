package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * State of a page's first load.
 */
sealed interface PageState {
    data object Idle : PageState
    data object Loading : PageState
    data object Content : PageState
    data object Empty : PageState

    /**
     * The load failed; message is the text to show.
     */
    data class Error(val message: String) : PageState
}
