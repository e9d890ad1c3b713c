/*
 * Shows a 120dp avatar image, cropped and clipped to a circle, loaded from the profile's avatar
 * after it passes through getAvatarRes, with a debounced tap that goes to one of two callbacks.
 * The owner type picks the branch: TYPY_MINE taps go to onEditAvatarClick, and every other type
 * goes to onAvatarPreviewClick. A null avatar gives AsyncImage a null model, so it has nothing to
 * load.
 */
package app.avatar.upload

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.upload.OssUrlUtils.getAvatarRes

import app.compose2.debounceClick
import app.compose2.debugTestTag

import drawable.avatarBorder

import kert.AppTheme

import profile.ProfileOwnerType

@Composable
fun UserUploadAvatarView(
    modifier: Modifier = Modifier,
    profile: UserProfile,
    userProfileType: ProfileOwnerType,
    onEditAvatarClick: (Boolean) -> Unit,
    onAvatarPreviewClick: () -> Unit
) {
    Box(
        modifier = modifier
            .size(120.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Both branches load the same image. They differ only in the test tag, the tap callback
        // and where avatarBorder sits in the modifier chain.
        if (userProfileType == ProfileOwnerType.TYPY_MINE) {
            AsyncImage(
                model = profile.avatar?.let { getAvatarRes(it) },
                contentDescription = "User Avatar",
                modifier = Modifier
                    .debugTestTag("profile_edit_avatar_button")
                    .debounceClick {
                        // isNullOrBlank is also true for an empty or whitespace string. Such a
                        // string still reaches getAvatarRes as the model, yet the callback reports
                        // true.
                        val isNullAvatar = profile.avatar.isNullOrBlank()
                        onEditAvatarClick(isNullAvatar)
                    }
                    .avatarBorder(AppTheme.colors.avatarBackground)
                    .fillMaxSize()
                    .clip(CircleShape)
                    .background(AppTheme.colors.avatarBackground),
                contentScale = ContentScale.Crop
            )
        } else {
            // No debug test tag here. The tap only asks for a preview and carries no avatar state.
            AsyncImage(
                model = profile.avatar?.let { getAvatarRes(it) },
                contentDescription = "User Avatar",
                modifier = Modifier
                    .debounceClick { onAvatarPreviewClick() }
                    .fillMaxSize()
                    .avatarBorder(AppTheme.colors.avatarBackground)
                    .clip(CircleShape)
                    .background(AppTheme.colors.avatarBackground),
                contentScale = ContentScale.Crop
            )
        }
    }
}
