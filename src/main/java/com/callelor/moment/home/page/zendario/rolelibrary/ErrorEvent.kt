package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * 错误状态
 */
data class ErrorEvent(val message: String) : LoadState {
    /**
     * Logs as Error(...), not the default ErrorEvent(...) name.
     */
    override fun toString(): String = "Error(message=$message)"
}
