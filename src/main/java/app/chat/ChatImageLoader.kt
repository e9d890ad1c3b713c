package app.chat

import com.callelor.moment.home.page.data.ImageData

class ChatImageLoader(
    private val caseIndex: Int,
    private val imageData: ImageData,
    private val uploader: GlobalZenroBexInput,
) {
    // Uploads the image along the path picked by caseIndex; failures are kept in the Result, not thrown.
    suspend fun load(): Pair<ImageData, Result<ImageData>> {
        // Unlisted caseIndex values, negatives included, take the preview upload.
        val result = when (caseIndex) {
            0, 3, 5, 6 -> runCatching { uploader.uploadImage(imageData, 28, "chat_context_image") }
            2, 4 -> runCatching { uploader.uploadImageForInput(imageData) }
            else -> runCatching { uploader.uploadInputImageForPreview(imageData, 2) }
        }
        // Returning the input alongside lets callers tie a failed upload back to its image.
        return imageData to result
    }
}
