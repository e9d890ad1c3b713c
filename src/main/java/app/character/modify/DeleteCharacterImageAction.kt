/*
 * Deletes one network image of the character being edited through the view model's use case, then
 * updates local state from the result. On success it trims the image list and runs onDeleted. It
 * then either reports the character as deleted and runs onEmpty when no images remain, or applies
 * the returned cover. On failure it shows a toast and logs the error.
 */
package app.character.modify

import app.zendario.DeleteCharacterImageUseCase
import app.toast.ToastUtils2
import lacp.AppLogger
import com.callelor.moment.common.bean.character.CharacterImage
import kotlinx.coroutines.flow.update

internal class DeleteCharacterImageAction(
    private val viewModel: CharacterModifyViewModel,
    private val image: CharacterImage,
    private val onDeleted: () -> Unit,
    private val onEmpty: () -> Unit
) {
    suspend operator fun invoke() {
        val state = viewModel.state.value
        // The character is identified by the characterDesc of initCharacterItem. A null item or a
        // null image URL is sent as an empty string.
        val result = viewModel.deleteCharacterImageUseCase.deleteCharacterImage(
            characterDesc = state.initCharacterItem?.characterDesc.orEmpty(),
            imageUrl = image.imageUrl.orEmpty()
        )
        when (result) {
            is DeleteCharacterImageUseCase.DeleteCharacterImageResult.Success -> {
                val data = result.data
                val remainingImages = viewModel.updateImageItemsAfterNetworkImageDeleted(
                    deletedImage = image,
                    nextCoverImageUrl = data?.nextCoverImageUrl,
                    nextCoverImageSource = data?.nextCoverImageSource
                )
                onDeleted()
                // With no images left, the deletion is reported as a character deletion before
                // onEmpty runs, so onDeleted always fires first.
                if (remainingImages.isEmpty()) {
                    viewModel.notifyCharacterDeleted()
                    onEmpty()
                } else {
                    // Cover fields change only when the server returned a next cover URL. With a
                    // null URL, the current cover stays as it is, even if the deleted image was
                    // the cover.
                    data?.nextCoverImageUrl?.let { coverUrl ->
                        viewModel.updateCharacterFields(
                            coverImageUrl = coverUrl,
                            coverImageSource = data.nextCoverImageSource
                        )
                    }
                }
            }

            is DeleteCharacterImageUseCase.DeleteCharacterImageResult.Failed -> {
                ToastUtils2.shortToast(result.message)
                // Only isImageDeleting is cleared on failure; the image list stays as it was.
                viewModel.state.update { it.copy(isImageDeleting = false) }
                AppLogger.logE(
                    msg = "deleteCharacterImage failed: ${result.message}",
                    tag = "CharacterModifyViewModel"
                )
            }
        }
    }
}
