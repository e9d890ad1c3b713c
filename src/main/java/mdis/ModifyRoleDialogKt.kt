/*
 * Shows a bottom-sheet dialog for editing a role's name and reference image. A
 * ModifyRoleViewModel's uiState drives every visible part, and the click handlers write straight
 * into its mutableState. The sheet slides in once the dialog opens. Back press, scrim tap, the
 * close button and the trailing callback given to initialize all go through requestDismiss, which
 * hides the sheet and calls onDismiss only after the exit animation's duration. Images come from a
 * gallery row of new uploads and saved character images, or from the album after a permission
 * check and an optional crop step. Confirm validates the name and image in order, then launches
 * saveRole in the view model's scope, and onTrackEvent reports clicks along the way.
 */
package mdis

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel

import coil3.compose.AsyncImage

import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.character.CharacterImage
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import compose.widget.BottomButton
import compose.widget.LoadingIcon
import compose.widget.SafeBasicTextField
import app.util2.StringResources.getString
import drawable.CommonIcons
import app.toast.ToastUtils2.shortToast
import app.evlevo.EvleVoInitParam
import app.zendario.keys.RoleItemType
import app.result.VoidCallback
import mers.EnhancedPhotoCard
import app.wellevex.getDownloadModel
import app.state.model.AlbumPickerInitParam

import com.callelor.moment.common.R as CommonR

/**
 * Enter and exit durations are in milliseconds. The exit value also sets how long the dismiss
 * effect waits before it calls onDismiss, so the sheet is gone from view before the caller removes
 * the dialog.
 */
private const val SHEET_ENTER_DURATION = 200
private const val SHEET_EXIT_DURATION = 200
/**
 * The enter curve starts fast and settles gently as the sheet reaches its resting place. The exit
 * curve starts slowly and speeds up as the sheet leaves the screen.
 */
private val SHEET_ENTER_EASING = CubicBezierEasing(0f, 0f, 0.2f, 1f)
private val SHEET_EXIT_EASING = CubicBezierEasing(0.4f, 0f, 1f, 1f)

/**
 * 权限确认后再调起系统相册。
 */
private fun requestAlbumPermission(onGranted: () -> Unit) {
    // The check looks only at PARTIAL_READ_STORAGE, but the request asks for STORAGE. A user who
    // granted partial access is sent straight to the picker without any prompt.
    when {
        PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE) -> {
            onGranted()
        }
        else -> {
            // If the user refuses, onFailed returns Unit and onGranted is never called, so the tap
            // simply does nothing.
            PermissionProxy.requestPermissions(
                arrayOf(PermissionType.STORAGE),
                object : VoidCallback {
                    override fun onSuccess() = onGranted()

                    override fun onFailed(error: String) = Unit
                }
            )
        }
    }
}

