package app.context.actions

import api.errors.ChooseImagesRequest
import app.navigation2.ContentItem
import app.state.model.UiState
import com.callelor.moment.home.page.data.ImageData

// Hands each selected image list to the uploader for the request; the picker item is not used.
internal fun imageListCollector(
    viewModel: ImageUploadViewModel,
    pageRequest: ChooseImagesRequest,
): suspend (List<ImageData>, ContentItem) -> UiState? = { value, _ ->
    viewModel.uploadState.uploadImages(
        requestId = pageRequest.requestId,
        selectedImages = value,
    )
}
