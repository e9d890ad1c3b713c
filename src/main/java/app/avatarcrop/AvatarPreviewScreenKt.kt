/*
 * Shows a dark-themed, full-screen preview of a profile avatar clipped to a circle, with a close
 * icon and, only when the UI state's profile type is TYPY_MINE, a button to change the avatar.
 * AvatarPreviewScreen registers a page tracker and gets AvatarPreviewViewModel. It passes the
 * incoming URL and profile type to the view model once, then renders from the view model's uiState
 * rather than from its own parameters. One-off effects from the view model are forwarded to the
 * two navigation callbacks, so every navigation out of this screen, apart from back, goes through
 * the view model.
 */
package app.avatarcrop

import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import app.state.model.AlbumPickerInitParam
import analytics.rememberPageTracker
import com.callelor.moment.common.upload.OssUrlUtils.getAvatarRes
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import com.callelor.moment.home.page.data.ImageData
import compose.widget.TitleBar
import drawable.CommonIcons
import kert.AppTheme
import profile.ProfileOwnerType
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage

@Composable
private fun AvatarPreviewContent(
    modifier: Modifier,
    curAvatar: String?,
    userProfileType: ProfileOwnerType
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // aspectRatio(1f) keeps the frame square inside whatever space the caller gives, so
        // clipping to CircleShape gives a circle and not an ellipse.
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(CircleShape)
                .background(AppTheme.colors.placeholderBackground),
            contentAlignment = Alignment.Center
        ) {
            // Own profile without an avatar shows a camera placeholder instead of an image
            if (!curAvatar.isNullOrBlank() || userProfileType != ProfileOwnerType.TYPY_MINE) {
                // This branch also runs for another user's profile whose avatar is null or blank.
                // What shows then depends on what getAvatarRes returns for that value. Crop fills
                // the whole circle and trims the overflow.
                AsyncImage(
                    model = getAvatarRes(curAvatar),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                Icon(
                    painter = painterResource(HomeDrawableIds.icon_camera_header),
                    contentDescription = null,
                    modifier = Modifier.size(64.dp),
                    tint = AppTheme.colors.placeholderIcon
                )
            }
        }
    }
}

@Composable
fun AvatarPreviewScreen(
    source: String,
    avatarUrl: String,
    fromProfileType: ProfileOwnerType,
    navigateToAvatarCrop: (imageData: ImageData) -> Unit,
    navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit
) {
    rememberPageTracker(
        pageName = "avatar_preview",
        source = source,
    )

    // viewModel() returns the instance held by the current ViewModelStoreOwner, so state survives
    // recomposition.
    val viewModel: AvatarPreviewViewModel = viewModel()
    // Every new uiState value recomposes the content below.
    val uiState by viewModel.uiState.collectAsState()

    // The Unit key runs this block once per entry into composition. Later changes to avatarUrl or
    // fromProfileType are not passed on to the view model.
    LaunchedEffect(Unit) {
        // An empty URL skips this call on another user's profile, so the UI state keeps whatever the
        // view model starts with; the own profile still takes its type, for the camera placeholder.
        if (avatarUrl.isNotEmpty() || fromProfileType == ProfileOwnerType.TYPY_MINE) {
            viewModel.handleAvatarImageData(avatarUrl.toCropImageData(), fromProfileType)
        }
        // collect keeps suspending for as long as the effect flow stays open, so the setup call
        // above must come before it or it would not run.
        viewModel.uiEffect.collect { effect ->
            when (effect) {
                is AvatarPreviewUiEffect.NavigateToAvatarCrop -> navigateToAvatarCrop.invoke(effect.imageData)
                is AvatarPreviewUiEffect.NavigateToAlbumPicker -> navigateToAlbumPicker.invoke(effect.initParam)
            }
        }
    }

    // Read during composition and captured by the close click. If no owner is provided, the close
    // icon does nothing.
    val backDispatcherOwner = LocalOnBackPressedDispatcherOwner.current

    AppThemeScreen(themeConfig = darkThemeConfig()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // SpaceBetween places the title bar at the top and the button slot at the bottom. The
            // weighted preview fills the height between them.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
                    .statusBarsPadding(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TitleBar(
                    rightIcon = CommonIcons.commonClose,
                    onRightIconClick = {
                        backDispatcherOwner?.onBackPressedDispatcher?.onBackPressed()
                    },
                )
                // weight(1f) gives the preview all the height left after the title bar and the
                // bottom slot. The 12dp padding keeps the circle off the edges.
                AvatarPreviewContent(
                    modifier = Modifier
                        .padding(12.dp)
                        .weight(1f)
                        .fillMaxWidth(),
                    curAvatar = uiState.curAvatar,
                    userProfileType = uiState.userProfileType
                )
                // Uses the profile type from uiState, not fromProfileType, so the button appears
                // only after the view model has set it.
                if (uiState.userProfileType == ProfileOwnerType.TYPY_MINE) {
                    // The click goes only to the view model, and any resulting navigation arrives
                    // through the uiEffect handlers above.
                    Button(
                        onClick = { viewModel.pickAvatarWithPermission() },
                        modifier = Modifier
                            .padding(horizontal = 24.dp)
                            .padding(bottom = 12.dp)
                            .fillMaxWidth()
                            .height(56.dp),
                        shape = RoundedCornerShape(28.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppTheme.colors.accent,
                            contentColor = AppTheme.colors.contentPrimary
                        ),
                    ) {
                        Text(text = stringResource(HomeStringIds.home_profile_change_avatar))
                    }
                } else {
                    // Reserves a 56dp strip for other profiles, so the preview does not grow into
                    // the space where the button would be.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp))
                }
            }
        }
    }
}
