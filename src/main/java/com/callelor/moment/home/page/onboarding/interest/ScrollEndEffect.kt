/*
 * While loading is in progress, waits one frame and calls onReachedEnd if the content cannot
 * scroll.
 */
package com.callelor.moment.home.page.onboarding.interest

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.withFrameNanos

private class ScrollEndEffect(
    private val viewModel: InterestScreenState,
    private val scrollState: ScrollState,
    private val onReachedEnd: () -> Unit,
) {
    suspend fun run() {
        if (viewModel.loadState !is LoadingState) return
        // The frame wait lets layout settle maxValue first; 0 means the content fits without
        // scrolling.
        withFrameNanos(::noOpFrameCallback)
        if (scrollState.maxValue == 0) {
            onReachedEnd()
        }
    }

    companion object {
        private fun noOpFrameCallback(nanos: kotlin.Long) {}
    }
}
