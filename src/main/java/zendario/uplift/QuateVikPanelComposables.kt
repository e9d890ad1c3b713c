/*
 * Keeps two reusable composable lambdas as fields of one singleton object, so every caller gets
 * the same lambda instances instead of building new ones. The preview lambda runs inside an
 * animated-content scope and picks its content by whether the URL list is empty. The grid-item
 * lambda draws a small centred progress spinner in a full-width cell.
 */
package zendario.uplift

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kert.AppTheme

/**
 * 风格面板中复用的 composable lambda：预览内容与加载更多指示器。
 */
internal object QuateVikPanelComposables {

    /**
     * For example, an empty list shows PreviewPlaceholder, while a list with one or more URLs goes
     * to QuateVikPreviewRow.
     */
    val previewContentLambda: @Composable (AnimatedContentScope.(List<String>) -> Unit) = { urls ->
        if (urls.isNotEmpty()) {
            QuateVikPreviewRow(urls)
        } else {
            PreviewPlaceholder()
        }
    }

    /**
     * The cell takes the full grid width with 12 dp of vertical padding, so the 20 dp spinner with
     * its 2 dp stroke sits centred in it.
     */
    val itemContentLambda: @Composable LazyGridItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = AppTheme.colors.primary,
                strokeWidth = 2.dp
            )
        }
    }
}
