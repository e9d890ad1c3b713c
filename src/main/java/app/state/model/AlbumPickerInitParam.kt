/*
 * Carries the options an album picker is opened with: single or multi select, a camera entry,
 * preselected images and a selection cap, plus a Boolean-returning callback or a suspend one
 * returning a nullable UiState.
 */
package app.state.model

import app.navigation2.ContentItem
import app.navigation3.BaseInitParam
import com.callelor.moment.home.page.data.ImageData

/**
 * Defaults give a single-image picker with no camera and nothing preselected.
 */
data class AlbumPickerInitParam(
    override val source: String,
    val useMultiSelectMode: Boolean = false,
    val imageSelectedAction: ((List<ImageData>, ContentItem) -> Boolean)? = null,
    val asyncImageSelectedAction: (suspend (List<ImageData>, ContentItem) -> UiState?)? = null,
    val showCamera: Boolean = false,
    val cameraReturnPhotoDirectly: Boolean = false,
    val selectedImages: List<ImageData> = emptyList(),
    val maxSelectCount: Int = 1,
    val onCancel: (ContentItem) -> Unit = {},
) : BaseInitParam(source = source)
