/*
 * Renders one role cell in a lazy list. It takes the item at the given index and works out whether
 * that item is selected. It then builds the refer tags and passes both click callbacks to
 * GlobalChatFormCards.ReferStoryRoleCell.
 */
package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.zendario.keys.RoleType
import app.dispatch.StringFormatter
import app.globalchat.ItemCallbackLambda
import com.callelor.moment.home.page.zendario.data.RoleItem

private class CharacterCellItemContent(
    private val items: List<RoleItem>,
    private val selectedIndex: Int,
    private val showContainer: Boolean,
    private val onPick: (Int, RoleItem) -> Unit,
    private val onRoleSelected: (Int, RoleItem) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        val isSelected = selectedIndex == index
        // Refer is null whenever the container is hidden. An add-type item gets a fixed tag, and
        // every other item gets a tag formatted from its index.
        val refer = if (showContainer) {
            if (item.type == RoleType.TYPE_ADD) {
                "story_add_character_cell_container"
            } else {
                StringFormatter.format(index, "story_character_cell_")
            }
        } else {
            null
        }
        // Keyed remember keeps the same callback objects across recompositions. It rebuilds them
        // only when one of the listed keys, such as index or item, changes.
        GlobalChatFormCards.ReferStoryRoleCell(
            refer = refer,
            actionRefer = StringFormatter.format(index, "story_character_cell_clear_button_"),
            roleItem = item,
            isSelected = isSelected,
            showContainer = showContainer,
            onPick = remember(onPick, index, item) { ItemCallbackLambda(onPick, index, item) },
            onActionClick = remember(showContainer, isSelected, onRoleSelected, index, item) {
                RoleSelectionThunk(showContainer, isSelected, onRoleSelected, index, item)
            },
        )
    }
}
