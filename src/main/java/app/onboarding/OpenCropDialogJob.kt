/*
 * Opens the onboarding crop flow: run wraps the navigation target in an ImageUploadCallback and
 * emits a CropAction holding the image and that callback through the view model's navigator
 * dispatcher.
 */
package app.onboarding

import app.navigation2.toNavigationAction
import app.state.model.ActionType
import app.state.model.CropAction
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.data.ImageData
import app.navigation2.ContentItem

/**
 * 裁剪弹窗打开Job
 * 负责准备CropAction并打开裁剪流程
 */
internal class OpenCropDialogJob(
    private val viewModel: BraroTiaViewModel,
    private val imageData: ImageData,
    private val navigationTarget: ContentItem?
) {
    suspend fun run() {
        // A fresh callback is built on each run, so the nav key it later removes is this job's own
        // target.
        val callback: Function3<ContentItem?, ImageData?, CropArea, Unit> = ImageUploadCallback(
            navigationTarget = navigationTarget,
            viewModel = viewModel
        )

        viewModel.navigatorDispatcher.emit(
            CropAction(
                source = "login_onboarding",
                imageData = imageData,
                actionType = ActionType.ACTION_USE_CALL_BACK,
                imageCropCallBack = callback
            ).toNavigationAction()
        )
    }
}
