/*
 * Uploads the first picked image, either through a BraraFenViewModel or through a plain suspend
 * function. On a non-blank URL it hands that URL and the route state to the role library view
 * model. It returns SuccessState or a Failure that carries a localized message.
 */
package lmor

import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import com.callelor.moment.home.page.zendario.rolelibrary.RouteState
import com.callelor.moment.home.page.data.ImageData
import app.state.model.Failure
import app.state.model.SuccessState
import app.util2.StringResources
import java.util.concurrent.CancellationException

class ImageUploadSuspendLambda(
    @JvmField val `$uploadImage`: Any,
    @JvmField val `this$0`: RoleLibraryViewModel2,
    @JvmField val `$routeState`: RouteState,
    @JvmField val kind: Int,
)  {

    // kind 0 uploads through the creation tab view model, any other kind through the given suspend function
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    suspend fun invoke(images: List<ImageData>, extra: Any?): Any {

        // An empty list succeeds without uploading, and any images after the first are ignored.
        val item = images.firstOrNull() ?: return SuccessState
        val resultUrl = try {
            // 等待挂起函数执行完毕
            when (kind) {
                0 -> (`$uploadImage` as BraraFenViewModel).uploadImage(item)
                else -> (`$uploadImage` as suspend (ImageData) -> String?)(item)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine still stops. Any other exception
            // becomes null and so ends up as the failure result.
            if (e is CancellationException) throw e
            null
        }

        // A null, empty or whitespace-only URL is treated as a failed upload.
        return if (resultUrl.isNullOrBlank()) {
            Failure(StringResources.getString(R.string.home_ai_image_upload_failed))
        } else {
            `this$0`.providePickedImage(resultUrl, `$routeState`)
            SuccessState
        }
    }
}
