/*
 * Renders a bottom-sheet overlay for editing the nickname and avatar, driven by the
 * ProfileEditUiState of an AvatarViewModel. The composables read state through one collected State
 * and pass it down. UI events go to private top-level handlers, which update uiStateFlow and
 * launch coroutines in viewModelScope. The nickname field keeps its own TextFieldValue, synced
 * both ways: typing goes through onNicknameChanged into setEditNickName, and changes to
 * editNickName overwrite the field when the texts differ. On confirm, the edits are compared with
 * the loaded UserProfile, and the code either calls onResult directly or starts
 * updateAvatarCoroutine with flags for what changed; onResult must already be set by the content's
 * first composition.
 */
package app.profile.edit

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import coil3.compose.AsyncImage

import com.callelor.moment.common.StringResIds as CommonStringIds
import com.callelor.moment.common.bean.user.AvatarType
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

import analytics.AppLogEventBuilder
import app.swipe.anim.TransitionType
import app.swipe.anim.slideClose
import drawable.CommonIcons
import drawable.Dimens
import app.wellevex.getDownloadModel
import navigation.overlay.BaseOverlayEx
import profile.FeedMapper
import app.util2.StringResources as ResourceHost
import kert.AppTheme
import app.toast.ToastUtils2
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.compose2.removeSpaces
import compose.widget.LoadingDialog
import compose.widget.LoadingIcon
import compose.widget.SafeBasicTextField
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Cap on nickname length in String.length units, shared by truncation, the counter text and the
 * max-length toast.
 */
private const val MAX_NICKNAME_LENGTH = 20

// 点击大头像：USER 类型去选图，OC 类型按参考图重新下载；requestId 用于丢弃过期的请求结果
private fun onAvatarClick(viewModel: AvatarViewModel) {
    // Any avatarSelectType other than USER or OC falls through the when and does nothing.
    when (viewModel.uiState.value.avatarSelectType) {
        AvatarType.USER.value -> viewModel.requestStorageAndNavigate()
        AvatarType.OC.value -> {
            val state = viewModel.uiStateFlow.value
            val referenceUrl = state.userProfile?.ocDisplay?.ocReferenceUrl
            // Returns when there is no reference image or a download is already running, so a
            // second tap while loading starts nothing.
            if (referenceUrl.isNullOrBlank() || state.showOcReferenceLoading) return
            // The crop rect is captured at tap time, so a successful download applies the rect
            // that was current when the user tapped.
            val cropRect = state.ocAvatarCropRect
            // The pre-increment gives each tap a fresh id: if lastClickTime is 4, this launch
            // keeps 5, and a later tap that makes it 6 causes this result to be dropped at the
            // check below.
            val requestId = ++viewModel.lastClickTime
            // Any earlier download job is cancelled before the new one is launched, and the new
            // job is stored so the next tap can cancel it.
            viewModel.pendingJob?.cancel()
            // The flag is set before launching, so the loading dialog shows and the guard above
            // blocks repeated taps during the download.
            viewModel.uiStateFlow.update { it.copy(showOcReferenceLoading = true) }
            viewModel.pendingJob = viewModel.viewModelScope.launch {
                val result = viewModel.downloadOcReferenceImageData(referenceUrl)
                if (requestId != viewModel.lastClickTime) return@launch
                if (result != null) {
                    // On success the type switches to OC and the downloaded data becomes the
                    // avatar with no path and the captured crop; this branch does not clear
                    // showOcReferenceLoading itself.
                    viewModel.setAvatarType(AvatarType.OC.value)
                    viewModel.setAvatar(result, null, cropRect)
                } else {
                    // On failure only the loading flag is cleared, and the avatar and type stay as
                    // they were.
                    viewModel.uiStateFlow.update { it.copy(showOcReferenceLoading = false) }
                }
            }
        }
    }
}

/**
 * Only switches which avatar is shown and submitted; unlike tapping the large avatar in OC mode,
 * nothing is downloaded.
 */
private fun selectOcAvatar(viewModel: AvatarViewModel) {
    viewModel.setAvatarType(AvatarType.OC.value)
}

/**
 * Switches the preview and submission to the user-uploaded avatar, without opening the picker.
 */
