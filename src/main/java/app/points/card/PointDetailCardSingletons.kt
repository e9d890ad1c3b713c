/*
 * Holds one shared composable lambda that draws the empty-state item, so the same instance can be
 * passed as list item content each time.
 */
package app.points.card

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.points.PointDetailEmptyItem

/**
 * 列表空状态的单例 lambda。
 */
internal object PointDetailCardSingletons {
    /**
     * 空状态项内容的 lambda
     */
    @Composable
    fun LazyItemScope.emptyItemContent(index: Int) {
        // The index is ignored, so every empty-state slot draws the same item.
        PointDetailEmptyItem()
    }

    /**
     * 空状态项的单例 lambda
     */
    val emptyItemLambda: @Composable (LazyItemScope.(Int) -> Unit) = {
        emptyItemContent(it)
    }

}
