/*
 * Seeds the character edit view model when the panel shows a selected entry, then records that the
 * panel was shown. The view model's pendingIndex stops the reset from repeating for the same
 * index. On a new index it cancels any pending risk check, rebuilds the state from the character
 * and optional cover, and requests fresh details.
 */
package app.character.modify

import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.character.toCharacterImage
import com.callelor.moment.common.upload.OssUrlUtils
import kotlinx.coroutines.flow.update

internal class CharacterPanelUpdater(
    private val viewModel: CharacterModifyViewModel,
    private val characterItem: CharacterItem,
    private val coverItem: CharacterItem?,
    private val selectedIndex: Int,
    private val trackSource: String,
    private val onModifyOverlayDismiss: () -> Unit
) {
    fun update() {
        viewModel.onEmpty = { onModifyOverlayDismiss() }
        // A null pendingIndex makes the safe call yield null, which is not true, so the first call
        // also resets.
        if (viewModel.pendingIndex?.equals(selectedIndex) != true) {
            viewModel.pendingIndex = selectedIndex
            viewModel.riskCheckJob?.cancel()
            viewModel.riskCheckJob = null
            val imageItem = characterItem.toCharacterImage()
            val coverImageItem: CharacterImage? = coverItem?.let {
                CharacterImage(it.coverImageUrl?.takeIf { url -> url.isNotBlank() }, it.coverImageSource)
            }
            viewModel.state.update { state ->
                state.copy(
                    initCharacterItem = characterItem,
                    characterName = characterItem.characterDesc.orEmpty(),
                    imageItems = (listOfNotNull(coverImageItem) + listOfNotNull(imageItem)).distinctBy { OssUrlUtils.removeOSSProcess(it.imageUrl) },
                    selectedImage = coverImageItem ?: imageItem,
                    isLoadingPage = false,
                    isErrorPage = false,
                    hasMore = false,
                    isLoadingMore = false,
                    nextCursor = null,
                    isImageDeleting = false,
                    isSavingCharacter = false
                )
            }
            viewModel.refreshCharacterDetail()
        }
        // Runs on every call, even when the index is unchanged.
        trackCharacterPanelShow(characterItem, trackSource)
    }
}
