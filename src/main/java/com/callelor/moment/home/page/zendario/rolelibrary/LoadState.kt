package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * State of loading a page's further items.
 */
sealed interface LoadState {
    data object Idle : LoadState
    data object Loading : LoadState
    data object End : LoadState

    /**
     * 错误状态
     */
    data class Error(val message: String) : LoadState
}
