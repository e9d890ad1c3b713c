/*
 * Shows a crop screen for a role image once the view model has a bitmap, and passes taps to the
 * view model or to the caller's tracking hook. On first composition a one-time effect hands the
 * view model, context, init parameters, completion callback and back dispatcher to
 * EvleVoInitializer. Until originalImage is non-null nothing is drawn. Save passes the crop
 * geometry to handleSaveClicked, and uiState.showSaveLoading drives the loading indicator. Delete
 * opens a confirmation dialog kept in local state, which reports show, confirm and cancel events
 * and, on confirm, calls onCancel and then triggerBackAction.
 */
package app.evlevo

import analytics.rememberPageTracker
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.BackDispatcherLocal
import mdis.DeleteImageConfirmDialog
import app.imagecrop.ImageCropConfig
import app.imagecrop.ImageCropContent
import app.imagecrop.ToolbarMode
import lacp.LogUtils
import app.screen.AppThemeScreen
import app.screen.darkThemeConfig
import com.callelor.moment.home.page.data.ImageData

@Composable
fun EvleVoScreen(
    initParam: EvleVoInitParam?,
    onCropComplete: (ImageData) -> Unit
) {
    // A missing initParam or source gives the tracker an empty page name.
    val pageName = initParam?.source ?: ""

    rememberPageTracker("role_crop", pageName)

    val context = LocalContext.current
    val viewModel: EvleVoViewModel = viewModel()
    val originalImage by viewModel.originalImage.collectAsState()
    val backExitTarget = BackDispatcherLocal.current
    val uiState by viewModel.uiState.collectAsState()
    // remember keeps this flag across recompositions but not across a configuration change, so an
    // open dialog closes when the screen is recreated.
    var showDeleteDialog by remember { mutableStateOf(false) }

    // 初始化 ViewModel
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it runs once per entry into composition; later changes
        // to initParam or onCropComplete are not passed on.
        EvleVoInitializer(
            viewModel = viewModel,
            context = context,
            initParam = initParam,
            onCropComplete = onCropComplete,
            activity = backExitTarget
        )
    }

    // While originalImage is null the function emits nothing, not even the themed background.
    originalImage?.let { imageBitmap ->
        // Without the delete button the top bar only offers closing
        val finalConfig = if (initParam != null && initParam.showDeleteButton) {
            ImageCropConfig.Role
        } else {
            // copy changes only the top bar style and keeps every other Role setting.
            ImageCropConfig.Role.copy(
                topBarStyle = ToolbarMode.CloseOnly
            )
        }

        AppThemeScreen(themeConfig = darkThemeConfig()) {
            // When initParam is null, cropArea is null. triggerBackAction is nullable, so a back
            // tap does nothing until it is set.
            ImageCropContent(
                bitmap = imageBitmap,
                config = finalConfig,
                isLoading = uiState.showSaveLoading,
                cropArea = initParam?.initialCropArea,
                onBackClick = { viewModel.triggerBackAction?.invoke() },
                onDeleteClick = {
                    showDeleteDialog = true
                },
                onSaveClick = { cropSize, scale, rotation, offset, ratio ->
                    viewModel.handleSaveClicked(
                        imageBitmap,
                        cropSize,
                        scale,
                        rotation,
                        offset,
                        ratio
                    )
                }
            )

            // 删除确认对话框
            if (showDeleteDialog) {

                // Report parameters for delete popup
                val avatarImageSource = initParam?.avatarImageSource
                // A blank or missing cdnPath becomes null, for example "  " gives null, so
                // avatar_img_id is left out of all three tracking events.
                val avatarImgId = initParam
                    ?.imageData
                    ?.cdnPath
                    ?.takeIf { it.isNotBlank() }

                // The three callbacks build the same base map with popup_type delete_avatar and
                // avatar_id. project_id, avatar_image_source and avatar_img_id are added only when
                // they are non-null.
                DeleteImageConfirmDialog(
                    onConfirm = {
                        // Track click: Delete popup -> Delete
                        if (initParam != null) {
                            // No event is sent when onTrackEvent is null. The dialog still closes
                            // and the delete steps below still run.
                            initParam.onTrackEvent?.invoke(
                                "popup_click",
                                buildMap {
                                    put("popup_type", "delete_avatar")
                                    put("avatar_id", initParam.roleName)
                                    // click_name is delete here and cancel on dismiss, which tells
                                    // the two click events apart.
                                    put("click_name", "delete")
                                    initParam.projectId?.let { put("project_id", it) }
                                    avatarImageSource?.let { put("avatar_image_source", it) }
                                    avatarImgId?.let { put("avatar_img_id", it) }
                                }
                            )
                        }
                        showDeleteDialog = false
                        // 用户点击删除，调用cancel回调
                        LogUtils.debug("EvleVoViewModel", "用户点击删除")
                        viewModel.onCancel?.invoke()
                        // 同时执行返回操作
                        viewModel.triggerBackAction?.invoke()
                    },
                    onDismiss = {
                        // Track click: Delete popup -> Cancel
                        if (initParam != null) {
                            // Dismiss only reports the event and hides the dialog. Neither
                            // onCancel nor the back action is called.
                            initParam.onTrackEvent?.invoke(
                                "popup_click",
                                buildMap {
                                    put("popup_type", "delete_avatar")
                                    put("avatar_id", initParam.roleName)
                                    put("click_name", "cancel")
                                    initParam.projectId?.let { put("project_id", it) }
                                    avatarImageSource?.let { put("avatar_image_source", it) }
                                    avatarImgId?.let { put("avatar_img_id", it) }
                                }
                            )
                        }
                        showDeleteDialog = false
                    },
                    // Track popup show
                    onShown = {
                        if (initParam != null) {
                            // The show event has no click_name key, unlike the two click events.
                            initParam.onTrackEvent?.invoke(
                                "popup_show",
                                buildMap {
                                    put("popup_type", "delete_avatar")
                                    put("avatar_id", initParam.roleName)
                                    initParam.projectId?.let { put("project_id", it) }
                                    avatarImageSource?.let { put("avatar_image_source", it) }
                                    avatarImgId?.let { put("avatar_img_id", it) }
                                }
                            )
                        }
                    }
                )
            }
        }
    }
}
