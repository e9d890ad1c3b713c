/*
 * Builds a bottom-sliding overlay for picking reference images from the gallery or the camera. All
 * state lives in the CameraCaptureViewModel: the composable collects its flows, merges freshly
 * captured photos into the gallery list, and sends every user action back to the view model
 * through small private helpers. The camera path runs from a camera permission check, then a
 * storage check on older Android versions, then launchCamera, which creates a cache file and hands
 * its content URI to the TakePicture launcher; onCameraCaptureResult then saves or deletes that
 * file. A remembered visibility flag, cleared when the overlay is disposed, stops permission
 * callbacks that arrive late from opening the camera.
 */
package app.referenceimage

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.lambda.ReferenceImageContent
import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import app.swipe.anim.TransitionType
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem
import app.dispatch.StringFormatter
import java.io.File
import kotlinx.coroutines.flow.update
import navigation.overlay.BaseOverlayEx
import navigation.overlay.CommonHorizontalOverlayEx
import navigation.overlay.LoadingOverlay

@Composable
public fun ReferenceImageSelectOverlay(
    maxImages: Int,
    actionText: String,
    title: String? = null,
    hint: String? = null,
    limitText: String? = null,
    onSelectFinish: (List<ReferenceImageItem>) -> Unit,
    onCancel: () -> Unit = {},
    onDismissCallback: () -> Unit,
    initialImages: List<MediaStoreFile> = emptyList(),
    enabled: Boolean = true,
    selectLimit: Int = 2,
    allowMultiple: Boolean = false,
    cameraViewModel: CameraCaptureViewModel = viewModel<AlbumPickerViewModel>(),
) {
    val uiState by cameraViewModel.state.collectAsState()
    val galleryState by cameraViewModel.galleryImages.collectAsState()
    val albumFolders by cameraViewModel.albumFolders.collectAsState()
    val selectedAlbum by cameraViewModel.selectedFolder.collectAsState()
    val isFolderListVisible by cameraViewModel.isFolderListVisible.collectAsState()
    val resolvedTitle = title ?: stringResource(HomeStringResIds.home_ai_add_ref_image)
    // The hint string is formatted with maxImages, so it shows the same limit that initialize
    // receives.
    val resolvedHint = hint ?: stringResource(HomeStringResIds.home_style_multi_ref_hint, maxImages)
    val resolvedLimit = limitText ?: stringResource(HomeStringResIds.home_style_ref_limit)
    val context = LocalContext.current
    // Keyed on the view model, so a new view model gets a fresh flag. registerCameraDisposable
    // turns it on, and it turns off on dispose.
    val isCameraVisible = remember(cameraViewModel) { mutableStateOf(true) }
    // Registered during composition, so the launcher survives recomposition. Its callback reads
    // the pending file from the view model rather than from a captured local.
    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
    ) { success ->
        onCameraCaptureResult(cameraViewModel, success)
    }

    DisposableEffect(cameraViewModel) {
        registerCameraDisposable(isCameraVisible, cameraViewModel, this)
    }

    // This runs again whenever maxImages or initialImages changes, so the view model is
    // reinitialized with the new limit and starting selection.
    LaunchedEffect(cameraViewModel, maxImages, initialImages) {
        cameraViewModel.initialize(maxImages, initialImages)
    }
    // refreshOnResume runs on every resume, for example after returning from system settings or
    // the camera app. The pause hook does nothing.
    LifecycleResumeEffect(Unit) {
        onLifecycleResume(cameraViewModel, this)
    }

    BaseOverlayEx(
        visible = false,
        dismissible = false,
        scrimAlpha = 0f,
        onDismissAction = onDismissCallback,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
    ) {
        // While no album is picked, freshly captured photos are listed ahead of the gallery items.
        val galleryData = if (selectedAlbum == null && uiState.capturedImages.isNotEmpty()) {
            // distinctBy keeps the first occurrence, so a captured entry wins over a gallery entry
            // with the same path. For example, captured [A] and gallery [A, B] give [A (captured),
            // B].
            val mergedImages = uiState.capturedImages + galleryState.images
            galleryState.copy(images = mergedImages.distinctBy { it.file.path })
        } else {
            galleryState
        }
        ReferenceImageContent(
            selectedImages = uiState.selectedImages,
            selectedCount = uiState.maxImages,
            addRefImageText = resolvedTitle,
            hintText = resolvedHint,
            limitText = resolvedLimit,
            albumDataState = galleryData,
            albumFolders = albumFolders,
            selectedFolder = selectedAlbum,
            showFolderButton = cameraViewModel.isSupported,
            showCameraItem = allowMultiple,
            onCameraClick = { onCameraPermissionCheck(isCameraVisible, cameraViewModel, context, cameraLauncher) },
            showSelectItem = !uiState.hasFullPermission,
            onSelectImageClick = { onAddImage(cameraViewModel) },
            showPermissionHeader = !uiState.hasFullPermission,
            onPermissionClick = { onOpenSettings(cameraViewModel) },
            isFolderExpanded = isFolderListVisible,
            onImageSelect = { onMediaStoreFileSelected(cameraViewModel, it) },
            onImageDeselect = { onImageRemoved(cameraViewModel, it) },
            onLoadMore = { onLoadMoreImages(cameraViewModel) },
            onFolderSelect = { onAlbumChosen(cameraViewModel, it) },
            onToggleFolder = { onFolderListToggled(cameraViewModel) },
            onFolderCoverRequest = { onFolderCoverRequested(cameraViewModel, it) },
            isLoadingMore = uiState.isUploading || uiState.isSavingPhoto,
            primaryButtonText = actionText,
            onPrimaryAction = { onSelectImages(cameraViewModel, onSelectFinish, onCancel, enabled, selectLimit) },
            onNavigateBack = onDismissCallback,
            onResumeAction = { onPermissionGranted(cameraViewModel) },
        )
    }

    // This blocks interaction while an upload or a photo save runs. If both flags are true, the
    // saving title is shown.
    if (uiState.isUploading || uiState.isSavingPhoto) {
        LoadingOverlay(
            title = if (uiState.isSavingPhoto) {
                stringResource(StringResIds.common_saving)
            } else {
                "正在上传"
            },
            showClose = false,
            onDismiss = { },
        )
    }

    // The retry dialog is hidden while a save is in progress, so it does not reappear while a
    // retry triggered from it is still running.
    if (uiState.hasCameraSaveError && !uiState.isSavingPhoto) {
        CommonHorizontalOverlayEx(
            title = stringResource(StringResIds.common_photo_save_failed),
            message = AnnotatedString(stringResource(HomeStringResIds.home_album_camera_save_retry_message)),
            cancelText = stringResource(HomeStringResIds.home_album_camera_discard),
            confirmText = stringResource(StringResIds.common_retry),
            onConfirm = cameraViewModel::retryCameraPhotoSave,
            onCancel = cameraViewModel::discardFailedCameraPhoto,
            onDismissAction = { },
        )
    }
}

