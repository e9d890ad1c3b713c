/*
 * Uploads a request's photos one by one on the IO dispatcher, keys each result by photo id, and
 * answers the callback with success and that data, or with stale_page if the page changed
 * meanwhile.
 */
package app.fenbelix

import api.bridge.AccountInfoUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun collectPhotoResults(
    store: FenbeLixWebViewStore,
    request: PhotoUploadRequest,
    txId: String,
    authorization: String?
) {
    val data = JSONObject()
    for (photoId in request.photoIds) {
        val result = withContext(Dispatchers.IO) {
            store.uploadSinglePhoto(request, photoId, txId, authorization)
        }
        // A repeated photo id is uploaded twice, and the later result overwrites the earlier one.
        data.put(photoId, result)
    }
    if (!store.isCurrentPage(request.pageId)) {
        AccountInfoUpdater.sendResult(request.callback, OpenAlbumResults.openAlbumErrorResult("stale_page", ERROR_STALE_PAGE))
        return
    }
    val response = JSONObject().apply {
        put("success", true)
        put("data", data)
    }
    AccountInfoUpdater.sendResult(request.callback, response)
}

private const val ERROR_STALE_PAGE = "stale_page"
