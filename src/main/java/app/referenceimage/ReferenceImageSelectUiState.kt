/*
 * Holds the reference-image selection screen's state as an immutable data class that is copied
 * with changes; by default full permission is granted and maxImages is zero.
 */
package app.referenceimage

import app.gallery.MediaStoreFile
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem

internal data class ReferenceImageSelectUiState(
    val hasFullPermission: Boolean = true,
    val selectedImages: List<ReferenceImageItem> = emptyList(),
    val capturedImages: List<MediaStoreFile> = emptyList(),
    val maxImages: Int = 0,
    val isUploading: Boolean = false,
    val isSavingPhoto: Boolean = false,
    val hasCameraSaveError: Boolean = false,
)
