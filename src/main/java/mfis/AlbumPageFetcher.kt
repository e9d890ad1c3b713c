/*
 * Fetches one of three album results chosen by the integer type, and returns Any?, so the caller
 * must know which shape to expect. Type 0 gives BucketImageCountLoader's result for the album.
 * Type 1 gives that same result when albumId is set, or source.getRecentImages() when it is null.
 * Any other type gives the first page of up to 30 images, from the album or from all images.
 * Failures other than cancellation are logged and turned into 0 or an empty list.
 */
package mfis

import app.gallery.MediaStoreFile
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.AppLogger
import app.image.BucketImageCountLoader
import app.image.MediaStoreUtils

class AlbumPageFetcher(
    private val type: Int,
    private val albumId: String?,
    private val source: MediaStoreUtils
) {
    suspend fun invoke(): Any? {
        return when (type) {
            0 -> try {
                withContext(Dispatchers.IO) {
                    BucketImageCountLoader(albumId!!, source).load()
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the caller's coroutine still stops; only other
                // exceptions fall back.
                throw e
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
                0
            }

            1 -> try {
                if (albumId != null) {
                    withContext(Dispatchers.IO) {
                        BucketImageCountLoader(albumId, source).load()
                    }
                } else {
                    // Unlike the count branches, this call runs on the caller's dispatcher rather
                    // than IO.
                    source.getRecentImages()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
                0
            }

            else -> try {
                if (albumId != null) {
                    source.getImagesByFolderPaged(folderId = albumId, limit = 30, offset = 0)
                } else {
                    source.getImagesPaged(30, 0)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
                emptyList<MediaStoreFile>()
            }
        }
    }
}