private fun onSelectImages(
    cameraViewModel: CameraCaptureViewModel,
    onSelectFinish: (List<ReferenceImageItem>) -> Unit,
    onCancel: () -> Unit,
    enabled: Boolean,
    selectLimit: Int,
) {
    cameraViewModel.selectImages(onSelectFinish, onCancel, enabled, selectLimit)
}

private fun onFolderCoverRequested(cameraViewModel: CameraCaptureViewModel, album: AlbumFolder) {
    cameraViewModel.loadFolderCovers(album)
}

private fun onImageRemoved(cameraViewModel: CameraCaptureViewModel, imageId: String) {
    // This writes the shared state directly rather than going through a view-model method. It
    // removes every entry with the matching id, and an unknown id leaves the selection unchanged.
    cameraViewModel.mutableState.update { current ->
        current.copy(
            selectedImages = current.selectedImages.filterNot { image -> image.id == imageId },
        )
    }
}

private fun onMediaStoreFileSelected(cameraViewModel: CameraCaptureViewModel, file: MediaStoreFile) {
    cameraViewModel.toggleImageSelection(file)
}

private fun onAlbumChosen(cameraViewModel: CameraCaptureViewModel, folder: AlbumFolder) {
    cameraViewModel.selectFolder(folder)
}

/**
 * The pending file is cleared before it is checked, so launchCamera's guard allows a new capture
 * whatever the outcome. A result with no pending file is ignored.
 */
private fun onCameraCaptureResult(cameraViewModel: CameraCaptureViewModel, saved: Boolean) {
    val outputFile = cameraViewModel.cameraOutputFile
    if (outputFile != null) {
        cameraViewModel.cameraOutputFile = null
        // The photo is kept only when the camera reported success and wrote a non-empty file.
        // Otherwise the empty or partial temp file is deleted.
        if (saved && outputFile.exists() && outputFile.length() != 0L) {
            cameraViewModel.saveCapturedPhoto(CameraCaptureViewModel.PendingPhoto(outputFile))
        } else {
            outputFile.delete()
        }
    }
}

/**
 * Sets the flag on entry. On dispose it clears the flag before notifying the view model, so any
 * camera launch still queued behind a permission prompt sees false and returns.
 */
private fun registerCameraDisposable(
    isCameraVisible: MutableState<Boolean>,
    cameraViewModel: CameraCaptureViewModel,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    isCameraVisible.value = true
    return scope.onDispose {
        isCameraVisible.value = false
        cameraViewModel.onOverlayDisposed()
    }
}

private fun onLifecycleResume(
    cameraViewModel: CameraCaptureViewModel,
    scope: LifecycleResumePauseEffectScope,
): LifecyclePauseOrDisposeEffectResult {
    cameraViewModel.refreshOnResume()
    return scope.onPauseOrDispose { }
}

