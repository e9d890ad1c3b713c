package app.gallery

import android.net.Uri
import java.io.File

/**
 * Data class to hold MediaStore file information
 *
 * Attributes:
 * @uri  content-provider URI
 * @file actual File
 * @id MediaStore database ID
 */
data class MediaStoreFile(
    val uri: Uri,
    val file: File,
    val id: Long,
    val width: Int? = null,
    val height: Int? = null,
    val dateAdded: Long = 0,
    val isFavorite: Boolean? = null
)
