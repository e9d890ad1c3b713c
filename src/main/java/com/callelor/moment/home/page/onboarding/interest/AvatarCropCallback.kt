/*
 * Handles the result of the avatar crop screen. It removes the picker entry captured when cropping
 * began and the crop entry passed back by navigation. It then stores the cropped image as the
 * user's avatar in the view model's state. The crop area is received but never read.
 */
package com.callelor.moment.home.page.onboarding.interest

import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.data.ImageData
import kotlinx.coroutines.flow.update

internal class AvatarCropCallback(
    private val pendingTarget: ContentItem?,
    private val viewModel: InterestSelectionViewModel
) : Function3<ContentItem?, ImageData?, CropArea, Unit> {
    override fun invoke(
        content: ContentItem?,
        imageData: ImageData?,
        cropArea: CropArea
    ) {
        if (pendingTarget != null) {
            viewModel.navigatorDispatcher.emit(NavigationEvent.RemoveNavKey(pendingTarget))
        }
        if (content != null) {
            viewModel.navigatorDispatcher.emit(NavigationEvent.RemoveNavKey(content))
        }
        // A null image still clears both navigation entries but leaves the current avatar
        // unchanged.
        if (imageData != null) {
            viewModel.mutableState.update {
                it.copy(identity = it.identity.copy(userAvatarImageData = imageData))
            }
        }
    }
}
