/*
 * Takes a picked list of images and acts only on the first one. In mode 0 it puts a crop dialog
 * flag and the image path into UI state, then starts the upload. In any other mode it opens the
 * crop dialog in a coroutine.
 */
package app.onboarding

import androidx.lifecycle.viewModelScope
import app.navigation2.ContentItem
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ImageSelectionHandler(
    private val viewModel: BraroTiaViewModel,
    // 0: select and upload the base image, otherwise: open the crop dialog
    private val mode: Int
) : (List<ImageData>, ContentItem) -> Boolean {
    override fun invoke(images: List<ImageData>, item: ContentItem): Boolean {
        // The result depends only on mode, not on whether an image was given. Mode 0 yields true
        // and every other mode yields false, even for an empty list.
        return when (mode) {
            0 -> {
                // The state update runs synchronously, while the upload runs later in
                // viewModelScope and is cancelled along with it.
                images.firstOrNull()?.let { image ->
                    viewModel._uiState.update {
                        it.copy(
                            showCropDialog = true,
                            cropImagePath = image.path
                        )
                    }
                    viewModel.viewModelScope.launch {
                        viewModel.uploadImage(image)
                    }
                }
                true
            }

            else -> {
                images.firstOrNull()?.let { image ->
                    viewModel.viewModelScope.launch {
                        openCropDialog(viewModel, image, item)
                    }
                }
                false
            }
        }
    }
}
