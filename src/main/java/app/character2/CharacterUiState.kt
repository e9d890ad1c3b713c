package app.character2

import com.callelor.moment.common.bean.character.CharacterItem

data class CharacterUiState(
    val firstLoad: CharacterIntent = CharacterIntent.LoadingState3(),
    val append: CharacterState = CharacterState.IdleState,
    val nextCursor: String? = null,
    val characterItems: List<CharacterItem> = emptyList(),
) {
    val canLoadMore: Boolean
        get() {
            // A refresh under either loading or content blocks paging; the empty state never
            // counts as refreshing.
            val initRefreshing: Boolean = when (val intent = firstLoad) {
                is CharacterIntent.LoadingState3 -> intent.refreshing
                is CharacterIntent.ContentState -> intent.refreshing
                CharacterIntent.EmptyCharacterIntent -> false
            }
            return !initRefreshing &&
                    append is CharacterState.ErrorState
        }
}
