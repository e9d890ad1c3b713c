/*
 * Wraps a lazy grid's state so that invoking it jumps the grid straight to its first item.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.lazy.grid.LazyGridState

private class ScrollToTopEffect(private val state: LazyGridState) {
    suspend operator fun invoke() {
        state.scrollToItem(index = 0)
    }
}
