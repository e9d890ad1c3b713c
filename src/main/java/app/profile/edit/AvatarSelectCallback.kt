/*
 * Handles the crop screen's result for a user-picked avatar. It pops the stored navigation entry
 * and the one the crop screen reports, then stores any returned image as the user's upload and
 * marks the avatar type as user. The crop area is not used.
 */
package app.profile.edit

import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.user.AvatarType
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.flow.update

class AvatarSelectCallback(
    private val contentItem: ContentItem?,
    private val viewModel: AvatarViewModel
) {
    operator fun invoke(targetKey: ContentItem?, imageData: ImageData?, cropArea: CropArea) {
        // The entry held since construction is removed first, and then the crop screen's own key;
        // either step is skipped when null.
        contentItem?.let {
            viewModel.navigatorDispatcher.emit(NavigationEvent.RemoveNavKey(it))
        }
        targetKey?.let {
            viewModel.navigatorDispatcher.emit(NavigationEvent.RemoveNavKey(it))
        }
        // A null image leaves the UI state untouched, so the earlier avatar choice stays.
        imageData?.let { data ->
            viewModel.uiStateFlow.update { editState ->
                editState.copy(
                    userUploadAvatar = data,
                    avatarSelectType = AvatarType.USER.value
                )
            }
        }
    }
}
