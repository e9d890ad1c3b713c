/*
 * Adds the cells of a three-column character grid to a LazyGridScope, in a fixed order. A role
 * creation cell always comes first, then one cell per character, then a footer. Each character
 * cell shows its rank in the selection list and reports clicks back through the callbacks. When
 * there are no characters, only the creation cell and the footer are added.
 */
package mjor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.character2.CharacterUiState
import app.character2.IdleState
import com.callelor.moment.common.bean.character.CharacterItem
import app.zendario.keys.CharacterKeys.characterListItemKey
import app.compose2.debounceClick
import laro.CollectionUtils
import selroto.album.widget.CreatorRoleEmptyContent
import selroto.album.widget.CreatorRoleImageItem

/**
 * The footer span uses this value, so it must match the grid's column count for the footer to fill
 * a whole row.
 */
internal const val CREATOR_ALBUM_ROLE_COLUMN_COUNT = 3

internal fun LazyGridScope.charactersGridContent(
    selectedCharacterItems: List<CharacterItem>,
    characterUiState: CharacterUiState,
    fenviBexFooterHeight: Dp,
    onCharacterItemClick: (CharacterItem, Int) -> Unit,
    onCharacterSelectClick: (CharacterItem) -> Unit,
    onCreateRoleClick: () -> Unit,
    selectable: Boolean = true,
) {
    val characterItems = characterUiState.characterItems

    // Leading cell that opens role creation
    item(span = { GridItemSpan(1) }) {
        // The creation cell is added even when characterItems is empty.
        CreatorRoleEmptyContent(
            Modifier.debounceClick { onCreateRoleClick() },
        )
    }

    if (characterItems.isNotEmpty()) {
        // Compose needs lazy item keys to be unique, so the id and description given to
        // characterListItemKey must tell characters apart.
        itemsIndexed(
            items = characterItems,
            key = { _, item ->
                characterListItemKey(
                    "creator_album_character",
                    item.characterId,
                    item.characterDesc,
                )
            },
        ) { characterIndex, character ->
            val selectedItemIndex = CollectionUtils.findIndexOf(selectedCharacterItems) { it.characterId == character.characterId }
                .takeIf { it >= 0 }
            // A negative result from findIndexOf becomes a null rank, so unselected items show no
            // rank. The click callback gets the index within characterItems, not the grid
            // position. The first character sits at grid position 1, after the creation cell, but
            // is reported as 0.
            CreatorRoleImageItem(
                characterItem = character,
                onClick = {
                    onCharacterItemClick(character, characterIndex)
                },
                onSelectClick = {
                    onCharacterSelectClick(character)
                },
                rank = selectedItemIndex,
                selectable = selectable,
            )
        }
    }

    // Full-width footer spacer, only given height while appending is idle
    item(
        span = { GridItemSpan(CREATOR_ALBUM_ROLE_COLUMN_COUNT) },
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    if (characterUiState.state == IdleState) {
                        fenviBexFooterHeight
                    } else {
                        // The footer stays in the grid at zero height, so the item count is the
                        // same in every state.
                        0.dp
                    },
                ),
        )
    }
}