/**
 * isImeVisible, used further down to follow the keyboard, is an experimental layout API, which is
 * why the opt-in is needed.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ModifyRoleDialog(
    projectId: String,
    modifyRoleData: ModifyRoleData,
    onModifyRoleSuccess: (List<RoleItem>) -> Unit,
    onAvatarImageUploaded: () -> Unit,
    onUploadPhotoClicked: (String) -> Unit,
    onImageSelected: (ImageData) -> Unit = {},
    onQuateVikSelected: (QuateVikItem) -> Unit = {},
    onNavigateToCrop: ((EvleVoInitParam) -> Unit)? = null,
    onNavigateToAlbum: ((AlbumPickerInitParam) -> Unit)? = null,
    onTrackEvent: ((String, Map<String, Any>) -> Unit)? = null,
    onDismiss: () -> Unit
) {
    // The key holds the selected role's name, so within the same ViewModelStoreOwner every dialog
    // opened for a role of that name reuses one ModifyRoleViewModel instance, and roles with
    // different names get separate ones.
    val viewModel: ModifyRoleViewModel = viewModel(key = "ModifyRole_${modifyRoleData.selectRoleItem.name}")
    // collectAsState recomposes the dialog on each new uiState emission. Writes to
    // viewModel.mutableState below show up here once the view model passes them on to uiState.
    val uiState by viewModel.uiState.collectAsState()

    // Builds the common event payload: avatar_id from the current name field, an optional
    // click_name, and project_id. Entries in extraParams are added last, so a duplicate key
    // overwrites. For example, passing mapOf("project_id" to "x") would replace the real
    // projectId.
    fun buildTrackingParams(clickName: String? = null, extraParams: Map<String, Any> = emptyMap()): Map<String, Any> {
        return buildMap {
            put("avatar_id", uiState.roleName)
            if (clickName != null) put("click_name", clickName)
            put("project_id", projectId)
            putAll(extraParams)
        }
    }

    /**
     * 处理相册选图结果：有裁剪入口时跳转裁剪页，否则直接交给 ViewModel。
     */
    fun handleAlbumImageSelected(imageDataList: List<ImageData>): Boolean {
        // Always returns true, even for an empty list. Only the first image is used, which fits
        // the picker's maxSelectCount of 1.
        Log.d("ModifyRoleDialog", "handleAlbumImageSelected called, imageDataList size: ${imageDataList.size}")
        val selectedImage = imageDataList.firstOrNull() ?: return true
        Log.d("ModifyRoleDialog", "selectedImage path: ${selectedImage.path}")

        // With a crop route, the view model is untouched until onCropComplete fires with the
        // cropped image. Without one, the picked image is applied right away. Either way the
        // change goes through selectRoleImage.
        if (onNavigateToCrop != null) {
            Log.d("ModifyRoleDialog", "navigateToEvleVo, viewModel hashCode: ${viewModel.hashCode()}")
            onNavigateToCrop(
                EvleVoInitParam(
                    imageData = selectedImage,
                    roleName = uiState.roleName,
                    onCropComplete = { croppedImage ->
                        Log.d(
                            "ModifyRoleDialog",
                            "crop callback received, croppedImage path: ${croppedImage.path}, type: ${croppedImage.type}, viewModel hashCode: ${viewModel.hashCode()}"
                        )
                        viewModel.selectRoleImage(croppedImage)
                    },
                    projectId = projectId
                )
            )
        } else {
            viewModel.selectRoleImage(selectedImage)
        }
        return true
    }

    /**
     * 跳转到相册选择页面，单选一张图片。
     */
    fun launchAlbumPicker() {
        // Without an album route, the add buttons still run their tracking and permission steps,
        // but no picker opens.
        if (null == onNavigateToAlbum) return
        // The picker's second callback argument is ignored, and the result is passed to
        // handleAlbumImageSelected.
        onNavigateToAlbum(
            AlbumPickerInitParam(
                source = "modify_role_dialog",
                imageSelectedAction = { images, _ -> handleAlbumImageSelected(images) },
                maxSelectCount = 1
            )
        )
    }

    // closeRequested is set by the close button and by the trailing callback given to initialize.
    // An effect below turns it into requestDismiss, so every close gets the same animated exit.
    var closeRequested by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    // Runs once per entry into composition, so the callbacks passed here are the ones captured on
    // the first composition. Lambdas that change in later recompositions are not handed to the
    // view model.
    LaunchedEffect(Unit) {
        viewModel.initialize(
            projectId,
            modifyRoleData,
            onModifyRoleSuccess,
            onAvatarImageUploaded,
            onUploadPhotoClicked,
            onImageSelected,
            onQuateVikSelected,
            onTrackEvent
        ) { closeRequested = true }
    }
    // Re-runs whenever errorMessage changes. The validation in the confirm handler sets
    // errorMessage, which reaches showErrorMessage through this effect.
    LaunchedEffect(uiState.errorMessage) { viewModel.showErrorMessage(uiState.errorMessage) }

    // The sheet starts hidden and is made visible inside an effect after the first frame. This
    // makes AnimatedVisibility play the slide-in animation instead of showing the sheet already in
    // place.
    var isSheetVisible by remember { mutableStateOf(false) }
    var isDismissing by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { isSheetVisible = true }
    // 先收起面板，退出动画结束后再真正关闭
    val requestDismiss: () -> Unit = remember {
        {
            // The isDismissing guard makes repeated requests, such as a back press during the exit
            // animation, do nothing after the first one.
            if (!isDismissing) {
                isDismissing = true
                isSheetVisible = false
            }
        }
    }
    // Keyed on both flags, so the wait starts only once a dismiss has hidden the sheet. The delay
    // equals the exit tween's length, and onDismiss runs after the slide-out has had time to
    // finish.
    LaunchedEffect(isDismissing, isSheetVisible) {
        if (isDismissing && !isSheetVisible) {
            delay(SHEET_EXIT_DURATION.toLong())
            onDismiss()
        }
    }
    LaunchedEffect(closeRequested) {
        if (closeRequested) requestDismiss()
    }
    // Captures back presses while the dialog is composed and turns them into the animated dismiss.
    BackHandler { requestDismiss() }

    val imeVisible = WindowInsets.isImeVisible

    // 关闭时冻结键盘可见状态，避免退出动画过程中布局跳动
    var imeVisibleAtDismiss by remember { mutableStateOf<Boolean?>(null) }
    // Captured on the first composition after dismissing starts and never cleared afterwards. From
    // then on, isImeShown keeps that value even if focus loss hides the keyboard during the
    // slide-out.
    if (isDismissing && imeVisibleAtDismiss == null) imeVisibleAtDismiss = imeVisible
    val isImeShown = imeVisibleAtDismiss ?: imeVisible

    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // imeBottom is the keyboard inset in pixels. maxImeHeight starts at 300dp converted to pixels
    // (900 at density 3) and only grows, to the tallest inset seen, so the alpha ratio below has a
    // stable denominator.
    val imeBottom = WindowInsets.ime.getBottom(density)
    val defaultMaxImeHeight = with(density) { 300.dp.toPx() }.toInt()
    var maxImeHeight by remember { mutableIntStateOf(defaultMaxImeHeight) }
    if (imeBottom > maxImeHeight) maxImeHeight = imeBottom
    var lastImeBottom by remember { mutableIntStateOf(imeBottom) }
    var galleryHeight by remember { mutableStateOf(88.dp) }
    // Compares against the previous frame's inset, which SideEffect stores after each successful
    // composition. The 10px margin ignores small jitter. For example, 600 falling to 580 counts as
    // hiding, while 600 falling to 595 does not.
    val isImeHiding = imeBottom < lastImeBottom - 10
    val isImeShowing = imeBottom > lastImeBottom + 10
    SideEffect { lastImeBottom = imeBottom }
    // While the keyboard rises, the gallery collapses to 0dp. While it holds steady but is open,
    // the current height is kept. When it falls or is fully closed, the gallery returns to 88dp.
    // During dismissal, the height depends only on the frozen keyboard state.
    val targetGalleryHeight = when {
        isDismissing -> if (isImeShown) 0.dp else 88.dp
        isImeShowing -> 0.dp
        !isImeHiding && imeBottom != 0 -> galleryHeight
        else -> 88.dp
    }
    // Height is written only while the keyboard moves or is fully closed, so a keyboard held open
    // keeps whatever height it was given at the last change.
    if (isImeShowing || isImeHiding || imeBottom == 0) galleryHeight = targetGalleryHeight
    // Fades the gallery in proportion to how far the keyboard is open. For example, imeBottom 450
    // with maxImeHeight 900 gives alpha 0.5. The isImeShown branch is reached only when
    // maxImeHeight is not positive.
    val galleryAlpha = when {
        isDismissing -> if (isImeShown) 0f else 1f
        maxImeHeight > 0 -> (1f - imeBottom.toFloat() / maxImeHeight).coerceIn(0f, 1f)
        isImeShown -> 0f
        else -> 1f
    }

    // The scrim covers the whole screen, turns transparent as soon as hiding begins, and dismisses
    // on tap.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.scrim.copy(alpha = if (isSheetVisible) 0.45f else 0f))
            .debounceClick { requestDismiss() }
    ) {
        // The sheet slides in from and out to its own full height, anchored at the bottom, using
        // the enter and exit specs defined at the top of the file.
        AnimatedVisibility(
            visible = isSheetVisible,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(
                animationSpec = tween(SHEET_ENTER_DURATION, easing = SHEET_ENTER_EASING),
                initialOffsetY = { it }
            ),
            exit = slideOutVertically(
                animationSpec = tween(SHEET_EXIT_DURATION, easing = SHEET_EXIT_EASING),
                targetOffsetY = { it }
            )
        ) {
            // When the keyboard is showing, a tap on the sheet clears focus. imePadding pushes the
            // content above the keyboard, and statusBarsPadding keeps the sheet below the status
            // bar.
            Column(
                modifier = Modifier
                    .debounceClick { if (isImeShown) focusManager.clearFocus() }
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .background(AppTheme.colors.backgroundPrimary, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                    .navigationBarsPadding()
                    .imePadding()
                    .padding(bottom = 12.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // Chooses between the add and edit title strings. The empty state means there are
                // no saved images and no current role image path. New uploads are not checked
                // here.
                val isEmptyState = uiState.savedImages.isEmpty() && uiState.roleImage.path.isEmpty()
                Box(modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 24.dp)) {
                    val titleText = if (isEmptyState)
                        stringResource(R.string.home_ai_add_ref_image)
                    else
                        stringResource(R.string.home_ai_edit_ref_image)
                    Text(
                        text = titleText,
                        modifier = Modifier.align(Alignment.Center),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W500
                    )
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .debugTestTag("story_character_edit_close_button")
                            .background(AppTheme.colors.fillSecondary, CircleShape)
                            .padding(6.dp)
                            .debounceClick(enabled = true) {
                                onTrackEvent?.invoke("avatar_panel_click", buildTrackingParams("close"))
                                closeRequested = true
                            }
                    ) {
                        Icon(
                            painter = painterResource(CommonIcons.commonClose),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = AppTheme.colors.textPrimary
                        )
                    }
                }

                // The preview is capped at 306dp high and sized from its height at a 0.5625
                // width-to-height ratio. At full height that gives about 172dp of width. weight
                // with fill=false lets it shrink when the column is short of space, such as with
                // the keyboard open.
                Box(
                    modifier = Modifier
                        .debugTestTag("story_character_edit_preview")
                        .align(Alignment.CenterHorizontally)
                        .heightIn(max = 306.dp)
                        .weight(1f, fill = false)
                        .aspectRatio(0.5625f, matchHeightConstraintsFirst = true)
                        .clip(RoundedCornerShape(28.dp))
                        .background(AppTheme.colors.fillSecondary)
                ) {
                    // NoImage shows the placeholder, a non-blank path shows the photo,
                    // and anything else shows the add button.
                    if (uiState.gallerySelection == NoImage) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = stringResource(R.string.home_ai_no_ref_image),
                                color = AppTheme.colors.textSecondary,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.W500
                            )
                        }
                    } else if (uiState.roleImage.path.isNotBlank()) {
                        Box(modifier = Modifier.fillMaxSize()) {
                            EnhancedPhotoCard(
                                Modifier.fillMaxSize(),
                                uiState.roleImage,
                                16.dp,
                                AppTheme.colors.fillSecondary
                            )
                            // Reads the view model's flow value at composition time instead of
                            // uiState. The delete button appears only when a gallery tile, either
                            // a new upload or a saved image, is the current selection.
                            val currentSelection = viewModel.mutableState.value.gallerySelection
                            if (currentSelection is UploadImageState.SavedImage || currentSelection is UploadImageState.NewUpload) {
                                Box(
                                    modifier = Modifier
                                        .debugTestTag("story_character_edit_delete_button")
                                        .padding(top = 12.5.dp, end = 12.5.dp)
                                        .align(Alignment.TopEnd)
                                        .background(AppTheme.colors.fillOverlay, CircleShape)
                                        .padding(4.5.dp)
                                        .debounceClick(enabled = !uiState.isConfirmModify) {
                                            onTrackEvent?.invoke("avatar_panel_click", buildTrackingParams("delete_image"))
                                            showDeleteDialog = true
                                        }
                                ) {
                                    Icon(
                                        painter = painterResource(R.drawable.icon_story_delete_black),
                                        contentDescription = null,
                                        modifier = Modifier.size(18.dp),
                                        tint = AppTheme.colors.iconOnOverlay
                                    )
                                }
                            }
                        }
                    } else {
                        // In this empty-preview branch, a tap reports the click, passes the
                        // original role name (not the edited field) to onUploadPhotoClicked, hides
                        // the keyboard, and then goes through the permission check to the album.
                        Box(
                            modifier = Modifier
                                .debugTestTag("story_character_edit_add_image_button")
                                .fillMaxSize()
                                .debounceClick(enabled = !uiState.isConfirmModify) {
                                    onTrackEvent?.invoke("avatar_panel_click", buildTrackingParams("empty_upload_image"))
                                    val roleName = viewModel.modifyRoleData?.selectRoleItem?.name ?: ""
                                    viewModel.onUploadPhotoClicked?.invoke(roleName)
                                    focusManager.clearFocus()
                                    requestAlbumPermission { launchAlbumPicker() }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(R.drawable.icon_ai_creator_add_role),
                                contentDescription = "\u6dfb\u52a0\u56fe\u7247",
                                modifier = Modifier.size(36.dp),
                                colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary)
                            )
                        }
                    }
                }

                // The gallery is shown only when at least one saved image or new upload exists and
                // the keyboard logic above has left it a non-zero height.
                if (!(uiState.savedImages.isEmpty() && uiState.newUploadedImages.isEmpty()) && galleryHeight > 0.dp) {
                    Box(modifier = Modifier.height(galleryHeight), contentAlignment = Alignment.BottomCenter) {
                        // Alpha is applied in the graphics layer, so fading with the keyboard
                        // redraws the row without measuring it again.
                        Column(modifier = Modifier.graphicsLayer { alpha = galleryAlpha }) {
                            Spacer(Modifier.height(24.dp))
                            // Gallery taps are disabled while a save is running and while the
                            // keyboard is shown, so the selection cannot change under a pending
                            // save or while the row is fading.
                            GallerySelectionRow(
                                savedImages = uiState.savedImages,
                                newUploadedImages = uiState.newUploadedImages,
                                selection = uiState.gallerySelection,
                                enabled = !uiState.isConfirmModify && !isImeShown,
                                onAddClick = {
                                    onTrackEvent?.invoke("avatar_panel_click", buildTrackingParams("upload_image"))
                                    val roleName = viewModel.modifyRoleData?.selectRoleItem?.name ?: ""
                                    viewModel.onUploadPhotoClicked?.invoke(roleName)
                                    focusManager.clearFocus()
                                    requestAlbumPermission { launchAlbumPicker() }
                                },
                                onSavedImageClick = { index, position ->
                                    onTrackEvent?.invoke(
                                        "avatar_panel_click",
                                        buildTrackingParams("pick_image", mapOf("index" to position + 1))
                                    )
                                    val stateFlow = viewModel.mutableState
                                    val newUploadedImages = stateFlow.value.newUploadedImages
                                    if (index >= 0 && index < newUploadedImages.size) {
                                        // The bounds check skips clicks on an index that is no
                                        // longer in newUploadedImages, for example after a
                                        // deletion. The image and the selection are written
                                        // together in one update, so they never point at different
                                        // images.
                                        stateFlow.update {
                                            it.copy(roleImage = newUploadedImages[index], gallerySelection = UploadImageState.NewUpload(index))
                                        }
                                    }
                                },
                                onNoImageClick = {
                                    onTrackEvent?.invoke("avatar_panel_click", buildTrackingParams("disable"))
                                    viewModel.mutableState.update {
                                        // Choosing no image clears roleImage to an empty
                                        // ImageData. This is why the preview's NoImage branch is
                                        // checked before the path test.
                                        it.copy(roleImage = ImageData(), gallerySelection = NoImage)
                                    }
                                },
                                onCharacterImageClick = { index, position ->
                                    onTrackEvent?.invoke(
                                        "avatar_panel_click",
                                        buildTrackingParams(
                                            "pick_image",
                                            mapOf(
                                                "index" to position + 1,
                                                "style_name" to (uiState.savedImages.getOrNull(index)?.quateVik?.style_show_name ?: ""),
                                                "style_id" to (uiState.savedImages.getOrNull(index)?.quateVik?.style_id ?: "")
                                            )
                                        )
                                    )
                                    val stateFlow = viewModel.mutableState
                                    val characterImage = stateFlow.value.savedImages.getOrNull(index)
                                    if (characterImage != null) {
                                        // Saved entries are CharacterImage and are converted to
                                        // ImageData before becoming roleImage. The gallery tile
                                        // uses the same conversion for its thumbnail.
                                        val imageData = ModifyRoleViewModel.toImageData(characterImage)
                                        stateFlow.update {
                                            it.copy(roleImage = imageData, gallerySelection = UploadImageState.SavedImage(index))
                                        }
                                    }
                                }
                            )
                        }
                    }
                }

                Spacer(Modifier.height(24.dp))

                // trimStart drops leading spaces on every edit, but trailing ones remain, so "Amy
                // " and "Amy" count as different names in the duplicate check below. The field
                // becomes read-only while a save is in progress.
                SafeBasicTextField(
                    value = uiState.roleName,
                    onValueChange = { newName ->
                        viewModel.mutableState.update { it.copy(roleName = newName.trimStart()) }
                    },
                    modifier = Modifier
                        .debugTestTag("story_character_edit_name_input")
                        .padding(horizontal = 24.dp)
                        .fillMaxWidth()
                        .height(56.dp),
                    readOnly = uiState.isConfirmModify,
                    textStyle = TextStyle(
                        color = AppTheme.colors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Start
                    ),
                    singleLine = true,
                    maxLines = 1,
                    decorationBox = { innerTextField ->
                        Row(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(AppTheme.colors.fillSecondary, RoundedCornerShape(28.dp))
                                .padding(start = 16.dp, end = 16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.home_icon_pen),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = AppTheme.colors.textPrimary
                            )
                            Box(
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .fillMaxSize()
                                    .align(Alignment.CenterVertically)
                                    .weight(1f),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                innerTextField()
                                if (uiState.roleName.isEmpty()) {
                                    Text(
                                        text = stringResource(R.string.home_ai_who_is_this),
                                        color = AppTheme.colors.textSecondary,
                                        fontSize = 17.sp,
                                        fontWeight = FontWeight.W400
                                    )
                                }
                            }
                            // Input is not cut off at MAX_NAME_LENGTH. The counter turns to the
                            // error color once the length goes past the limit, and confirm then
                            // rejects the name.
                            Text(
                                text = "${uiState.roleName.length}/${ModifyRoleViewModel.MAX_NAME_LENGTH}",
                                modifier = Modifier.padding(start = 12.dp),
                                color = if (uiState.roleName.length > ModifyRoleViewModel.MAX_NAME_LENGTH) AppTheme.colors.textError else AppTheme.colors.textSecondary,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.W400
                            )
                        }
                    }
                )

                Spacer(Modifier.height(12.dp))

                // Matches the image rule in the confirm checks, so the button looks enabled only
                // when the name is non-empty and the dialog either has an image path or explicitly
                // chose no image.
                val isConfirmEnabled = uiState.roleName.isNotEmpty() &&
                    (uiState.gallerySelection == NoImage || uiState.roleImage.path.isNotEmpty())
                BottomButton(
                    Modifier
                        .debugTestTag("story_character_edit_confirm_button")
                        .padding(start = 24.dp, top = 12.dp, end = 24.dp),
                    isConfirmEnabled,
                    true,
                    stringResource(R.string.home_ai_done),
                    onClick = {
                        onTrackEvent?.invoke("avatar_panel_click", buildTrackingParams("complete"))
                        val oldImage = modifyRoleData.selectRoleItem.image
                        val oldPath = oldImage?.path ?: ""
                        val newPath = uiState.roleImage.path
                        val isNoImage = uiState.gallerySelection == NoImage
                        if (isNoImage && oldPath.isNotEmpty() ||
                            !isNoImage && oldPath.isEmpty() && newPath.isNotEmpty() ||
                            !isNoImage && oldPath != newPath && newPath.isNotEmpty()
                        ) {
                            // 3：去掉头像；1：原本无头像时新增；2：替换头像
                            val updateType = if (isNoImage) "3" else if (oldPath.isEmpty() && newPath.isNotEmpty()) "1" else "2"
                            // An update_avatar_image event is sent only when the image actually
                            // changes: it is removed, added where there was none, or replaced with
                            // a different path. For example, an old path of "" and a new non-empty
                            // path give update_type "1".
                            val params = buildMap<String, Any> {
                                put("avatar_id", uiState.roleName)
                                put("update_type", updateType)
                                put("project_id", projectId)
                                if (!isNoImage) {
                                    // A saved image reports its own source, falling back to 10
                                    // when the index is stale. A new upload always reports 10. The
                                    // no-image branch below sends empty strings for both fields
                                    // instead.
                                    val imageSource = when (val selection = uiState.gallerySelection) {
                                        is UploadImageState.NewUpload -> 10
                                        is UploadImageState.SavedImage ->
                                            uiState.savedImages.getOrNull(selection.index)?.source ?: 10
                                        else -> 10
                                    }
                                    put("avatar_image_source", imageSource)
                                    val cdnPath = uiState.roleImage.cdnPath.takeIf { it.isNotBlank() }
                                    if (cdnPath != null) put("avatar_img_id", cdnPath)
                                } else {
                                    put("avatar_img_id", "")
                                    put("avatar_image_source", "")
                                }
                                if (oldPath.isNotEmpty()) {
                                    // Old-image details are added only when the role had an image
                                    // before. A roleSource of 0 is left out, and so is a blank old
                                    // cdnPath.
                                    modifyRoleData.selectRoleItem.roleSource.value.takeIf { it != 0 }?.let {
                                        put("old_avatar_image_source", it)
                                    }
                                    oldImage?.cdnPath?.takeIf { it.isNotBlank() }?.let {
                                        put("old_avatar_img_id", it)
                                    }
                                }
                            }
                            onTrackEvent?.invoke("update_avatar_image", params)
                        }

                        val stateFlow = viewModel.mutableState
                        if (!stateFlow.value.isConfirmModify) {
                            // Checks run in a fixed order and only the first failure is reported:
                            // empty name, name too long, duplicate name, then missing photo. Each
                            // one writes errorMessage, which the effect near the top shows.
                            if (stateFlow.value.roleName.isEmpty()) {
                                stateFlow.update {
                                    it.copy(errorMessage = getString(R.string.home_ai_role_name_required_input))
                                }
                            } else if (stateFlow.value.roleName.length > ModifyRoleViewModel.MAX_NAME_LENGTH) {
                                stateFlow.update {
                                    it.copy(errorMessage = getString(R.string.home_ai_role_name_too_long))
                                }
                            } else {
                                // 与其他角色（不含当前编辑的角色）重名
                                val isDuplicateName = viewModel.modifyRoleData?.roleItemList
                                    ?.filterIndexed { index, role ->
                                        role.type == RoleItemType.TYPE_ROLE && viewModel.modifyRoleData?.selectedIndex != index
                                    }
                                    ?.map { it.name }
                                    ?.contains(stateFlow.value.roleName)
                                // isDuplicateName is null when modifyRoleData or its list is null,
                                // and the == true test treats that as not a duplicate. Only
                                // entries of TYPE_ROLE at indexes other than selectedIndex are
                                // compared, by exact name.
                                if (isDuplicateName == true) {
                                    stateFlow.update {
                                        it.copy(errorMessage = getString(R.string.home_ai_role_name_duplicate))
                                    }
                                } else if (stateFlow.value.gallerySelection != NoImage &&
                                    stateFlow.value.roleImage.path.isEmpty()
                                ) {
                                    stateFlow.update {
                                        it.copy(errorMessage = getString(R.string.home_ai_role_photo_required))
                                    }
                                } else {
                                    // isConfirmModify is set before launching. The guard above then
                                    // ignores further taps until the save resets it. The save runs
                                    // in viewModelScope, so it outlives this composable.
                                    stateFlow.update { it.copy(isConfirmModify = true) }
                                    // The save is started here but the result is not awaited. Any
                                    // later close happens through the view model's callbacks.
                                    viewModel.viewModelScope.launch { viewModel.saveRole() }
                                }
                            }
                        }
                    }
                ) { _ ->
                    Row {
                        Text(
                            text = if (uiState.isConfirmModify)
                                stringResource(R.string.home_ai_saving)
                            else
                                stringResource(R.string.home_ai_done),
                            color = if (isConfirmEnabled) AppTheme.colors.textOnBrand else AppTheme.colors.textSecondary,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.W600
                        )
                        if (uiState.isConfirmModify) {
                            LoadingIcon(
                                modifier = Modifier.padding(start = 2.dp),
                                tint = AppTheme.colors.textOnBrand,
                                size = 24.dp
                            )
                        }
                    }
                }
            }
        }

        // imageSource and imageCdnPath are computed during composition, so all three dialog
        // callbacks report the image that was selected when the dialog was shown.
        if (showDeleteDialog) {
            val imageSource = when (val selection = uiState.gallerySelection) {
                is UploadImageState.NewUpload -> 10
                is UploadImageState.SavedImage -> uiState.savedImages.getOrNull(selection.index)?.source ?: 10
                else -> 10
            }
            val imageCdnPath = uiState.roleImage.cdnPath.takeIf { it.isNotBlank() }
            DeleteImageConfirmDialog(
                {
                    onTrackEvent?.invoke("popup_click", buildMap {
                        put("popup_type", "delete_avatar")
                        put("avatar_id", uiState.roleName)
                        put("click_name", "delete")
                        put("project_id", projectId)
                        put("avatar_image_source", imageSource)
                        if (imageCdnPath != null) put("avatar_img_id", imageCdnPath)
                    })
                    showDeleteDialog = false

                    // The first callback confirms the delete. It is set up for a new-upload or a
                    // saved-image selection; a NoImage selection changes nothing here, because the
                    // delete button is not offered then.
                    val stateFlow = viewModel.mutableState
                    val selection = stateFlow.value.gallerySelection
                    val currentCdnPath = stateFlow.value.roleImage.cdnPath
                    val roleName = stateFlow.value.roleName
                    // New uploads are removed only from local state, and the toast appears only
                    // when the index was valid. If both lists end up empty, the preview is
                    // cleared, selection falls back to NewUpload(), and onImageSelected receives
                    // null.
                    if (selection is UploadImageState.NewUpload) {
                        val index = selection.index
                        val newUploadedImages = stateFlow.value.newUploadedImages.toMutableList()
                        if (index >= 0 && index < newUploadedImages.size) {
                            newUploadedImages.removeAt(index)
                            shortToast(getString(CommonR.string.common_delete_success))
                        }
                        val savedImages = stateFlow.value.savedImages
                        if (savedImages.isEmpty() && newUploadedImages.isEmpty()) {
                            stateFlow.update {
                                it.copy(roleImage = ImageData(), newUploadedImages = newUploadedImages, gallerySelection = UploadImageState.NewUpload())
                            }
                            viewModel.onImageSelected?.invoke(null)
                        } else {
                            // resolveSelection picks which image to select next from the remaining
                            // lists and the removed index, and returns that selection together
                            // with its image.
                            val (nextSelection, nextImage) =
                                ModifyRoleViewModel.resolveSelection(newUploadedImages, savedImages, index)
                            stateFlow.update {
                                it.copy(roleImage = nextImage, newUploadedImages = newUploadedImages, gallerySelection = nextSelection)
                            }
                        }
                    } else if (selection is UploadImageState.SavedImage) {
                        // A saved image is deleted on the server only when both its cdnPath and
                        // the role name are non-empty. That call runs in viewModelScope and the
                        // local list is updated at once, without waiting for it to finish.
                        val index = selection.index
                        val savedImages = stateFlow.value.savedImages.toMutableList()
                        // Computed before the list changes. When the deleted image's cdnPath
                        // equals viewModel.originalCdnPath, onImageSelected is also sent null
                        // after the next selection is chosen.
                        val isOriginalImage = currentCdnPath == viewModel.originalCdnPath
                        if (currentCdnPath.isNotEmpty() && roleName.isNotEmpty()) {
                            viewModel.viewModelScope.launch {
                                viewModel.deleteCharacterImage(roleName, currentCdnPath)
                            }
                        }
                        if (index >= 0 && index < savedImages.size) {
                            savedImages.removeAt(index)
                        }
                        // When no images remain, the image is cleared and selection becomes a
                        // default UploadImageState.NewUpload() rather than NoImage.
                        if (savedImages.isEmpty() && stateFlow.value.newUploadedImages.isEmpty()) {
                            stateFlow.update {
                                it.copy(roleImage = ImageData(), savedImages = savedImages, gallerySelection = UploadImageState.NewUpload())
                            }
                            viewModel.onImageSelected?.invoke(null)
                        } else if (isOriginalImage) {
                            val (nextSelection, nextImage) =
                                ModifyRoleViewModel.resolveSelection(stateFlow.value.newUploadedImages, savedImages, index)
                            stateFlow.update {
                                it.copy(roleImage = nextImage, savedImages = savedImages, gallerySelection = nextSelection)
                            }
                            viewModel.onImageSelected?.invoke(null)
                        } else {
                            val (nextSelection, nextImage) =
                                ModifyRoleViewModel.resolveSelection(stateFlow.value.newUploadedImages, savedImages, index)
                            stateFlow.update {
                                it.copy(roleImage = nextImage, savedImages = savedImages, gallerySelection = nextSelection)
                            }
                        }
                    }
                },
                {
                    // The second callback only records the cancel and closes the confirm dialog.
                    // The gallery state stays as it was.
                    onTrackEvent?.invoke("popup_click", buildMap {
                        put("popup_type", "delete_avatar")
                        put("avatar_id", uiState.roleName)
                        put("click_name", "cancel")
                        put("project_id", projectId)
                        put("avatar_image_source", imageSource)
                        if (imageCdnPath != null) put("avatar_img_id", imageCdnPath)
                    })
                    showDeleteDialog = false
                },
                {
                    // The third callback records that the confirm dialog was shown, with the same
                    // image fields as the click events.
                    onTrackEvent?.invoke("popup_show", buildMap {
                        put("popup_type", "delete_avatar")
                        put("avatar_id", uiState.roleName)
                        put("project_id", projectId)
                        put("avatar_image_source", imageSource)
                        if (imageCdnPath != null) put("avatar_img_id", imageCdnPath)
                    })
                }
            )
        }
    }
}

