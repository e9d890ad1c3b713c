/*
 * Builds the feedback screen: a problem description capped at 2000 characters, a contact email
 * field, up to four attached images, and a submit button. The composables read the view model's
 * content, description, selectedImages, loading and result flows through collectAsState. The
 * private helpers at the bottom write straight into the matching *State fields. Those writes
 * recompose the screen, so every user action loops from a click, through a helper and a view model
 * field, back to the UI. A non-null result opens a full-screen image preview, and setting it to
 * null closes it. Submitting needs non-empty problem text, then turns on loading and runs submit
 * in viewModelScope.
 */
package oilo

import androidx.activity.OnBackPressedDispatcherOwner
import app.compose.BackDispatcherLocal
import app.state.model.AlbumPickerInitParam
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.R
import app.widget.liquidGlassStyle
import drawable.CommonIcons
import kotlinx.coroutines.launch
import app.util2.StringResources.getString
import app.navigation2.FeedbackKey
import app.compose2.debugTestTag
import kert.AppTheme
import app.screen.AppThemeScreen
import app.toast.ToastUtils2.shortToast
import analytics.rememberPageTracker
import compose.widget.FullScreenDialog
import compose.widget.SafeBasicTextField
import compose.widget.TitleBar

@Composable
fun FeedbackScreen(
    feedbackKey: FeedbackKey? = null,
    navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit
) {
    // Page tracking runs only when a key was passed. The same key's source is later handed to
    // submit, or null is handed on when there is no key.
    if (feedbackKey != null) {
        rememberPageTracker("feedback", feedbackKey.source)
    }
    // This is the back dispatcher owner, not an Android Context. It may be null, and then
    // navigateBack does nothing.
    val context = BackDispatcherLocal.current
    val focusManager = LocalFocusManager.current

    val viewModel = viewModel<FeedbackViewModel>()


    // Stores the caller's album picker navigation on the view model so view model code can open
    // the picker. The effect is keyed on the lambda, so a new callback instance replaces the
    // stored one.
    LaunchedEffect(navigateToAlbumPicker) {
        viewModel.feedbackLauncher = navigateToAlbumPicker
    }

    // The local description holds the content flow and feeds the problem box, while email holds
    // the description flow and feeds the email box. onDescriptionChanged writes contentState and
    // onEmailChanged writes descriptionState, so keep these pairs together when editing.
    val description by viewModel.content.collectAsState()
    val email by viewModel.description.collectAsState()
    val selectImages by viewModel.selectedImages.collectAsState()

    // While loading is true, the submit button is disabled and shows a spinner instead of its
    // label.
    val active by viewModel.loading.collectAsState()
    val imagePreview by viewModel.result.collectAsState()

    AppThemeScreen {
        FeedbackContent(
            focusManager = focusManager,
            context = context,
            viewModel = viewModel,
            feedbackKey = feedbackKey,
            selectImages = selectImages,
            description = description,
            email = email,
            active = active
        )
    }

    // A non-null Uri shows the preview dialog. Back press closes it by clearing resultState.
    // Outside-tap dismissal is turned off, but the overlay's own full-screen click closes it
    // instead.
    imagePreview?.let { uri ->
        FullScreenDialog(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            onDismissRequest = { clearPendingUpload(viewModel) },
        ) {
            ImagePreviewOverlay(viewModel = viewModel, imageUri = uri)
        }
    }
}

// 主要内容
@Composable
private fun FeedbackContent(
    focusManager: FocusManager,
    context: OnBackPressedDispatcherOwner?,
    viewModel: FeedbackViewModel,
    feedbackKey: FeedbackKey?,
    selectImages: List<ImageUploadState>,
    description: String,
    email: String,
    active: Boolean
) {
    // A click with no ripple on the whole column clears focus, which hides the keyboard when the
    // user taps empty space. Child elements that handle their own clicks, such as the buttons and
    // images, take those clicks instead.
    Column(
        modifier = Modifier
            .systemBarsPadding()
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                clearFocus(focusManager)
            }
    ) {
        // 标题栏
        TitleBar(
            title = stringResource(R.string.home_feedback_title),
            icon = CommonIcons.commonBackIcon,
            onIconClick = { navigateBack(context) }
        )

        // 主要内容区域
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {

            // 输入框
            InputField(viewModel, selectImages, description, email)

            // The weighted spacer takes all leftover height, which pins the submit button near the
            // bottom above the 32dp gap.
            Spacer(modifier = Modifier.weight(1f))
            SubmitButton(viewModel, active, description, feedbackKey, context)
            // 底部留白
            Spacer(modifier = Modifier.height(32.dp))

        }
    }
}

