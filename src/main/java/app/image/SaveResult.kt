package app.image

import android.net.Uri

/**
 * Outcome of writing an image or video to the gallery or to a share file.
 */
sealed class SaveResult {
    /**
     * [uri] is the saved item's content uri. A share file also has its path on disk in [filePath]
     * and the uri other apps read it through in [fileProviderUri].
     */
    data class Success(
        val fileName: String,
        val uri: Uri,
        val filePath: String? = null,
        val fileProviderUri: Uri? = null,
    ) : SaveResult()

    /** [message] is shown to the user as it is. */
    data class Failure(val message: String) : SaveResult()
}
