/*
 * Builds the camera screen: a 9:16 preview card with a flash toggle or a permission card, a back
 * button, and a bottom bar with album cover, shutter and camera switch. Two flows from the view
 * model drive it: uiState decides which controls show and whether they respond, and imageData
 * overlays an enhanced photo that fades out and is then cleared. handleEvents is started once with
 * the camera controller, both navigation callbacks and a reader of the current state. Screen
 * measurements are turned into ImageInsets, which size the preview and its halo, and lifecycle
 * resumes feed back into a permission refresh.
 */
package app.callerix

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.compose.LocalLifecycleOwner
import analytics.rememberPageTracker
import app.wellevex.ImageInsets
import app.camera.CameraController2
import camera.CameraFacing
import camera.FlashMode
import app.compose2.MonitorLifecycle
import app.compose2.MonitorScreenHeight
import app.compose2.debounceClick
import app.content.type.SelroToInitParam
import app.deeplink.px2dp
import app.draft2.MainViewModelProvider
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import app.shadow.commonShadow
import kert.AppTheme
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.placeholder
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import compose.widget.PermissionCard
import drawable.CommonIcons
import oduf.HaloRiveAnim
import kotlinx.coroutines.flow.update
import mers.EnhancedPhotoCard

// AI photo screen: camera preview with flash, shutter, album and camera switch controls
@Composable
fun CalleRixScreen(
    initParam: SelroToInitParam,
    onNavigateToGlobalZenroBex: (ImageData) -> Unit,
    onNavigateToAlbum: () -> Unit
) {
    // 页面追踪
    val trackers = rememberPageTracker("creator_camera", initParam.source)
    
    // The view model comes from the provider once per composition and is shared with the private
    // helpers at the bottom, which write to it directly.
    val viewModel = remember { MainViewModelProvider.getCalleRixViewModel() }
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val density = LocalDensity.current

    // Both flows are read with collectAsState, so each emission recomposes this screen.
    val uiState by viewModel.uiState.collectAsState()
    val imageData by viewModel.imageData.collectAsState()
    // Keyed on context and lifecycleOwner, so a new controller is built only when either one
    // changes. The same instance is used for both the preview and handleEvents.
    val cameraController = remember(context, lifecycleOwner) {
        CameraController2(lifecycleOwner, context)
    }
    
    // 相机切换按钮旋转动画
    val cameraButtonRotation: Float by animateFloatAsState(
        targetValue = uiState.cameraRotationAngle,
        animationSpec = tween(durationMillis = 300),
        label = "cameraButtonRotation"
    )
    
    // Fades out the enhanced photo while moving on to the AI chat; the photo is cleared when done
    val shotButtonEffectValue: Float = if (uiState.isEnrichingToAiChat) 1f else 0f
    // The value runs from 0 to 1 over 300 ms and the photo card uses alpha 1 minus this value, so
    // 0 leaves the card fully visible and 1 hides it. The finished listener runs each time an
    // animation to a new target settles, in either direction, and then resets imageData.
    val shotButtonEffectElevation: Float by animateFloatAsState(
        targetValue = shotButtonEffectValue,
        animationSpec = tween(durationMillis = 300, easing = EaseOut),
        label = "enrichToAiChatAnimation",
        finishedListener = { clearImageData(viewModel, it) }
    )
    
    // Keyed on Unit, so it starts once while the screen stays in composition. The trailing lambda
    // reads the delegated uiState on each call, so the view model always gets the latest collected
    // state rather than the one from the first composition.
    LaunchedEffect(Unit) {
        viewModel.handleEvents(
            initParam,
            cameraController,
            onNavigateToAlbum,
            onNavigateToGlobalZenroBex
        ) { uiState }
    }
    
    // The shutter shows its pressed look while it is held down
    val shotInteraction = remember { MutableInteractionSource() }
    // The shutter's debounceClick below is given this same interaction source, so this flag
    // follows real presses on the shutter image.
    val isShotPressed by shotInteraction.collectIsPressedAsState()
    // Relaunched on every change of the pressed flag: 0 is passed while pressed and 1 after
    // release, together with the flag itself.
    LaunchedEffect(isShotPressed) { CameraSensorCallback(viewModel, if (isShotPressed) 0 else 1).invoke(isShotPressed) }

    // Re-checks the camera permission when the lifecycle callback reports true
    MonitorLifecycle(
        onResume = { onPermissionResult(viewModel, it) }
    )
    
    // Preview size, recalculated from the screen measurements
    var imageInsets by remember { mutableStateOf(ImageInsets()) }
    
    // The four measured values go through computePreviewLayout. Its left field is then used as the
    // preview width and the halo width in pixels, and its top field as the halo height.
    MonitorScreenHeight { l, t, r, b ->
        imageInsets = PreviewLayout.computePreviewLayout(l, t, r, b)
    }
    
    // Back returns to the album
    BackHandler {
        // The system back press goes through onAlbumClick, which just invokes the lambda, so back
        // opens the album. The on-screen back button calls onBackClick instead.
        onAlbumClick {
            onNavigateToAlbum()
        }
    }
    
    // The bottom padding of 49 dp is added after the navigation bar padding, so the content ends
    // that far above the system bar.
    AppThemeScreen(
        themeConfig = darkThemeConfig(),
        modifier = Modifier
            .background(AppTheme.colors.background)
            .navigationBarsPadding()
            .padding(bottom = 49.dp),
        content = {
            Box(modifier = Modifier.statusBarsPadding().fillMaxSize()) {
                // The preview is pinned to the top and centered horizontally. The back button
                // hangs on the preview's top-start corner, and the bottom bar starts right under
                // the preview.
                ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                    val (previewRef, bottomBarRef, backRef) = createRefs()
                    // The width is the inset's pixel value converted to dp, and aspect ratio
                    // 0.5625 sets height to width divided by 0.5625; for example, 360 dp wide
                    // gives 640 dp tall.
                    Box(
                        modifier = Modifier
                            .width(imageInsets.left.px2dp.dp)
                            .aspectRatio(0.5625f)
                            .then(
                                if (uiState.hasCameraPermission) {
                                    Modifier
                                } else {
                                    // Without permission, a tap anywhere on the preview area asks
                                    // for the camera permission, not just the card's button.
                                    Modifier.debounceClick(onClick = { viewModel.requestCameraPermission() })
                                }
                            )
                            .constrainAs(previewRef) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // Children draw in order, so the preview and flash icon come first and the
                        // enhanced photo card, when present, covers them inside the same 32 dp
                        // rounded clip.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(32.dp))
                                .background(AppTheme.colors.cardBackground),
                            contentAlignment = Alignment.Center
                        ) {
                            if (uiState.hasCameraPermission) {
                                cameraController.GetCameraPreview(Modifier.fillMaxSize())
                                // Flash mode is kept separately for each lens, so the icon shows
                                // the mode of the lens that is facing now.
                                val flashMode = if (uiState.cameraFacingState == CameraFacing.FACING_FRONT) uiState.frontFlashMode else uiState.backFlashMode
                                // As an expression, this when must cover every FlashMode value, so
                                // a new mode needs its own icon branch here.
                                val icon = when (flashMode) {
                                    FlashMode.AUTO -> R.drawable.icon_flashlight_auto
                                    FlashMode.OFF -> R.drawable.icon_flashlight_off
                                    FlashMode.ON -> R.drawable.icon_flashlight_on
                                }
                                Image(
                                    painter = painterResource(icon),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(top = 16.dp)
                                        .align(Alignment.TopCenter)
                                        .size(28.dp)
                                        .debounceClick(onClick = { viewModel.toggleFlash() })
                                )
                            } else {
                                val title = stringResource(R.string.home_album_take_photo)
                                val description = stringResource(R.string.home_camera_permission_desc)
                                val buttonText = stringResource(R.string.home_camera_enable)
                                PermissionCard(Modifier, title, description, buttonText, R.drawable.icon_camera) {
                                    viewModel.requestCameraPermission()
                                }
                            }
                            // The card is only composed while imageData is not null. Once
                            // clearImageData sets it to null, the card leaves the tree.
                            imageData?.let {
                                EnhancedPhotoCard(
                                    Modifier.fillMaxSize().alpha(1 - shotButtonEffectElevation),
                                    it,
                                    32.dp
                                )
                            }
                        }
                        // The halo takes the same insets as the preview, converted from pixels
                        // with the current density, and sits centered in the preview box.
                        HaloRiveAnim(
                            R.raw.camera_glow,
                            with(density) { imageInsets.left.toDp() },
                            with(density) { imageInsets.top.toDp() },
                            32f
                        )
                    }
                    // Anchored to the preview's top-start corner, so the button sits over the
                    // preview itself. Tapping it passes the page trackers to the view model.
                    Image(
                        painter = painterResource(CommonIcons.commonBackIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .constrainAs(backRef) {
                                top.linkTo(previewRef.top)
                                start.linkTo(previewRef.start)
                            }
                            .size(36.dp)
                            .commonShadow()
                            .background(AppTheme.colors.buttonBackground, CircleShape)
                            .padding(8.dp)
                            .debounceClick(onClick = { viewModel.onBackClick(trackers) })
                    )
                    // SpaceBetween with 32 dp side padding puts the album tile at the start, the
                    // shutter in the middle and the switch button at the end.
                    Row(
                        modifier = Modifier
                            .height(104.dp)
                            .constrainAs(bottomBarRef) {
                                top.linkTo(previewRef.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            }
                            .padding(start = 32.dp, end = 32.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // When albumImageUrl is null the request loads the photo icon itself. Load
                        // results go back to the view model through onSuccess and onError.
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(uiState.albumImageUrl ?: R.drawable.icon_photo)
                                .placeholder(R.drawable.icon_photo)
                                .build(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(48.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(AppTheme.colors.thumbnailBackground)
                                .then(
                                    if (uiState.isAlbumImageLoadSuccess) {
                                        // A loaded cover fills the tile edge to edge with a
                                        // border. Otherwise the fallback icon is inset by 10 dp
                                        // and has no border.
                                        Modifier
                                            .border(2.dp, AppTheme.colors.selectedBorder, RoundedCornerShape(12.dp))
                                            .padding(0.dp)
                                    } else {
                                        Modifier.padding(10.dp)
                                    }
                                )
                                .debounceClick(onClick = { viewModel.openAlbum(trackers) }),
                            placeholder = painterResource(R.drawable.icon_photo),
                            error = painterResource(R.drawable.icon_photo),
                            onSuccess = { viewModel.onAlbumCoverSuccess(it) },
                            onError = { viewModel.onAlbumCoverError(it) },
                            contentScale = ContentScale.Crop
                        )
                        // The disabled image shows whenever permission is missing. With
                        // permission, the view model's pressed flag picks between the pressed and
                        // normal images.
                        Image(
                            painter = painterResource(
                                if (uiState.hasCameraPermission) {
                                    if (uiState.isShotButtonPressed) R.drawable.icon_shot_button_clicked else R.drawable.icon_shot_button
                                } else {
                                    R.drawable.icon_shot_button_disable
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .size(76.dp)
                                .then(
                                    if (uiState.hasCameraPermission) {
                                        Modifier.debounceClick(
                                            enabled = uiState.isShotButtonEnabled,
                                            interactionSource = shotInteraction,
                                            onClick = { viewModel.takePhoto(trackers) }
                                        )
                                    } else {
                                        Modifier
                                    }
                                )
                        )
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .padding(6.dp)
                                .align(Alignment.CenterVertically),
                            contentAlignment = Alignment.Center
                        ) {
                            // Without permission the icon is drawn at half opacity and takes no
                            // clicks. Rotation follows cameraRotationAngle through the 300 ms
                            // animation.
                            Image(
                                painter = painterResource(R.drawable.icon_switch_camera),
                                contentDescription = null,
                                modifier = Modifier
                                    .alpha(if (uiState.hasCameraPermission) 1f else 0.5f)
                                    .size(32.dp)
                                    .rotate(cameraButtonRotation)
                                    .then(
                                        if (uiState.hasCameraPermission) {
                                            Modifier.debounceClick(onClick = { viewModel.switchCamera() })
                                        } else {
                                            Modifier
                                        }
                                    )
                            )
                        }
                    }
                }
            }
        }
    )
}

/**
 * Calls the given lambda right away with no extra steps.
 */
private fun onAlbumClick(
    function: () -> Unit
) {
    function()
}

/**
 * Sets the backing flow to null whatever the final animation value was, which removes the photo
 * card.
 */
private fun clearImageData(viewModel: CalleRixViewModel, f: Float) {
    viewModel._imageData.update { null }
}

/**
 * Only a true result asks the view model to refresh permissions; false leaves the state as it is.
 */
private fun onPermissionResult(viewModel: CalleRixViewModel, granted: Boolean) {
    if (granted) {
        viewModel.refreshPermissions()
    }
}