@Composable
private fun InputField(
    viewModel: FeedbackViewModel,
    selectImages: List<ImageUploadState>,
    description: String,
    email: String
) {
    // InputField emits several siblings directly into the caller's Column rather than its own
    // container, so these spacers and fields stack vertically there.
    Spacer(modifier = Modifier.height(12.dp))

    Column(modifier = Modifier
        .fillMaxWidth()
        .background(AppTheme.colors.surface, RoundedCornerShape(16.dp))) {

        // The placeholder is drawn only while the text is empty. innerTextField is called after
        // it, so typed text and the cursor sit over the same spot.
        SafeBasicTextField(
            value = description,
            onValueChange = { onDescriptionChanged(viewModel, it) },
            modifier = Modifier
                .debugTestTag("feedback_input")
                .fillMaxWidth()
                .padding(16.dp, 12.dp, 16.dp, 16.dp)
                .height(156.dp),
            textStyle = TextStyle(color = AppTheme.colors.text, fontSize = 16.sp),
            decorationBox = { innerTextField ->
                if (description.isEmpty()) {
                    Text(
                        text = stringResource(R.string.home_feedback_desc),
                        style = TextStyle(color = AppTheme.colors.hint, fontSize = 16.sp)
                    )
                }
                innerTextField()
            }
        )

        // 图片列表
        LazyRow(
            modifier = Modifier
                .debugTestTag("feedback_image_list")
                .fillMaxWidth()
                .padding(16.dp, 12.dp, 0.dp, 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // ImageRow is not composable itself. It only registers items into this LazyRow scope,
            // which is why the scope is passed in.
            ImageRow(
                content = selectImages,
                viewModel = viewModel,
                lazyRow = this,
            )
        }
    }

    Spacer(modifier = Modifier.height(20.dp))

    Text(
        text = stringResource(R.string.home_feedback_email_hint),
        style = TextStyle(
            color = AppTheme.colors.label,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
    )

    Spacer(modifier = Modifier.height(12.dp))

    SafeBasicTextField(
        value = email,
        onValueChange = { onEmailChanged(viewModel, it) },
        modifier = Modifier
            .debugTestTag("feedback_email_input")
            .fillMaxWidth()
            .height(54.dp)
            .background(AppTheme.colors.surface, CircleShape)
            .padding(16.dp),
        textStyle = TextStyle(color = AppTheme.colors.text, fontSize = 16.sp),
        decorationBox = { innerTextField ->
            if (email.isEmpty()) {
                Text(
                    text = stringResource(R.string.home_feedback_email_placeholder),
                    style = TextStyle(color = AppTheme.colors.hint, fontSize = 16.sp)
                )
            }
            innerTextField()
        }
    )
}
/**
 * Pairs each image with its position so the item test tags carry an index. For example, three
 * images give three image items plus the add button, while four images give four items and no add
 * button.
 */
private fun ImageRow(content: List<ImageUploadState>, viewModel: FeedbackViewModel, lazyRow: LazyListScope) {
    // 图片显示项
    val itemIndexList = content.withIndex().toList()
    lazyRow.items(itemIndexList) { (index, image) ->
        ImageItem(viewModel, index, image)
    }
    // 添加图片按钮（如果未达到上限）
    if (content.size < 4) {
        // The limit of 4 is repeated in onAddImageClicked and in the "n/4" label, so all three
        // must change together.
        lazyRow.item { AddImageButton(viewModel, content) }
    }
}

@Composable
private fun AddImageButton(viewModel: FeedbackViewModel, images: List<ImageUploadState>) {
    Box(
        modifier = Modifier
            .debugTestTag("feedback_add_image_button")
            .size(64.dp)
            .background(AppTheme.colors.surface, RoundedCornerShape(8.dp))
            .clickable { onAddImageClicked(viewModel) },
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(android.R.drawable.ic_input_add),
                contentDescription = stringResource(R.string.home_feedback_add_image),
                modifier = Modifier.size(24.dp),
                tint = AppTheme.colors.text
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Shows how many images are attached out of the limit, for example "2/4".
            Text(
                text = "${images.size}/4",
                style = TextStyle(color = AppTheme.colors.hint, fontSize = 12.sp)
            )
        }
    }
}

/**
 * Layers are drawn in order: the thumbnail, then an uploading overlay, then the delete button,
 * then an error overlay. Later children in the Box paint over earlier ones.
 */
@Composable
private fun ImageItem(
    viewModel: FeedbackViewModel,
    index: Int,
    item: ImageUploadState
) {
    Box(
        modifier = Modifier
            .size(64.dp)
            .background(AppTheme.colors.surface, RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // The image loads from the stored path string. Tapping it opens the preview by putting
        // that path, parsed as a Uri, into resultState.
        AsyncImage(
            model = item.imageData.path,
            contentDescription = stringResource(R.string.home_feedback_uploaded_image),
            modifier = Modifier
                .debugTestTag("feedback_image_preview_button_$index")
                .fillMaxSize()
                .clip(RoundedCornerShape(8.dp))
                .clickable { selectPreview(viewModel, item) },
            contentScale = ContentScale.Crop
        )

        // Spinner on a tinted overlay while this image's upload is in progress.
        if (item.isUploading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(8.dp))
                    .background(AppTheme.colors.overlay),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = AppTheme.colors.progress
                )
            }
        }

        // The 20dp right and 20dp upward offset makes the delete button hang past the thumbnail's
        // top-right corner.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(x = 20.dp, y = (-20).dp)
        ) {
            IconButton(
                onClick = { deleteImage(viewModel, item) },
                modifier = Modifier.debugTestTag("feedback_image_delete_button_$index")
            ) {
                Icon(
                    painter = painterResource(android.R.drawable.ic_delete),
                    contentDescription = null,
                )
            }
        }

        // Any non-null error dims the thumbnail and shows a centred failure icon.
        if (item.error != null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.scrim.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(android.R.drawable.ic_delete),
                    contentDescription = stringResource(R.string.home_feedback_upload_failed),
                    modifier = Modifier.size(24.dp),
                )
            }
        }
    }
}



