/*
 * Handles an image-picker result by forwarding the first selected image, together with comicId, to
 * the view model's avatar crop hook.
 */
package profile

import com.callelor.moment.home.page.data.ImageData
import app.navigation2.ContentItem
import state.AvatarCropRequest

internal class ImageSelectionCallback(
    private val viewModel: UserProfileViewModel,
    private val comicId: String,
    private val mode: Int
) : (List<ImageData>, ContentItem?) -> Boolean {

    /**
     * Whatever the mode, an empty list or an unset onAvatarCrop does nothing, and the result is
     * always false; source is not read.
     */
    override fun invoke(param: List<ImageData>, source: ContentItem?): Boolean {
        return when (mode) {
            0 -> {
                param.firstOrNull()?.let { image ->
                    viewModel.onAvatarCrop?.invoke(AvatarCropRequest(comicId, image))
                }
                false
            }

            else -> {
                param.firstOrNull()?.let { image ->
                    viewModel.onAvatarCrop?.invoke(AvatarCropRequest(comicId, image))
                }
                false
            }
        }
    }
}
