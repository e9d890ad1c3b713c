/*
 * Holds the album picker screen's state: the permission, camera and selection-mode flags, the
 * chosen images, the selection limit and submission progress.
 */
package mfis

import com.callelor.moment.home.page.data.ImageData

data class AlbumPickerUiState(
    val hasFullReadPermission: Boolean = false,
    val showCamera: Boolean = false,
    val useMutiSelectMode: Boolean = false,
    val selectImageList: List<ImageData> = emptyList(),
    val maxSelectCount: Int = 1,
    val isSubmitting: Boolean = false,
)
