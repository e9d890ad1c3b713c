package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kert.AppTheme as AppThemeTokens

/**
 * Draws the loading row of a lazy grid: a full-width, 64dp-high box that centres a 24dp spinner
 * drawn in the theme's primary colour with a 2dp stroke.
 */
object RoleLoadingItem {

    @Composable
    fun LazyGridItemScope.renderLoadingItem() {
        Box(
            modifier = Modifier.fillMaxWidth().height(64.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = AppThemeTokens.colors.primary,
                strokeWidth = 2.dp,
            )
        }
    }

    /**
     * Wraps renderLoadingItem in a composable lambda with a LazyGridItemScope receiver, so the row
     * can be passed where grid item content is expected.
     */
    fun getLoadingItemLambda(): @Composable LazyGridItemScope.() -> Unit = {
        renderLoadingItem()
    }
}