private fun onPermissionGranted(cameraViewModel: CameraCaptureViewModel) {
    cameraViewModel.onPermissionGranted()
}

private fun onOpenSettings(cameraViewModel: CameraCaptureViewModel) {
    cameraViewModel.openSettings()
}

private fun onAddImage(cameraViewModel: CameraCaptureViewModel) {
    cameraViewModel.requestStorageAccess()
}

private fun onLoadMoreImages(cameraViewModel: CameraCaptureViewModel) {
    cameraViewModel.loadMore()
}

private fun onFolderListToggled(cameraViewModel: CameraCaptureViewModel) {
    cameraViewModel.toggleFolderList()
}

/**
 * If the camera permission is already held, the flow goes straight to the storage step. Otherwise
 * the same chain runs from the request callback.
 */
private fun onCameraPermissionCheck(
    isCameraVisible: MutableState<Boolean>,
    cameraViewModel: CameraCaptureViewModel,
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
) {
    if (PermissionProxy.hasPermissions(PermissionType.CAMERA)) {
        launchCameraWithStoragePermission(isCameraVisible, cameraViewModel, context, cameraLauncher)
    } else {
        PermissionUtil.requestCamera({
            launchCameraWithPermission(isCameraVisible, cameraViewModel, context, cameraLauncher)
        })
    }
}

private fun launchCameraWithPermission(
    isCameraVisible: MutableState<Boolean>,
    cameraViewModel: CameraCaptureViewModel,
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
) {
    launchCameraWithStoragePermission(isCameraVisible, cameraViewModel, context, cameraLauncher)
}

/**
 * The visibility check is repeated here because this can run from a permission callback after the
 * overlay has closed.
 */
private fun launchCameraWithStoragePermission(
    isCameraVisible: MutableState<Boolean>,
    cameraViewModel: CameraCaptureViewModel,
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
) {
    if (!isCameraVisible.value) return
    // Before Android Q (API 29), the write-storage permission is requested too, and only when it
    // is missing. On Q and later this step is skipped.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
        !PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)
    ) {
        PermissionUtil.requestStorage({
            launchCameraAfterPermission(isCameraVisible, cameraViewModel, context, cameraLauncher)
        })
    } else {
        launchCameraAfterPermission(isCameraVisible, cameraViewModel, context, cameraLauncher)
    }
}

private fun launchCameraAfterPermission(
    isCameraVisible: MutableState<Boolean>,
    cameraViewModel: CameraCaptureViewModel,
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
) {
    launchCamera(cameraViewModel, context, cameraLauncher, isCameraVisible)
}

/**
 * This is the final gate before the camera opens. It re-checks visibility, then refuses to start
 * while a capture is pending or the view model is busy.
 */
private fun launchCamera(
    cameraViewModel: CameraCaptureViewModel,
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    isCameraVisible: MutableState<Boolean>,
) {
    if (!isCameraVisible.value) return
    val cameraUri = cameraViewModel.mutableState.run {
        val state = value
        // Any one of these conditions blocks the launch. For example, with maxImages 3 and 3
        // images selected, the URI stays null and nothing opens. The pending-file check prevents
        // two captures from sharing one output slot.
        if (cameraViewModel.cameraOutputFile != null ||
            state.isUploading ||
            state.isSavingPhoto ||
            state.hasCameraSaveError ||
            state.selectedImages.size >= state.maxImages
        ) {
            null
        } else {
            try {
                // The file is created empty in the app cache directory, and the camera writes into
                // it.
                val file = File.createTempFile("reference_camera_", ".jpg", context.cacheDir)
                // The file is stored before the URI is built so that onCameraCaptureResult can
                // find it, and so the catch block can delete it if URI creation throws.
                cameraViewModel.cameraOutputFile = file
                // FileProvider turns the private cache file into a content URI the camera app can
                // write to. The authority must match a provider declared for this package.
                FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            } catch (e: Exception) {
                cameraViewModel.cameraOutputFile?.delete()
                cameraViewModel.cameraOutputFile = null
                StringFormatter.logWarning("Prepare reference image camera failed: ", e.message, "ReferenceImageSelect")
                ToastUtils2.shortToast(StringResources.getString(HomeStringResIds.home_album_camera_launch_failed))
                null
            }
        }
    }
    // A null URI means a guard blocked the launch or preparation failed, and in the failure case a
    // toast was already shown.
    if (cameraUri != null) {
        try {
            cameraLauncher.launch(cameraUri)
        } catch (e: Exception) {
            cameraViewModel.cameraOutputFile?.delete()
            cameraViewModel.cameraOutputFile = null
            StringFormatter.logWarning("Launch reference image camera failed: ", e.message, "ReferenceImageSelect")
            ToastUtils2.shortToast(StringResources.getString(HomeStringResIds.home_album_camera_launch_failed))
        }
    }
}
