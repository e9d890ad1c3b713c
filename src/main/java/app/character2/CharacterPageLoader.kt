/*
 * Fetches one page of 30 characters with no cursor and folds it into the view model's UI state
 * through update. On success it clears the first-load refresh flag and stores the next cursor. It
 * then chooses whether to offer append, and appends or replaces the items depending on the load
 * mode. On failure, an initial load is marked as an error. A refresh failure instead restores
 * append and cursor from initialState, the state passed in before loading, and reports the message
 * through onRefresh.
 */
package app.character2

import app.zendario.GetCharacterListUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

/*
 * Loads one character page and merges the result into the list UI state.
 */
internal class CharacterPageLoader(
    private val viewModel: CharacterListViewModel,
    private val loadType: LoadMode,
    private val onRefresh: ((message: String) -> Unit)?,
    private val initialState: CharacterUiState,
) {

    suspend fun load(scope: CoroutineScope) {
        delay(50)
        val result = viewModel.getCharacterListUseCase.fetchCharacterList(
            limit = 30,
            cursor = null
        )
        when (result) {
            is GetCharacterListUseCase.Result2.Success -> {
                // Cancellation is checked after the fetch, so a cancelled scope never writes a
                // stale page into the state.
                scope.ensureActive()
                viewModel.mutableUiState.update { current ->
                    val page = result.data
                    val nextCursor = page.nextCursor
                    current.copy(
                        firstLoad = ContentState(refreshing = false),
                        append = if (page.hasNext && !nextCursor.isNullOrBlank()) {
                            AppendIntent
                        } else {
                            IdleState
                        },
                        nextCursor = nextCursor,
                        characterItems = when (loadType) {
                            // Initial: keep existing items and append the new page
                            LoadMode.INITIAL -> {
                                val merged = current.characterItems + page.characters.orEmpty()
                                merged.distinctByCharacterIdentity()
                            }
                            // Refresh: replace list and reset paging cursor to the new page
                            LoadMode.REFRESH -> {
                                page.characters.orEmpty().distinctByCharacterIdentity()
                            }
                        },
                    )
                }
            }
            is GetCharacterListUseCase.Result2.Failed -> {
                // The same cancellation guard applies before a failure is recorded.
                scope.ensureActive()
                viewModel.mutableUiState.update { current ->
                    when (loadType) {
                        LoadMode.INITIAL -> {
                            // Initial load failure: mark the first load as failed, keep items and paging.
                            current.copy(firstLoad = ErrorState)
                        }
                        LoadMode.REFRESH -> {
                            current.copy(
                                firstLoad = when (initialState.firstLoad) {
                                    is ContentState -> ContentState(refreshing = false)
                                    ErrorState,
                                    is LoadingState3 -> ErrorState
                                },
                                append = initialState.append,
                                nextCursor = initialState.nextCursor,
                            )
                        }
                    }
                }
                // Refresh failure should surface an error to the caller
                if (loadType == LoadMode.REFRESH) {
                    onRefresh?.invoke(result.message)
                }
            }
        }
    }
}
