/*
 * When the edit-profile panel shows, registers onModifySuccess as the view model's result handler
 * and reports a show event. The event carries the current nickname and whether the nickname and
 * uploaded avatar path still equal the profile's values.
 */
package app.profile.edit

import androidx.compose.runtime.State
import analytics.Analytics

class EditProfileShowEffect(
    private val viewModel: AvatarViewModel,
    private val onModifySuccess: (Any) -> Unit,
    private val editState: State<ProfileEditUiState>,
) {

    fun show(){
        viewModel.onResult = onModifySuccess
        Analytics.createEvent("edit_profile_panel_show", "current_page", "mine").apply {
            putString("user_name", editState.value.editNickName)
            putBoolean("is_default_name", editState.value.userProfile?.nickname == editState.value.editNickName)
            putBoolean("is_default_avatar", editState.value.userProfile?.avatar == editState.value.userUploadAvatar?.path)
        }.report()
    }
}
