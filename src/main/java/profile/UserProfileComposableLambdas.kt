/*
 * Supplies grid cell content for an empty profile: one header card and padded placeholder story
 * cards. The getters wrap these composables as lambdas that take the grid item scope, plus an
 * index for story cells.
 */
package profile

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.sticker.UserProfileEmptyHeaderCard
import home.feed.widget.BaseStoryEmptyCard

/**
 * Composable grid items for the empty user profile: the header card and
 * the placeholder story cards.
 */
object UserProfileComposableLambdas {

    @Composable
    fun emptyHeaderItem(scope: LazyGridItemScope) {
        UserProfileEmptyHeaderCard()
    }

    @Composable
    fun emptyStoryItem(scope: LazyGridItemScope, index: Int) {
        // Every placeholder looks the same whatever its index, with 4.dp of padding on each side.
        BaseStoryEmptyCard(modifier = Modifier.padding(4.dp))
    }

    fun getStoryItemLambda(): @Composable (LazyGridItemScope, Int) -> Unit =
        { scope, index -> emptyStoryItem(scope, index) }

    fun getHeaderItemLambda(): @Composable (LazyGridItemScope) -> Unit =
        { scope -> emptyHeaderItem(scope) }
}
