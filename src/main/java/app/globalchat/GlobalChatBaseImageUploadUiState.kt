/*
 * Pairs an upload status with an optional message, which defaults to null.
 */
package app.globalchat

data class ImageUploadUiState(
    val status: UploadState,
    val message: String? = null
)
