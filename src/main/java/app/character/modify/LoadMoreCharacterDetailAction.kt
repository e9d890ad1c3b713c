/*
 * Fetches the next page of a character's images from the cursor saved in state and appends it to
 * the loaded list. Like the first-page load, it discards outcomes for a character no longer being
 * edited. A failure only clears isLoadingMore and leaves nextCursor unchanged, so a later call
 * requests the same page again.
 */
package app.character.modify

import com.callelor.moment.common.upload.OssUrlUtils
import app.zendario.GetCharacterDetailUseCase
import kotlinx.coroutines.flow.update

internal class LoadMoreCharacterDetailAction(
    private val viewModel: CharacterModifyViewModel,
    private val characterId: String,
    private val characterDesc: String
) {
    suspend operator fun invoke() {
        // The cursor is read before the request. If nextCursor is null, the call carries the same
        // arguments as the first-page load.
        val cursor = viewModel.state.value.nextCursor
        when (val result = viewModel.getCharacterDetailUseCase.fetchCharacterDetail(
            characterId = characterId,
            count = 5,
            characterDesc = characterDesc,
            cursor = cursor
        )) {
            is GetCharacterDetailUseCase.Result2.Success -> {
                // Drop results that belong to a character no longer being edited
                if (characterDesc != viewModel.state.value.initCharacterItem?.characterDesc) {
                    return
                }
                val hasMore = result.data.hasNext && !result.data.nextCursor.isNullOrBlank()
                val freshImages = result.data.character?.images.orEmpty()
                viewModel.state.update {
                    // Because distinctBy keeps the first occurrence, a page that overlaps earlier
                    // results adds only images whose URLs have not been seen yet.
                    it.copy(
                        imageItems = (it.imageItems + freshImages).distinctBy {
                            OssUrlUtils.removeOSSProcess(it.imageUrl)
                        },
                        hasMore = hasMore,
                        isLoadingMore = false,
                        nextCursor = result.data.nextCursor
                    )
                }
            }

            is GetCharacterDetailUseCase.Result2.Failed -> {
                // Stale failures are dropped, so they never clear isLoadingMore for the character
                // now being edited.
                if (characterDesc != viewModel.state.value.initCharacterItem?.characterDesc) {
                    return
                }
                viewModel.state.update { it.copy(isLoadingMore = false) }
            }
        }
    }
}
