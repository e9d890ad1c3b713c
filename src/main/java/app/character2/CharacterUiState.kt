/*
 * Holds the character screen's intent, status, paging cursor and loaded items, and derives whether
 * more can load.
 */
package app.character2

import com.callelor.moment.common.bean.character.CharacterItem

data class CharacterUiState(
    val intent: CharacterIntent = LoadingState3(),
    val state: CharacterState = IdleState,
    val nextCursor: String? = null,
    val characterItems: List<CharacterItem> = emptyList(),
) {
    val canLoadMore: Boolean
        get() {
            // The when has no else branch, so every CharacterIntent kind is listed; an empty
            // intent counts as not refreshing.
            val initRefreshing: Boolean = when (val intent = intent) {
                is LoadingState3 -> intent.refreshing
                is ContentState -> intent.refreshing
                EmptyCharacterIntent -> false
            }
            return !initRefreshing &&
                    state is ErrorState
        }
}
