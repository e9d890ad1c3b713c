/*
 * Fetches the first page of a character's images, five per request with no cursor, and merges it
 * into the view model state. Both outcomes are ignored if the edited character's characterDesc
 * changed while the request was in flight. Success appends images and stores the paging cursor,
 * and failure ends loading and flags the error page.
 */
package app.character.modify

import app.zendario.GetCharacterDetailUseCase
import com.callelor.moment.common.upload.OssUrlUtils
import kotlinx.coroutines.flow.update

internal class LoadCharacterDetailAction(
    private val viewModel: CharacterModifyViewModel,
    private val characterId: String,
    private val characterDesc: String
) {
    suspend operator fun invoke() {
        when (val result = viewModel.getCharacterDetailUseCase.fetchCharacterDetail(
            characterId = characterId,
            count = 5,
            characterDesc = characterDesc,
            cursor = null
        )) {
            is GetCharacterDetailUseCase.Result2.Success -> {
                // Drop results that belong to a character no longer being edited
                if (characterDesc != viewModel.state.value.initCharacterItem?.characterDesc) {
                    return
                }
                // More pages exist only when the server reports hasNext and also supplies a
                // non-blank cursor. For example, hasNext true with a null nextCursor gives hasMore
                // false.
                val hasMore = result.data.hasNext && !result.data.nextCursor.isNullOrBlank()
                val freshImages = result.data.character?.images.orEmpty()
                viewModel.state.update {
                    // New images are appended after the existing ones. Duplicates are compared by
                    // the URL that OssUrlUtils.removeOSSProcess returns, and the first occurrence
                    // is kept. So images already in the list keep their position and entry.
                    it.copy(
                        imageItems = (it.imageItems + freshImages).distinctBy {
                            OssUrlUtils.removeOSSProcess(it.imageUrl)
                        },
                        isLoadingPage = false,
                        hasMore = hasMore,
                        nextCursor = result.data.nextCursor
                    )
                }
            }

            is GetCharacterDetailUseCase.Result2.Failed -> {
                // A stale failure must not set isErrorPage on the character now being edited.
                if (characterDesc != viewModel.state.value.initCharacterItem?.characterDesc) {
                    return
                }
                viewModel.state.update { it.copy(isLoadingPage = false, isErrorPage = true) }
            }
        }
    }
}
