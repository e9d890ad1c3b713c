/*
 * Renders one search result as a story card in a lazy grid. The grid calls the instance with an
 * index, which picks the item, converts it to card data and attaches a remembered click handler.
 */
package app.feed

import app.compose2.debugTestTag
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.model2.ItemInfo
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryClickAction
import home.feed.widget.BaseStoryCard
import home.feed.widget.toBaseStoryCardData

class GridItemContent(
    private val items: List<ItemInfo>,
    private val onCardClick: () -> Unit,
    private val viewModel: SearchViewModel
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        val cardData = item.toBaseStoryCardData()
        // Keyed on all three inputs, so the handler is rebuilt only when the callback, view model
        // or item changes.
        val onClick = remember(onCardClick, viewModel, item) {
            RoleLibraryClickAction(onCardClick, viewModel, item, 14)
        }
        BaseStoryCard(
            modifier = Modifier.debugTestTag("search_content_${item.source}"),
            cardData = cardData,
            showPlayCount = false,
            showCreator = true,
            onClick = onClick
        )
    }
}
