/*
 * Routes a SaveResult to the FileStore: a success sends the URI string to discard, and a failure
 * sends a localized message to delete.
 */
package app.camera

import app.image.SaveResult
import app.util2.StringResources
import camera.image.FileStore
import com.callelor.moment.common.StringResIds

class SaveResultHandler(
    private val result: SaveResult,
    private val callback: FileStore
) {

    fun handle() {
        // A null failure message becomes empty text before it is formatted into the save-failed
        // string.
        when (result) {
            is SaveResult.Success -> callback.discard(result.uri.toString())
            is SaveResult.Failure -> callback.delete(
                StringResources.getString(
                    StringResIds.common_camera_save_failed,
                    result.message.orEmpty()
                )

            )
        }
    }
}