/**
 * Builds the horizontal tile strip in a fixed order: add button, no-image option, new uploads,
 * then saved character images. Each click callback gets the list index and a position counted
 * across both image lists, without the two leading tiles.
 */
@Composable
private fun GallerySelectionRow(
    savedImages: List<CharacterImage>,
    newUploadedImages: List<ImageData>,
    selection: UploadImageState,
    enabled: Boolean,
    onAddClick: () -> Unit,
    onSavedImageClick: (Int, Int) -> Unit,
    onNoImageClick: () -> Unit,
    onCharacterImageClick: (Int, Int) -> Unit
) {
    // 添加按钮 + 无图选项 + 已存图片 + 角色图片
    val itemCount = savedImages.size + (newUploadedImages.size + 2)
    // Estimates the natural width of the strip. For example, one new upload and one saved image
    // give 4 tiles: 32 + 3×8 + 4×64 = 312dp.
    val itemSize = 64.dp
    val itemSpacing = 8.dp
    val horizontalPadding = 16.dp
    val contentWidth = horizontalPadding * 2 + (itemSpacing * (itemCount - 1) + itemSize * itemCount)
    // If that width fits the available width, tiles are centered with 8dp gaps. Otherwise they
    // start at the left edge and the row scrolls.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // 内容放得下时居中排列
        val fitsWidth = contentWidth <= maxWidth
        LazyRow(
            modifier = Modifier.debugTestTag("story_character_edit_collectionview").fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = horizontalPadding),
            horizontalArrangement = if (fitsWidth)
                Arrangement.spacedBy(itemSpacing, Alignment.CenterHorizontally)
            else
                Arrangement.spacedBy(itemSpacing)
        ) {
            // The add tile is always drawn unselected, and the no-image tile is highlighted only
            // when the selection is NoImage.
            item { GalleryAddButton(false, enabled, onAddClick) }
            item { GalleryNoImageOption(selection == NoImage, enabled, onNoImageClick) }
            // For new uploads the index and position are the same number, so both click arguments
            // are index.
            itemsIndexed(newUploadedImages) { index, imageData ->
                GallerySavedImageItem(
                    imageData,
                    "story_character_edit_saved_image",
                    selection is UploadImageState.NewUpload && selection.index == index,
                    enabled
                ) { onSavedImageClick(index, index) }
            }
            // For saved images the position is offset by the number of new uploads. With 2
            // uploads, saved index 0 has position 2, which the click handler tracks as index 3.
            itemsIndexed(savedImages) { index, characterImage ->
                GallerySavedImageItem(
                    ModifyRoleViewModel.toImageData(characterImage).getDownloadModel(),
                    "story_character_edit_character_image",
                    selection is UploadImageState.SavedImage && selection.index == index,
                    enabled
                ) { onCharacterImageClick(index, newUploadedImages.size + index) }
            }
        }
    }
}

