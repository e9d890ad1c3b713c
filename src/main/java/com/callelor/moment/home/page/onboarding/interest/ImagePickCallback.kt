package com.callelor.moment.home.page.onboarding.interest

import app.navigation2.ContentItem
import app.navigation2.toNavigationAction
import app.state.model.ActionType
import app.state.model.CropRequest
import com.callelor.moment.home.page.data.ImageData

internal class ImagePickCallback(
    private val viewModel: InterestSelectionViewModel
) : Function2<List<ImageData>, ContentItem?, Boolean> {
    override fun invoke(
        param: List<ImageData>,
        pickContent: ContentItem?
    ): Boolean {
        // Only the first picked image is cropped. An empty list returns without navigating.
        val firstImage = param.firstOrNull() ?: return false
        viewModel.navigatorDispatcher.dispatch(
            toNavigationAction(
                state = CropRequest(
                    suggestRatio = "interest_selection",
                    imageData = firstImage,
                    executeType = ActionType.ACTION_USE_CALL_BACK,
                    callback = AvatarCropCallback(
                        pendingTarget = pickContent,
                        viewModel = viewModel
                    )
                )
            )
        )
        // Returns false on both paths, including after the crop screen is opened.
        return false
    }
}
