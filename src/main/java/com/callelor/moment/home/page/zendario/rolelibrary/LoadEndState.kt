package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Append state once no further page exists; prints as End.
 */
typealias LoadEndState = LoadState.End