@Composable
private fun SubmitButton(
    viewModel: FeedbackViewModel,
    active: Boolean,
    description: String,
    feedbackKey: FeedbackKey?,
    context: OnBackPressedDispatcherOwner?
) {
    // The button is disabled only by loading, not by empty text. When the text is empty it still
    // works but is drawn with hint colours, and submitFeedback shows a toast instead of sending.
    Button(
        onClick = { submitFeedback(viewModel, feedbackKey, context) },
        modifier = Modifier
            .debugTestTag("feedback_submit_button")
            .fillMaxWidth()
            .height(48.dp),
        enabled = !active,
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (description.isNotEmpty()) AppTheme.colors.text else AppTheme.colors.hint
        )
    ) {
        SubmitButtonContent(active, description)
    }
}

@Composable
private fun SubmitButtonContent(active: Boolean, description: String) {
    // The spinner replaces the label for the whole time loading is true.
    if (active) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = AppTheme.colors.textInverse
        )
    } else {
        Text(
            text = stringResource(R.string.home_feedback_submit),
            style = TextStyle(
                color = if (description.isNotEmpty()) AppTheme.colors.textInverse else AppTheme.colors.textDisabled,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }
}

// 图片预览覆盖层
@Composable
private fun ImagePreviewOverlay(
    viewModel: FeedbackViewModel,
    imageUri: Uri
) {
    // Tapping anywhere on the overlay closes the preview. The close button below does the same
    // thing through clearPendingUpload, because both set resultState to null.
    Box(
        modifier = Modifier
            .debugTestTag("feedback_image_preview_overlay")
            .fillMaxSize()
            .background(AppTheme.colors.mask)
            .clickable { dismissImagePreview(viewModel) },
        contentAlignment = Alignment.Center
    ) {
        AsyncImage(
            model = imageUri,
            contentDescription = stringResource(R.string.home_feedback_preview_image),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit
        )

        // 关闭按钮
        IconButton(
            onClick = { clearPendingUpload(viewModel) },
            modifier = Modifier
                .debugTestTag("feedback_image_preview_close_button")
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(16.dp)
                .liquidGlassStyle()
        ) {
            Icon(
                painter = painterResource(
                    android.R.drawable.ic_menu_close_clear_cancel
                ),
                contentDescription = null
            )
        }
    }
}

// 工具函数
private fun navigateBack(context: OnBackPressedDispatcherOwner?) {
    // With no back dispatcher owner this does nothing.
    context?.onBackPressedDispatcher?.onBackPressed()
}

private fun clearFocus(focusManager: FocusManager) {
    focusManager.clearFocus()
}

private fun onDescriptionChanged(viewModel: FeedbackViewModel, newValue: String) {
    // An edit that would exceed 2000 characters is rejected whole, so the previous text stays. For
    // example, pasting to reach 2001 characters leaves the field unchanged and shows the length
    // toast.
    if (newValue.length <= 2000) {
        viewModel.contentState.value = newValue
    } else {
        // 提示字数限制
        shortToast(getString(R.string.home_feedback_max_length))
    }
}

private fun onEmailChanged(viewModel: FeedbackViewModel, newValue: String) {
    // Uses the same 2000-character cap as the problem text, but an over-long edit is dropped
    // silently, with no toast.
    if (newValue.length <= 2000) {
        viewModel.descriptionState.value = newValue
    }
}

private fun onAddImageClicked(viewModel: FeedbackViewModel) {
    // Rechecks the four-image limit when clicked, using the view model's current list. With
    // storage permission already granted, the picker opens at once. Otherwise the permission is
    // requested, and a granted request opens the picker while a refusal shows the hint.
    if (viewModel.selectedImagesState.value.size < 4) {
        if (PermissionProxy.hasPermissions(PermissionType.STORAGE)) {
            viewModel.launchAlbumPicker()
        } else {
            PermissionUtil.requestStorage(
                onSuccess = { viewModel.launchAlbumPicker() },
                onFailed = { FeedbackViewModel.showHint() }
            )
        }
    }
}

// 打开图片预览
private fun selectPreview(viewModel: FeedbackViewModel, item: ImageUploadState) {
    // Any non-null value here makes FeedbackScreen open the preview dialog.
    viewModel.resultState.value = Uri.parse(item.imageData.path)
}

// 从列表中移除图片
private fun deleteImage(viewModel: FeedbackViewModel, item: ImageUploadState) {
    // Kotlin's List minus removes the first element equal to item, using equals, and leaves any
    // later equal elements in place.
    viewModel.selectedImagesState.value = viewModel.selectedImagesState.value - item
}

private fun clearPendingUpload(viewModel: FeedbackViewModel) {
    // Closes the preview by clearing the Uri that FeedbackScreen watches.
    viewModel.resultState.value = null
}

private fun dismissImagePreview(viewModel: FeedbackViewModel) {
    // Same effect as clearPendingUpload. It is used for taps on the overlay background.
    viewModel.resultState.value = null
}


private fun submitFeedback(viewModel: FeedbackViewModel, feedbackKey: FeedbackKey?, context: OnBackPressedDispatcherOwner?) {
    // from is null when the screen opened without a key.
    val from = feedbackKey?.source
    val onSuccess = { onSubmitSuccess(context) }

    // Only the problem text is required. An empty email still lets the submission go ahead.
    if (viewModel.contentState.value.isEmpty()) {
        shortToast(getString(R.string.home_feedback_describe_problem))
    } else {
        // Loading is turned on before the coroutine starts, so the button disables and shows its
        // spinner right away, which blocks double submits.
        viewModel.loadingState.value = true
        viewModel.viewModelScope.launch {
            // submit receives onSuccess, which leaves the screen through the back dispatcher.
            viewModel.submit(from, onSuccess)
        }
    }
}

private fun onSubmitSuccess(context: OnBackPressedDispatcherOwner?) {
    // Leaving through the back dispatcher behaves like a system back press, and it does nothing
    // when there is no owner.
    navigateBack(context)
}
