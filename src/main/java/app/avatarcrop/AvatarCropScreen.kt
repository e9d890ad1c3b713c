/*
 * Shows the avatar cropping UI once the view model has decoded the requested image, and passes
 * save gestures on to the view model. A one-time effect hands the navigation key, request, a back
 * action and the profile navigation callback to initData. The crop content's loading indicator
 * follows showSaveLoading from uiState.
 */
package app.avatarcrop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import analytics.rememberPageTracker
import app.compose.BackDispatcherLocal
import app.imagecrop.ImageCropConfig
import app.imagecrop.ImageCropContent
import app.navigation2.ContentItem
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import app.state.model.AvatarCropInitParam
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

@Composable
fun AvatarCropScreen(
    navKey: ContentItem,
    cropRequest: AvatarCropInitParam?,
    navigateToMineProfile: () -> Unit) {
    // A null request gives the tracker an empty source.
    rememberPageTracker(
        pageName = "avatar_crop",
        source = cropRequest?.source.orEmpty()
    )

    // viewModel() returns the instance held by the current owner, so recomposition reuses the same
    // view model and its flows.
    val viewModel: AvatarCropViewModel = viewModel()
    val avatarBitmap by viewModel.avatarBitmap.collectAsState()
    val activity = BackDispatcherLocal.current
    val uiState by viewModel.uiState.collectAsState()

    // With a Unit key the effect runs once each time this screen enters composition, so
    // recompositions do not call initData again.
    LaunchedEffect(Unit) {
        // The dispatcher is looked up each time the lambda runs, and the safe calls make it do
        // nothing when no activity is present.
        val triggerBackAction: () -> Unit = {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        viewModel.initData(
            navKey,
            cropRequest = cropRequest,
            triggerBackAction = triggerBackAction,
            navigateToMineProfile = navigateToMineProfile
        )
    }

    // Nothing is drawn while the bitmap is null; if decoding yields nothing, initData leaves the
    // screen instead.
    avatarBitmap?.let { bitmap ->

            AppThemeScreen(themeConfig = darkThemeConfig()) {
                // The fifth onSave argument is ignored because the crop shape is fixed by the
                // avatar config.
                ImageCropContent(
                    bitmap = bitmap,
                    config = ImageCropConfig.Avatar,
                    isLoading = uiState.showSaveLoading,
                    onBackClick = { activity?.onBackPressedDispatcher?.onBackPressed() },
                    cropArea = cropRequest?.initialCropArea,
                    onSaveClick = { size, baseScale, zoom, offset, _ ->
                        viewModel.viewModelScope.launch { viewModel.cropAndUploadAvatar(size, baseScale, zoom, offset) }
                    }
                )
            }

    }
}