private fun selectUserAvatar(viewModel: AvatarViewModel) {
    viewModel.setAvatarType(AvatarType.USER.value)
}

/**
 * Receives every edit from the nickname field. While saving, the edit is ignored entirely, so the
 * field keeps its old value. Otherwise spaces are stripped with removeSpaces and the text is
 * capped before it reaches the field and the view model.
 */
private fun onNicknameChanged(viewModel: AvatarViewModel, state: State<ProfileEditUiState>, editState: MutableState<TextFieldValue>, value: TextFieldValue) {
    if (state.value.showUpdateProfileLoading) return
    val normalizedValue = value.removeSpaces()

    // For example, pasting to 23 chars with the caret at 23 leaves the first 20 chars with the
    // caret at 20; a caret at 5 stays at 5.
    if (normalizedValue.text.length > MAX_NICKNAME_LENGTH) {
        val truncatedText = normalizedValue.text.take(MAX_NICKNAME_LENGTH)
        // The selection collapses to one caret at the clamped end, so a range selection is lost on
        // truncation.
        val truncatedCursorPosition = normalizedValue.selection.end.coerceIn(0, MAX_NICKNAME_LENGTH)
        editState.value = TextFieldValue(
            text = truncatedText,
            selection = TextRange(truncatedCursorPosition)
        )
        // The view model receives the truncated text, so this path never stores a nickname longer
        // than the cap.
        viewModel.setEditNickName(truncatedText)

        // The toast fires on every over-length edit, not just the first one.
        ToastUtils2.shortToast(ResourceHost.getString(HomeStringIds.home_nickname_max_length, MAX_NICKNAME_LENGTH))
    } else {
        // The normalized value is stored whole, so its selection and composition survive when no
        // truncation is needed.
        editState.value = normalizedValue
        viewModel.setEditNickName(normalizedValue.text)
    }
}

// 确认：上报点击，校验昵称，无任何改动时直接回调成功，否则提交修改
private fun onConfirmClick(viewModel: AvatarViewModel, state: State<ProfileEditUiState>) {
    // The click is reported before validation, so it is logged even when the nickname is rejected
    // or nothing changed; it uses the untrimmed editNickName.
    val event = AppLogEventBuilder.create("page_click")
    event.putString("current_page", "mine")
    event.putString("user_name", state.value.editNickName)
    event.putString("click_name", "name_edit_confirm")
    // Each flag is true only when the untrimmed edit equals the loaded nickname, or when the
    // upload path equals the loaded avatar field.
    event.putBoolean("is_default_name", state.value.userProfile?.nickname == state.value.editNickName)
    event.putBoolean("is_default_avatar", state.value.userProfile?.avatar == state.value.userUploadAvatar?.path)
    event.report()

    // Validation and diffing read uiStateFlow.value once, so every comparison below uses one
    // snapshot.
    val uiState = viewModel.uiStateFlow.value
    val nickname = uiState.editNickName.trim()
    val profile = uiState.userProfile
    // Rejects a name that is blank after trimming or contains any char FeedMapper.isNameChar
    // refuses; the toast is the only feedback and nothing is submitted.
    if (nickname.isEmpty() || !nickname.all { FeedMapper.isNameChar(it) }) {
        ToastUtils2.shortToast(ResourceHost.getString(HomeStringIds.home_nickname_invalid_chars))
        return
    }

    // A null or unknown type value defaults to USER, both for the edit and for the original
    // profile.
    val avatarType = AvatarType.fromValue(uiState.avatarSelectType) ?: AvatarType.USER
    val originalNickname = profile?.nickname ?: ""
    val originalAvatarType = AvatarType.fromValue(profile?.ocDisplay?.avatarType) ?: AvatarType.USER
    val originalOcAvatarUrl = profile?.ocDisplay?.ocAvatarUrl
    val originalCropRect = profile?.ocDisplay?.ocAvatarCropRect
    // The original user avatar comes from ocDisplay.userAvatarUrl when ocDisplay exists, otherwise
    // from profile.avatar, and null becomes an empty string. A null upload path therefore still
    // counts as changed when compared with that empty string.
    val originalUserAvatarUrl = if (profile?.ocDisplay != null) {
        profile.ocDisplay?.userAvatarUrl ?: ""
    } else {
        profile?.avatar ?: ""
    }

    val nicknameChanged = nickname != originalNickname
    val avatarTypeChanged = avatarType != originalAvatarType
    val userAvatarChanged = uiState.userUploadAvatar?.path != originalUserAvatarUrl
    // The original OC URL has no empty-string default, so a null path against a null original
    // counts as unchanged.
    val ocAvatarChanged = uiState.ocDisplayAvatar?.path != originalOcAvatarUrl
    val cropChanged = uiState.ocAvatarCropRect != originalCropRect
    // Duplicate tagIds are dropped with the first one kept, and the lists are compared in order,
    // so a reordering counts as a change.
    val tagLayouts = uiState.currentUserStickers.distinctBy { it.tagId }
    val originalTagLayouts = (profile?.ocDisplay?.selectedTagIdsLayout ?: emptyList()).distinctBy { it.tagId }
    val tagsChanged = tagLayouts != originalTagLayouts

    // With nothing changed, the original profile goes straight to onResult with no update call; if
    // profile is null, nothing is called and the panel stays open.
    if (!nicknameChanged && !avatarTypeChanged && !userAvatarChanged && !ocAvatarChanged && !cropChanged && !tagsChanged) {
        if (profile != null) {
            viewModel.onResult?.invoke(profile)
        }
        return
    }

    // Setting the flag before launching hides the overlay, blocks dismissal and disables the
    // inputs; this function never clears it.
    viewModel.uiStateFlow.update { it.copy(showUpdateProfileLoading = true) }
    viewModel.viewModelScope.launch {
        // Receives the trimmed nickname, the same snapshot, the deduplicated tags and every change
        // flag, along with the original avatar type.
        viewModel.updateAvatarCoroutine(
            nickname,
            uiState,
            avatarType,
            tagLayouts,
            nicknameChanged,
            avatarTypeChanged,
            originalAvatarType,
            userAvatarChanged,
            ocAvatarChanged,
            cropChanged,
            tagsChanged
        )
    }
}

