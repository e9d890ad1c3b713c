/*
 * Supplies the loading footer for the role search grid as a composable lambda on
 * LazyGridItemScope. Each call to getLoadingItemLambda returns a new lambda that draws a
 * full-width 64dp box with a centered 24dp progress indicator in the theme's primary color.
 */
package app.rolesearch.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kert.AppTheme

internal object RoleSearchLoadingItem {
    fun getLoadingItemLambda(): @Composable androidx.compose.foundation.lazy.grid.LazyGridItemScope.() -> Unit {
        return {
            loadingItem()
        }
    }

    @Composable
    private fun androidx.compose.foundation.lazy.grid.LazyGridItemScope.loadingItem() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = AppTheme.colors.primary
            )
        }
    }
}
