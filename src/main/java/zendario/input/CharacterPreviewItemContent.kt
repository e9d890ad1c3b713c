/*
 * Renders one character preview card for a lazy-list index, taking the item from items and routing
 * its click to onClick through a remembered CharacterItemClickAction.
 */
package zendario.input

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.callelor.moment.common.bean.character.CharacterItem

internal class CharacterPreviewItemContent(
    private val items: List<CharacterItem>,
    private val selected: Boolean,
    private val onClick: (CharacterItem) -> Unit
) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within items, so an item count larger than the list throws here.
        val item = items[index]
        // The click action is remembered per onClick and item and rebuilt only when one of them
        // changes. selected is the same for every card.
        CharacterItemPreviewCard(
            index = index,
            item = item,
            selected = selected,
            onClick = remember(onClick, item) { CharacterItemClickAction(onClick, item, 0) },
            modifier = Modifier.size(ChatInputImagePreviewSize)
        )
    }
}
