/*
 * Receives the crop screen's result in the reference-image flow. It removes the navigation entry
 * the crop screen reports, then stores any returned image together with its crop area as the OC
 * display avatar.
 */
package app.profile.edit

import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.flow.update

class UploadAvatarCallback(
    private val viewModel: AvatarViewModel,
) {
    operator fun invoke(targetKey: ContentItem?, imageData: ImageData?, cropArea: CropArea) {
        targetKey?.let { contentItem ->
            viewModel.navigatorDispatcher.emit(NavigationEvent.RemoveNavKey(contentItem))
        }
        // A null image keeps the previous display avatar and crop area, and the given crop area is
        // dropped with it.
        imageData?.let { data ->
            viewModel.uiStateFlow.update {
                it.copy(
                    ocDisplayAvatar = data,
                    ocAvatarCropRect = cropArea,
                )
            }
        }
    }
}
