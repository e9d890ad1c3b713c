/*
 * Draws each lazy-list cell as a PreviewItem for the URL at its index; the index must lie within
 * items.
 */
package zendario.uplift

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// 预览图列表的单项内容

internal class PreviewItemContent(private val items: List<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val url = items[index]
        PreviewItem(url = url, index = index)
    }
}
