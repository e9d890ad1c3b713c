/*
 * Fetches the first page of media files, from one folder when albumId is set or else from all
 * images, sized by the view model's page limit; other failures are logged and yield an empty list.
 */
package mfis

import app.gallery.MediaStoreFile
import app.image.MediaStoreUtils
import lacp.AppLogger
import java.util.concurrent.CancellationException

class AlbumPageRequest(
    val kind: Int,
    val albumId: String?,
    val repository: MediaStoreUtils,
    val viewModel: AlbumDataManager
) {
    suspend fun load(): List<MediaStoreFile> {
        return try {
            var ps = viewModel.pageSizeLimit
            if(albumId!=null) {
                repository.getImagesByFolderPaged(albumId, ps, 0)
            }
            else repository.getImagesPaged(ps, 0)
        }
        catch (cce: CancellationException){
            // Rethrown so that coroutine cancellation propagates instead of turning into an empty
            // result.
            throw cce
        }
        catch (e: Exception){
            AppLogger.getLogWTF(e)
            emptyList<MediaStoreFile>()
        }
    }
}
