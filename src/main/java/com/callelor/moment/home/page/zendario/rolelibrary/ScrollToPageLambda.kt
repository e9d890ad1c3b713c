/*
 * Moves a pager. Mode 0 requests a jump to targetPage unless the pager is already there. Any other
 * mode scrolls to the current page, which snaps it back to that page's start.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.pager.PagerState

class ScrollToPageLambda(
    private val mode: Int,
    private val pagerState: PagerState,
    val targetPage: Int,
) {
    suspend fun invoke() {
        when (mode) {
            0 -> {
                if (pagerState.currentPage != targetPage) {
                    pagerState.requestScrollToPage(targetPage)
                }
            }

            else -> {
                pagerState.scrollToPage(pagerState.currentPage)
            }
        }
    }

}
