/*
 * Handles the crop result during onboarding: it removes the nav key that opened cropping and the
 * result's own nav key, then stores non-null image data as the user's avatar in the UI state.
 */
package app.onboarding

import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.flow.update

internal class ImageUploadCallback(
    private val navigationTarget: ContentItem?,
    private val viewModel: BraroTiaViewModel
) : Function3<ContentItem?, ImageData?, CropArea, Unit> {
    override fun invoke(resultTarget: ContentItem?, data: ImageData?, cropArea: CropArea) {
        if (navigationTarget != null) {
            viewModel.navigatorDispatcher.emit(NavigationEvent.RemoveNavKey(navigationTarget))
        }
        resultTarget?.let { viewModel.navigatorDispatcher.emit(NavigationEvent.RemoveNavKey(it)) }
        // A null image leaves the avatar unchanged, but both nav keys are still removed above.
        if (data != null) {
            viewModel._uiState.update {
                it.copy(
                    userAvatarImageData = data,
                )
            }
        }
    }

}
