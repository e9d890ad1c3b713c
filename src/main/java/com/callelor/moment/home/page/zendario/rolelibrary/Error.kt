package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * PageState variant that carries only a message string.
 */
data class Error(val message: String) : PageState
