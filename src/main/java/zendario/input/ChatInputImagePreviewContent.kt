/*
 * Renders one image preview card for a lazy-list index, with remove and retry actions built from
 * ImageDataClickAction. Each action is remembered per callback and item, so recomposition reuses
 * it until either changes.
 */
package zendario.input

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class ChatInputImagePreviewContent(
    private val items: List<ChatInputImagePreviewState>,
    private val selected: Boolean,
    private val onRemove: (ChatInputImagePreviewState) -> Unit,
    private val onRetry: (ChatInputImagePreviewState) -> Unit
) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        // Both actions use ImageDataClickAction, with 0 passed for remove and 1 for retry. Every
        // card shares the same selected flag and the ChatInputImagePreviewSize.
        ChatInputImagePreviewCard(
            index = index,
            item = item,
            selected = selected,
            onRemove = remember(onRemove, item) { ImageDataClickAction(onRemove, item, 0) },
            onRetry = remember(onRetry, item) { ImageDataClickAction(onRetry, item, 1) },
            modifier = Modifier.size(ChatInputImagePreviewSize)
        )
    }
}
