/*
 * Supplies the grid item content for an empty draft slot.
 */
package com.callelor.moment.home.page.draft

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import home.feed.widget.BaseStoryEmptyCard

/**
 * The Int index is ignored, so every slot draws the same card with 4dp padding.
 */
object DraftEmptyCardItems {
    /** 网格中的空位占位卡片 */
    val getEmptyCardLambda: @Composable LazyGridItemScope.(Int) -> Unit = { _ ->
        BaseStoryEmptyCard(modifier = Modifier.padding(4.dp))
    }
}
