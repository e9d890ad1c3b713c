package app.context.actions

import api.errors.ChooseImagesRequest
import app.navigation2.ContentItem

// Hands each selected image list to the uploader for the request; the second value is not used.
internal fun imageListCollector(
    viewModel: ImageUploadViewModel,
    pageRequest: ChooseImagesRequest,
): suspend (List<ContentItem>, Any?) -> Any? = { value, _ ->
    viewModel.imageUploader.uploadImages(
        requestId = pageRequest.requestId,
        selection = value,
    )
}
