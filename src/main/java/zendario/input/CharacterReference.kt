/*
 * Album UI state that pairs reference images with their upload preview states, a limit and an add
 * flag.
 */
package zendario.input

import com.callelor.moment.common.bean.wss.ReferImage

data class CharacterReference(
    val referImages: List<ReferImage>,
    val previewStates: List<ChatInputImagePreviewState>,
    val limit: Int,
    val canAdd: Boolean,
) : AlbumUiState
