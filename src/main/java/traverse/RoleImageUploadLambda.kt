/*
 * Uploads one picked image for a role and maps the result to a UiState. Invoking it calls
 * uploadRoleImage with the held uploader and roleId. A non-blank URL goes to the view model with
 * the held route slot and yields SuccessState; otherwise a localized Failure is returned.
 */
package traverse

import app.navigation2.ContentItem
import app.state.model.Failure
import app.state.model.SuccessState
import app.state.model.UiState
import app.util2.StringResources
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import com.callelor.moment.home.page.zendario.rolelibrary.RouteState
import com.callelor.moment.home.page.data.ImageData
import java.util.concurrent.CancellationException

internal class RoleImageUploadLambda(
    private val uploader: FileUploader,
    private val roleId: String,
    private val viewModel: RoleLibraryViewModel2,
    private val roleSlot: RouteState
) {
    suspend operator fun invoke(images: List<ImageData>, item: ContentItem): UiState {
        // An empty list returns SuccessState without uploading, and only the first image is ever
        // sent.
        val image = images.firstOrNull() ?: return SuccessState
        // Cancellation propagates; any other upload error counts as a failed upload.
        val uploadUrl = try {
            uploadRoleImage(uploader, image, roleId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }?.takeIf { it.isNotBlank() }
        return if (uploadUrl.isNullOrBlank()) {
            Failure(StringResources.getString(R.string.home_ai_image_upload_failed))
        } else {
            viewModel.providePickedImage(uploadUrl, roleSlot)
            SuccessState
        }
    }
}
