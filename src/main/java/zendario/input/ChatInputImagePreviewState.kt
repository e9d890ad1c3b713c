/*
 * Pairs an image with its upload status so a preview can show both.
 */
package zendario.input

import com.callelor.moment.home.page.data.ImageData

data class ChatInputImagePreviewState(
    val image: ImageData,
    val status: UploadStatus,
)