/**
 * Entry composable: it collects uiState once and passes the State down, so the handlers read the
 * current value when they run. While saving, BaseOverlayEx gets visible and dismissible set to
 * false.
 */
@Composable
fun ProfileEditOverlay(
    viewModel: AvatarViewModel,
    onDismiss: () -> Unit = {},
    onModifySuccess: (UserProfile) -> Unit
) {
    val state = viewModel.uiState.collectAsState()
    BaseOverlayEx(
        visible = !state.value.showUpdateProfileLoading,
        dismissible = !state.value.showUpdateProfileLoading,
        scrimAlpha = 0.45f,
        transition = TransitionType.SLIDE_BOTTOM,
        alignment = Alignment.BottomEnd,
        onDismissAction = onDismiss,
        fullScreen = true,
    ) {
        ProfileEditContent(viewModel, onModifySuccess, state, onDismiss)
    }
}

@Composable
private fun BoxScope.ProfileEditContent(
    viewModel: AvatarViewModel,
    onModifySuccess: (UserProfile) -> Unit,
    state: State<ProfileEditUiState>,
    onDismiss: () -> Unit
) {
    val profile = state.value.userProfile
    // The OC/user switch row is shown only when the loaded profile has a non-blank OC avatar URL.
    val shouldShowOcLayout = !profile?.ocDisplay?.ocAvatarUrl.isNullOrBlank()

    // Keyed on Unit, so onResult is set once per entry into composition; a different
    // onModifySuccess passed on a later recomposition is not picked up.
    LaunchedEffect(Unit) {
        viewModel.onResult = onModifySuccess
    }

    val requester = remember { FocusRequester() }
    // Captured here so that the disposable at the end can clear focus and hide the keyboard when
    // the panel leaves.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // 昵称输入框状态
    val editState = remember { mutableStateOf(TextFieldValue()) }

    // 昵称变化时同步到输入框
    LaunchedEffect(state.value.editNickName) {
        // The field is overwritten only when the text differs, so typing that is already echoed
        // into editNickName keeps its caret. An outside change puts the caret at the end; for
        // example, "Amy" gets caret 3.
        val nickname = state.value.editNickName
        if (editState.value.text != nickname) {
            editState.value = TextFieldValue(nickname, TextRange(nickname.length))
        }
    }

    // Focuses the nickname field once, when the panel enters composition.
    LaunchedEffect(Unit) {
        requester.requestFocus()
    }

    // Gates dismissal by swipe, every click and confirm while an update is saving.
    val enabled = !state.value.showUpdateProfileLoading

    // Swiping to close is disabled while saving, in the same way as the close button and the
    // overlay scrim.
    Column(
        modifier = Modifier
            .slideClose(enable = enabled) { onDismiss() }
            .background(
                color = AppTheme.colors.panelBackground,
                shape = RoundedCornerShape(
                    topStart = 32.dp,
                    topEnd = 32.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            // 拦截面板内点击，避免穿透
            .debounceClick(onClick = {})
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 标题栏：标题文字 + 关闭按钮
        Box(
            Modifier
                .fillMaxWidth()
                .height(60.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(id = HomeStringIds.home_edit_profile_title),
                modifier = Modifier.align(Alignment.Center).padding(horizontal = 60.dp),
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
                maxLines = 1
            )

            Image(
                painter = painterResource(CommonIcons.commonClose),
                contentDescription = "关闭",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp)
                    .debugTestTag("profile_edit_close_button")
                    .debounceClick(enabled = enabled, onClick = { onDismiss() })
                    .background(
                        AppTheme.colors.controlBackground,
                        CircleShape
                    )
                    .size(36.dp)
                    .padding(8.dp),
                colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary)
            )

        }

        // weight with fill = false lets the avatar area shrink when the column runs short of
        // space, and heightIn caps it at 230dp.
        Box(
            Modifier
                .padding(top = 4.dp, bottom = 10.dp)
                .weight(1f, fill = false)
                .fillMaxWidth()
                .heightIn(max = 230.dp),
            contentAlignment = Alignment.Center
        ) {
            // The square, clipped box takes its size from the height the outer box allows.
            Box(
                Modifier
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(32.dp))
                    .background(AppTheme.colors.controlBackground, RoundedCornerShape(32.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // Any type other than OC shows the uploaded avatar, falling back to the default
                // icon when there is no model; OC shows the OC avatar with no fallback.
                AsyncImage(
                    model = if (state.value.avatarSelectType != AvatarType.OC.value)
                        state.value.userUploadAvatar.getDownloadModel() ?: CommonIcons.defaultAvatar
                    else
                        state.value.ocDisplayAvatar.getDownloadModel(),
                    contentDescription = "User Avatar",
                    modifier = Modifier.fillMaxSize().debounceClick(enabled = enabled, onClick = { onAvatarClick(viewModel) }),
                    contentScale = ContentScale.Crop
                )
                // The badge test differs from the one above, so a type value that is neither OC
                // nor USER shows the user avatar with the crop badge.
                AsyncImage(
                    model = if (state.value.avatarSelectType != AvatarType.USER.value)
                        HomeDrawableIds.home_icon_profile_crop
                    else
                        HomeDrawableIds.home_icon_edit_profile_switch_avatar
                    ,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 12.dp, end = 12.dp)
                        .size(27.dp)
                        .background(
                            AppTheme.colors.avatarBackground,
                            CircleShape
                        )
                        .padding(4.5.dp),
                    contentScale = ContentScale.Crop
                )
            }
        }

        // OC 头像与用户头像切换
        if (shouldShowOcLayout) {
            Row(
                modifier = Modifier
                    .padding(vertical = 10.dp)
                    .height(64.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The accent border marks the OC thumbnail as selected; tapping it only changes
                // the type.
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .debounceClick(enabled = enabled, onClick = { selectOcAvatar(viewModel) })
                        .then(
                            if (state.value.avatarSelectType == AvatarType.OC.value)
                                Modifier.border(2.dp, AppTheme.colors.accent, RoundedCornerShape(18.dp))
                            else
                                Modifier
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    AsyncImage(
                        model = state.value.ocDisplayAvatar.getDownloadModel(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(56.dp)
                            .clip(RoundedCornerShape(16.dp)),
                        contentScale = ContentScale.Crop
                    )
                }
                // The user thumbnail falls back to the default icon in the same way as the large
                // preview.
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .debounceClick(enabled = enabled, onClick = { selectUserAvatar(viewModel) })
                        .then(
                            if (state.value.avatarSelectType == AvatarType.USER.value)
                                Modifier.border(2.dp, AppTheme.colors.accent, RoundedCornerShape(18.dp))
                            else
                                Modifier
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    AsyncImage(
                        model = state.value.userUploadAvatar.getDownloadModel() ?: CommonIcons.defaultAvatar,
                        contentDescription = null,
                        modifier = Modifier
                            .size(56.dp)
                            .clip(RoundedCornerShape(16.dp)),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }

        // Every change goes through onNicknameChanged, which drops edits while saving and caps
        // length, so the field shows only what the handler stores.
        SafeBasicTextField(
            value = editState.value,
            onValueChange = { onNicknameChanged(viewModel, state, editState, it) },
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 10.dp)
                .fillMaxWidth()
                .height(56.dp)
                .debugTestTag("profile_edit_name_input")
                .focusRequester(requester),
            textStyle = TextStyle(
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W400
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            singleLine = true,
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.colors.controlBackground, CircleShape)
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AsyncImage(
                            model = HomeDrawableIds.home_icon_edit_profile_pen,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                            contentScale = ContentScale.Crop,
                            colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary)
                        )
                        Box(Modifier.weight(1f)) {
                            innerTextField()
                        }
                        // Counts the field text after space removal and capping; for example, a
                        // capped paste shows "20/20".
                        Text(
                            text = "${editState.value.text.length}/$MAX_NICKNAME_LENGTH",
                            modifier = Modifier.padding(start = 12.dp),
                            color = AppTheme.colors.textTertiary,
                            fontSize = 15.sp
                        )
                    }
                }
            }
        )

        // An empty field disables and greys out confirm; a non-empty but invalid name still
        // enables it and is rejected in onConfirmClick.
        val isNicknameEmpty = editState.value.text.isEmpty()
        Row(
            modifier = Modifier
                .imePadding()
                .navigationBarsPadding()
                .padding(horizontal = 24.dp, vertical = 12.dp)
                .fillMaxWidth()
                .height(Dimens.commonBottomButtonHeight)
                .debugTestTag("profile_edit_confirm_button")
                .debounceClick(enabled = enabled && !isNicknameEmpty, onClick = { onConfirmClick(viewModel, state) })
                .background(
                    if (isNicknameEmpty) AppTheme.colors.controlBackground else AppTheme.colors.textPrimary,
                    CircleShape
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // While saving, the label switches to the saving text and a spinner is added after it.
            Text(
                text = if (state.value.showUpdateProfileLoading)
                    stringResource(HomeStringIds.home_nickname_saving)
                else
                    stringResource(CommonStringIds.common_confirm),
                modifier = Modifier,
                color = if (isNicknameEmpty) AppTheme.colors.textTertiary else AppTheme.colors.textInverse,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center
            )
            if (state.value.showUpdateProfileLoading) {
                LoadingIcon(
                    modifier = Modifier.padding(start = 2.dp),
                    tint = AppTheme.colors.textInverse,
                    size = 24.dp
                )
            }
        }
    }

    // OC 参考图下载中显示加载弹窗
    if (state.value.showOcReferenceLoading) {
        // The dialog flag starts false and flips in a Unit-keyed effect, so the dialog appears the
        // frame after loading starts. Leaving this branch discards the remembered flag, which
        // resets it for the next download.
        var showLoadingDialog by remember { mutableStateOf(false) }
        LaunchedEffect(Unit) {
            showLoadingDialog = true
        }
        if (showLoadingDialog) {
            LoadingDialog(
                closable = false,
                onDismiss = {}
            )
        }
    }

    // Keyed on Unit, so the disposable runs once, when this content leaves composition, using the
    // focus manager and keyboard controller captured at first composition.
    DisposableEffect(Unit) {
        FocusKeyboardDisposable(focusManager, keyboardController)
    }
}
