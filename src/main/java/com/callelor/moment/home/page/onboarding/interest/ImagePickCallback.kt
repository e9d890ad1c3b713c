/*
 * Reacts to an image pick by opening the avatar crop screen for the first picked image. It hands
 * the crop screen an AvatarCropCallback that remembers the picker's entry, so both screens can be
 * removed when cropping finishes.
 */
package com.callelor.moment.home.page.onboarding.interest

import app.navigation2.ContentItem
import app.navigation2.toNavigationAction
import app.state.model.ActionType
import app.state.model.AvatarCropInitParam
import com.callelor.moment.home.page.data.ImageData

internal class ImagePickCallback(
    private val viewModel: InterestSelectionViewModel
) : Function2<List<ImageData>, ContentItem?, Boolean> {
    override fun invoke(
        param: List<ImageData>,
        pickContent: ContentItem?
    ): Boolean {
        // An empty pick list opens nothing, and any images after the first are ignored.
        val firstImage = param.firstOrNull() ?: return false
        viewModel.navigatorDispatcher.emit(
            AvatarCropInitParam(
                source = "interest_selection",
                imageData = firstImage,
                avatarCropAction = ActionType.ACTION_USE_CALL_BACK,
                imageCropCallBack = AvatarCropCallback(
                    pendingTarget = pickContent,
                    viewModel = viewModel
                )
            ).toNavigationAction()
        )
        // Both paths return false, so the result does not say whether the crop screen was opened.
        return false
    }
}
