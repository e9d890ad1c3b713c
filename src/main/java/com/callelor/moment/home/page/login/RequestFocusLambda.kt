package com.callelor.moment.home.page.login

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

// The index only tells the call sites apart; each one just requests focus.
class RequestFocusLambda(
    private val focusRequester: FocusRequester,
    private val index: Int,
) : suspend (CoroutineScope) -> Unit {
    
    /**
     * The passed scope plays no part; focus is requested directly from the calling coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        focusRequester.requestFocus()
    }
}
