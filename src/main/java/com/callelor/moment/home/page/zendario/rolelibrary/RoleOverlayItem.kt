package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kert.AppTheme as AppThemeTokens

/**
 * Draws a small busy indicator for lazy list items: a 62dp box that centres a 20dp spinner in the
 * theme's outline colour with a 2dp stroke.
 */
object RoleOverlayItem {

    @Composable
    fun LazyItemScope.renderOverlayItem() {
        Box(
            modifier = Modifier.size(62.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = AppThemeTokens.colors.outline,
                strokeWidth = 2.dp,
            )
        }
    }

    /**
     * Wraps renderOverlayItem in a composable lambda with a LazyItemScope receiver, so the
     * indicator can be passed as lazy list item content.
     */
    fun getOverlayItemLambda(): @Composable LazyItemScope.() -> Unit = {
        renderOverlayItem()
    }
}