/**
 * All three tile types share the same frame: a 64dp square with a 2dp border in the selected or
 * unselected color, inset 3dp and clipped to a 12dp corner inside the 16dp border corner.
 */
@Composable
private fun GalleryAddButton(selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    val borderColor = if (selected) AppTheme.colors.borderSelected else AppTheme.colors.borderUnselected
    Box(
        modifier = Modifier
            .debugTestTag("story_character_edit_add_image_button")
            .size(64.dp)
            .border(2.dp, borderColor, RoundedCornerShape(16.dp))
            .padding(3.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(AppTheme.colors.fillSecondary)
            .debounceClick(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Same add icon and description as the empty preview's add button, drawn at 24dp here.
        Icon(
            painter = painterResource(R.drawable.home_icon_album_add),
            contentDescription = "\u6dfb\u52a0\u56fe\u7247",
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colors.textPrimary
        )
    }
}

@Composable
private fun GalleryNoImageOption(selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // The minus icon uses the secondary text color and reuses the no-image placeholder string as
    // its description.
    val borderColor = if (selected) AppTheme.colors.borderSelected else AppTheme.colors.borderUnselected
    Box(
        modifier = Modifier
            .debugTestTag("story_character_edit_no_image_option")
            .size(64.dp)
            .border(2.dp, borderColor, RoundedCornerShape(16.dp))
            .padding(3.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(AppTheme.colors.fillSecondary)
            .debounceClick(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(R.drawable.home_icon_minus_circle),
            contentDescription = stringResource(R.string.home_ai_no_ref_image),
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colors.textSecondary
        )
    }
}

/**
 * Converts an ImageData with getDownloadModel and passes the result to the model-based overload.
 * Saved character images skip this and call that overload directly.
 */
@Composable
internal fun GallerySavedImageItem(
    imageData: ImageData,
    testTag: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    GallerySavedImageItem(imageData.getDownloadModel(), testTag, selected, enabled, onClick)
}

@Composable
internal fun GallerySavedImageItem(
    model: Any?,
    testTag: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The thumbnail fills the tile, cropped and aligned to the top so the upper part of tall
    // images stays in view.
    val borderColor = if (selected) AppTheme.colors.borderSelected else AppTheme.colors.borderUnselected
    Box(
        modifier = Modifier
            .debugTestTag(testTag)
            .size(64.dp)
            .border(2.dp, borderColor, RoundedCornerShape(16.dp))
            .padding(3.dp)
            .clip(RoundedCornerShape(12.dp))
            .debounceClick(enabled = enabled, onClick = onClick)
    ) {
        AsyncImage(
            model = model,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop
        )
    }
}

// ===================== 预览 =====================

@Preview
@Composable
fun ModifyRoleDialogPreview() {
    // Preview with an empty role and no crop or album routes, so the add buttons open nothing in
    // this mode.
    ModifyRoleDialog(
        projectId = "",
        modifyRoleData = ModifyRoleData(RoleItem(), 0, emptyList(), emptyList()),
        onModifyRoleSuccess = { },
        onAvatarImageUploaded = { },
        onUploadPhotoClicked = { },
        onNavigateToCrop = null,
        onNavigateToAlbum = null,
        onDismiss = { }
    )
}
