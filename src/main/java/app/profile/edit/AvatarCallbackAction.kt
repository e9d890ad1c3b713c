/*
 * Opens the avatar crop screen for a chosen image in callback mode, tagged with source "mine".
 * When cropping ends, an AvatarSelectCallback built from callbackAvatar and the view model handles
 * the result.
 */
package app.profile.edit

import app.navigation2.ContentItem
import app.navigation2.toNavigationAction
import app.state.model.ActionType
import app.state.model.AvatarCropInitParam
import com.callelor.moment.home.page.data.ImageData

class AvatarCallbackAction(
    private val viewModel: AvatarViewModel,
    private val imageData: ImageData,
    private val callbackAvatar :ContentItem?
){
    fun run(){
        // The callback is constructed each time run is called, so every crop screen opened here
        // gets its own instance bound to this callbackAvatar.
        viewModel.navigatorDispatcher.emit(
            AvatarCropInitParam(
                source = "mine",
                imageData = imageData,
                avatarCropAction = ActionType.ACTION_USE_CALL_BACK,
                imageCropCallBack = AvatarSelectCallback(callbackAvatar, viewModel)::invoke
            ).toNavigationAction()
        )
    }
}
