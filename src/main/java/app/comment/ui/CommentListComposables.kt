/*
 * Draws EmptyBlock across the full width of the parent of the enclosing lazy list item.
 */
package app.comment.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object CommentListComposables {
    @Composable
    fun LazyItemScope.emptyBlock() {
        EmptyBlock(Modifier.fillParentMaxWidth())
    }
}
