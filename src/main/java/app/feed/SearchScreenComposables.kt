/*
 * Exposes three reusable Composable lambdas for the search screen: an empty-state item for lazy
 * lists, a load-error placeholder that passes its modifier and retry callback through, and an
 * empty story card for lazy grids.
 */
package app.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.rolesearch.ui.SearchEmptyItem
import app.rolesearch.ui.SearchLoadError
import home.feed.widget.BaseStoryEmptyCard

/**
 * 搜索页复用的 Composable lambda：
 * User 列表空状态项、加载异常占位、Story 网格空状态卡片。
 */
val SearchEmptyItemLambda: @Composable LazyItemScope.(Int) -> Unit
    get() = { SearchEmptyItem() }

val SearchLoadErrorLambda: @Composable (Modifier, () -> Unit) -> Unit
    get() = { modifier, onRetry ->
        SearchLoadError(modifier, onRetry)
    }

val StoryEmptyCardItemLambda: @Composable LazyGridItemScope.(Int) -> Unit
    get() = { BaseStoryEmptyCard() }
