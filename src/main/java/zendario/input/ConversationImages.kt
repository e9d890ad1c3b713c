/*
 * Album UI state of conversation images with their upload preview states, a limit and an add flag.
 */
package zendario.input

import com.callelor.moment.home.page.data.ImageData

data class ConversationImages(
    val images: List<ImageData>,
    val previewStates: List<ChatInputImagePreviewState>,
    val limit: Int,
    val canAdd: Boolean,
) : AlbumUiState
