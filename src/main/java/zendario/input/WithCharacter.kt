/*
 * Album UI state listing chosen characters with a limit and an add flag.
 */
package zendario.input

import com.callelor.moment.common.bean.character.CharacterItem

data class WithCharacter(
    val items: List<CharacterItem>,
    val limit: Int,
    val canAdd: Boolean,
) : AlbumUiState
