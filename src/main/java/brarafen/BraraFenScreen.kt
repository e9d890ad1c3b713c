package brarafen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel

import zendario.input.ZendaRioInputBar
import aicreatorinput.ChatInputImageItem
import zendario.input.ChatInputImagePreviewState
import aicreatorinput.InputBarMaxHeight
import aicreatorinput.InputBarRoleActions
import aicreatorinput.InputBarSingleLineHeight
import aicreatorinput.RolePickerTracker
import zendario.input.UploadStatus
import app.state.model.AlbumPickerInitParam
import config.RemoteConfig
import config.getConfigInt
import globalchat.GlobalChatInputSongAnimation
import app.globalchat.GlobalChatRoleQuickRail
import globalchat.GlobalChatTopBar
import globalchat.resolveGlobalChatConversationImageUsage
import app.content.type.BraraFenInitParam
import lmor.GlobalZenroBexViewModel
import app.zendario.keys.InputMethod
import overlay.DelayLoadingOverlay
import analytics.rememberPageTracker
import roleselect.RoleSelectLimits
import app.util2.StringResources.getString
import kert.AppTheme
import app.screen.AppThemeScreen
import app.toast.ToastUtils2.shortToast
import tracking.StoryTypeTracker

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorInputRoleSource
import com.callelor.moment.home.page.zendario.rolelibrary.DefaultRoleQuery
import com.callelor.moment.home.page.zendario.rolelibrary.NextPageIdle
import com.callelor.moment.home.page.zendario.rolelibrary.NextPageLoading
import com.callelor.moment.home.page.zendario.rolelibrary.RecommendedRolesContent
import com.callelor.moment.home.page.zendario.rolelibrary.RecommendedRolesEmpty
import com.callelor.moment.home.page.zendario.rolelibrary.RecommendedRolesLoading
import com.callelor.moment.home.page.zendario.rolelibrary.RoleImagePickRequested
import com.callelor.moment.home.page.zendario.rolelibrary.RoleImageRepickRequested
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryClose
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryEffect
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryFlowOverlay
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryFlowState
import com.callelor.moment.home.page.zendario.rolelibrary.RoleListChanged
import com.callelor.moment.home.page.zendario.rolelibrary.RoleListReloadRequested
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSaveCompleted
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSaveStatus
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSelectionConfirmed
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSelectionLimitReached
import com.callelor.moment.home.page.zendario.rolelibrary.toCharacterItem

@Composable
fun BraraFenScreen(
    initParam: BraraFenInitParam,
    viewModel: GlobalZenroBexViewModel = viewModel(),
) {
    // Keyed on the view model and instanceId, so a new screen instance gets a fresh snapshot
    // provider while recompositions reuse the same one.
    val snapshotProvider = remember(viewModel, initParam.instanceId) {
        ZenroBexSnapshotProvider(viewModel, initParam)
    }
    rememberPageTracker(
        pageCode = "creator_input",
        pageFrom = initParam.source,
        snapshotProvider = snapshotProvider,
    )
    val state by viewModel.draftState.collectAsState()
    val asrState by viewModel.asrState.collectAsState()
    val pendingRoleLibraryVm by viewModel.pendingRequest.collectAsState()
    val density = LocalDensity.current
    // Set by the input bar's recording callback and passed to the quick role rail.
    var isVoiceRecording by remember { mutableStateOf(false) }
    val imeBottom = WindowInsets.ime.getBottom(density)
    // The IME inset is in pixels; any non-zero bottom counts as the keyboard being shown.
    val isKeyboardVisible = imeBottom > 0
    val activeDraft = state.activeDraft
    val conversationImageCount = activeDraft.images.size + activeDraft.characters.size
    // The header hides only when the keyboard is up and the draft holds an image or a character,
    // so it does not crowd the attachment previews.
    val isHiddenByKeyboard = isKeyboardVisible && conversationImageCount > 0
    // All input is disabled while a submit or speech recognition is in progress.
    val canInteract = !state.isSubmitting && !state.isRecognizing
    // A remote value of zero or less is raised to 1, so at least one image can always be attached;
    // the default is also 1.
    val imageLimit = RemoteConfig.getConfigInt("creation_config", "chat_input_image_limit", 1).coerceAtLeast(1)
    // Interactive story drafts resolve image usage as an interactive comic project; every other
    // story type resolves it as text.
    val imageUsage = resolveGlobalChatConversationImageUsage(
        if (state.selectedStoryType == BraraFenStoryType.INTERACTIVE_STORY) {
            ProjectType.INTERACTIVE_COMIC.value
        } else {
            ProjectType.TEXT.value
        }
    )
    val images = activeDraft.images
    // 提交中且尚未拿到 CDN 地址的图片显示为上传中
    val imageItems = images.map { image ->
        ChatInputImageItem(
            image,
            if (state.isSubmitting && image.cdnPath.isBlank()) UploadStatus.UPLOADING else UploadStatus.SUCCEEDED,
        )
    }
    // Recomputed only when the attachments, images, characters or image usage change.
    val conversationImages = remember(activeDraft.attachments, images, activeDraft.characters, imageUsage) {
        activeDraft.toBraraFenConversationImages(imageUsage)
    }
    // The last flag is true only while there is room for another image, e.g. with a limit of 1 and
    // one image it is false.
    val imagePreviewState = ChatInputImagePreviewState(images, imageItems, imageLimit, images.size < imageLimit)

    // Initialization runs once per instanceId and runs again if that id changes.
    LaunchedEffect(initParam.instanceId) {
        viewModel.initialize(initParam)
    }

    // Speech recognition is cancelled when this view model leaves the composition, so no
    // recognition outlives the screen.
    DisposableEffect(viewModel) {
        onDispose { viewModel.cancelAsrRecognition() }
    }

    // The story type cannot change while a submit is running.
    val canSwitchStoryType = !state.isSubmitting

    AppThemeScreen {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
        ) {
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // 顶部留出间距，动画和文字组合向下移动
                Column(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(top = BraraFenContentTopPadding)
                        .alpha(if (isHiddenByKeyboard) 0f else 1f),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    GlobalChatInputSongAnimation(
                        animationSize = BraraFenAnimationSize,
                    )
                    Spacer(modifier = Modifier.height(BraraFenAnimationPromptSpacing))
                    Text(
                        // 根据故事类型切换提示文字
                        text = stringResource(
                            when (state.selectedStoryType) {
                                BraraFenStoryType.INTERACTIVE_STORY ->
                                    R.string.home_interactive_story_input_prompt_text

                                else -> R.string.home_ai_creator_default_prompt_text
                            },
                        ),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                }
                GlobalChatTopBar(
                    6.dp,
                    0,
                    0,
                    false,
                    false,
                    showHistoryButton = false,
                    showShareButton = false,
                    showBackButton = true,
                    showStoryTypeSwitch = state.fenbeLixAvailable,
                    isFenbeLixSelected = state.selectedStoryType == BraraFenStoryType.INTERACTIVE_STORY,
                    storyTypeSwitchEnabled = canSwitchStoryType,
                    onHistoryClick = {},
                    onBackClick = viewModel::navigateBack,
                    onStoryTypeChange = { interactive ->
                        val type = if (interactive) {
                            BraraFenStoryType.INTERACTIVE_STORY
                        } else {
                            BraraFenStoryType.COMIC
                        }
                        if (canSwitchStoryType && type != state.selectedStoryType) {
                            StoryTypeTracker.trackStoryTypeSwitch()
                            viewModel.switchStoryType(type)
                        }
                    },
                )
            }
            // The input area is pinned to the bottom and padded by the navigation bar and IME, so
            // it sits above the keyboard.
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .imePadding(),
                color = AppTheme.colors.inputBarBackground,
            ) {
                Column {
                    val recommendedRolesState = state.recommendedRolesState
                    // 推荐角色已加载完且仍有下一页游标时可继续加载
                    val hasMoreRecommendedRoles =
                        (recommendedRolesState is RecommendedRolesContent || recommendedRolesState is RecommendedRolesEmpty) &&
                            state.recommendedNextPageState == NextPageIdle &&
                            !state.recommendedNextCursor.isNullOrBlank()
                    // Shows loading for either the first page or a next page.
                    val isLoadingRecommendedRoles =
                        state.recommendedRolesState is RecommendedRolesLoading ||
                            state.recommendedNextPageState is NextPageLoading
                    GlobalChatRoleQuickRail(
                        state.recommendedRoles,
                        hasMoreRecommendedRoles,
                        isLoadingRecommendedRoles,
                        canInteract,
                        isVoiceRecording,
                        { onCharacterListClick(viewModel, initParam) },
                        { role, index -> onRoleSelected(viewModel, initParam, role, index) },
                        viewModel::loadRecommendedRolesNextPageIfNeeded,
                        viewModel::retryRecommendedRoles,
                        { onSlideCharacterListClick(viewModel, initParam) },
                    )
                    // Keyed on the story type, so changing it rebuilds the input bar and drops its
                    // remembered state.
                    key(state.selectedStoryType) {
                        // 草稿处于语音输入时，输入栏按键盘模式展示
                        val inputMethod = if (state.activeDraft.inputMethod == InputMethod.ASR) {
                            InputMethod.KEYBOARD
                        } else {
                            state.inputMethod
                        }
                        ZendaRioInputBar(
                            Modifier
                                .background(AppTheme.colors.background)
                                .fillMaxWidth(),
                            activeDraft.text,
                            TextRange(activeDraft.selectionStart, activeDraft.selectionEnd),
                            { text -> onTextChanged(text) },
                            { value -> transformTextValue(viewModel, value) },
                            inputMethod,
                            state.focusRequestKey,
                            stringResource(
                                if (state.selectedStoryType == BraraFenStoryType.INTERACTIVE_STORY) {
                                    R.string.home_chat_free_input
                                } else {
                                    R.string.home_creator_story_input_placeholder
                                }
                            ),
                            canInteract,
                            asrState,
                            { isAtMode -> onSubmit(viewModel, isAtMode) },
                            { onKeyboardClick(viewModel, initParam) },
                            { onSwitchToAsr(viewModel) },
                            viewModel::handleAsrStart,
                            viewModel::handleAsrCancel,
                            { finishHandler -> viewModel.startAsrRecognition { text -> finishHandler(text) } },
                            viewModel::submitAsrResult,
                            { onAsrPress(viewModel, initParam) },
                            { onAsrClick(viewModel, initParam) },
                            onTextClick = { onTextInputClick(viewModel, initParam) },
                            imagePreviewState = imagePreviewState,
                            showImageButton = true,
                            onImageClick = { onImagePickClick(viewModel, initParam) },
                            onAddImages = viewModel::addImages,
                            images = activeDraft.images,
                            imageItems = imageItems,
                            conversationImages = conversationImages,
                            canAddImage = activeDraft.images.size < imageLimit,
                            imageLimit = imageLimit,
                            onRemoveImage = viewModel::removeImage,
                            onImagePreviewClick = {},
                            maxLines = if (isKeyboardVisible) Int.MAX_VALUE else 1,
                            maxHeight = if (isKeyboardVisible) InputBarMaxHeight else InputBarSingleLineHeight,
                            autoFocus = initParam.creatorInitParam?.autoFocusOnInitialKeyboard ?: true,
                            isSubmitting = state.isSubmitting,
                            showAsrButton = true,
                            showSubmitButton = true,
                            showAtButton = true,
                            roles = activeDraft.characters,
                            roleActions = InputBarRoleActions(viewModel::removeRole),
                            enableImagePicker = true,
                            enableRoleMention = true,
                            onAtClick = { onAtCharacterClick(viewModel, initParam) },
                            onRecordingChanged = { isVoiceRecording = it },
                        )
                    }
                }
            }
        }
    }

    // The role library overlay exists only while a pending request is set; effects are routed back
    // through the creator view model.
    pendingRoleLibraryVm?.let { vm ->
        RoleLibraryFlowOverlay(
            vm,
            { effect -> onRoleLibraryEffect(viewModel, vm, effect) },
        )
    }

    if (state.isLoading) {
        DelayLoadingOverlay(stringResource(R.string.home_ai_loading), false, onDismiss = {})
    }
}

/**
 * Every click event carries the tracking params built from the screen's init param.
 */
private fun GlobalZenroBexViewModel.trackInput(
    initParam: BraraFenInitParam,
    click: String,
    click3: String,
) {
    BraraFenModel.trackBraraFenClick(
        params = buildTrackingParams(initParam),
        click = click,
        click3 = click3,
    )
}

private fun onCharacterListClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
) {
    viewModel.trackInput(initParam, "character_list", "character")
    openRolePicker(viewModel)
}

private fun onSlideCharacterListClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
) {
    // This only records the event; it does not open the role picker.
    viewModel.trackInput(initParam, "slide_character_list", "character")
}

private fun onImagePickClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
) {
    // This only records the event; picked images come back through onAddImages.
    viewModel.trackInput(initParam, "image", "image")
}

private fun onAtCharacterClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
) {
    viewModel.trackInput(initParam, "at_character", "character")
    openRolePicker(viewModel)
}

private fun onRoleSelected(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
    role: CharacterItem,
    index: Int,
) {
    viewModel.trackInput(initParam, "character_list", "character")
    viewModel.addRoles(listOf(role))
}

private fun onTextInputClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
) {
    viewModel.trackInput(initParam, "text", "text")
}

private fun onAsrPress(viewModel: GlobalZenroBexViewModel, initParam: BraraFenInitParam) {
    viewModel.trackInput(initParam, "asr_press", "asr_press")
}

private fun onAsrClick(viewModel: GlobalZenroBexViewModel, initParam: BraraFenInitParam) {
    viewModel.trackInput(initParam, "asr_click", "asr_click")
}

private fun onKeyboardClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
) {
    viewModel.trackInput(initParam, "text", "text")
    viewModel.switchInputType(InputMethod.KEYBOARD)
}

private fun onSwitchToAsr(viewModel: GlobalZenroBexViewModel) {
    viewModel.switchInputType(InputMethod.ASR)
}

private fun onTextChanged(text: String) {
}

/**
 * The view model decides the resulting text and selection; other fields of the incoming value are
 * carried over by copy.
 */
private fun transformTextValue(
    viewModel: GlobalZenroBexViewModel,
    value: TextFieldValue,
): TextFieldValue {
    val text = value.text
    val result = viewModel.applyTextInput(value.selection.start, value.selection.end, text)
    return value.copy(
        text = result.text,
        selection = TextRange(result.selectionStart, result.selectionEnd),
    )
}

private fun onSubmit(viewModel: GlobalZenroBexViewModel, isAtMode: Boolean) {
    viewModel.submit()
}

private fun onRoleLibraryEffect(
    viewModel: GlobalZenroBexViewModel,
    roleLibrary: RoleLibraryFlowState,
    effect: RoleLibraryEffect,
) {
    when (effect) {
        RoleLibraryClose -> viewModel.dismissRoleLibrary()
        // A first pick and a repick both open the same single-image picker with cropping.
        RoleImagePickRequested, is RoleImageRepickRequested -> openRoleImagePicker(viewModel, roleLibrary)
        is RoleSelectionConfirmed -> {
            // Only the roles that addRoles reports as added are marked in the library, and that
            // happens before dismissing it.
            val addedRoles = viewModel.addRoles(effect.roles.mapNotNull { it.toCharacterItem() })
            roleLibrary.markRolesAdded(addedRoles.mapNotNull { it.characterId })
            viewModel.dismissRoleLibrary()
        }

        is RoleSaveCompleted -> shortToast(
            getString(
                if (effect.result.status == RoleSaveStatus.Merged) {
                    R.string.home_role_library_merged
                } else {
                    R.string.home_role_library_created
                }
            )
        )

        RoleSelectionLimitReached -> shortToast(
            getString(R.string.home_character_select_max_count_toast, RoleSelectLimits.maxSelectCount)
        )

        is RoleListChanged, is RoleListReloadRequested -> roleLibrary.reload()
    }
}

private fun openRoleImagePicker(
    viewModel: GlobalZenroBexViewModel,
    roleLibrary: RoleLibraryFlowState,
) {
    // uiState is read once, before any permission prompt, and the picker callback applies images
    // against that captured value.
    val uiState = roleLibrary.uiState.value
    val launchPicker: () -> Unit = {
        val param = AlbumPickerInitParam(
            "creator_input",
            onImagesPicked = { images -> viewModel.applyRoleImages(roleLibrary, uiState, images) },
            singleSelect = true,
            allowCrop = true,
            maxCount = 1,
        )
        viewModel.openAlbumPicker(param)
    }
    val proxy = PermissionProxy
    // The picker opens at once if either full or partial storage access is granted; otherwise
    // launchPicker runs as the callback of the storage request.
    if (!proxy.hasPermissions(PermissionType.STORAGE) && !proxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
        PermissionUtil.requestStorage(launchPicker)
        return
    }
    launchPicker()
}

private fun openRolePicker(viewModel: GlobalZenroBexViewModel) {
    RolePickerTracker.trackRolePickerOpen()
    // The selected role ids are read under stateLock so the set comes from one consistent snapshot
    // of the active draft.
    val selectedRoleIds = synchronized(viewModel.stateLock) {
        viewModel.mutableUiState.value.activeDraft.characters
            .mapNotNull { GlobalZenroBexViewModel.roleIdOf(it) }
            .toSet()
    }
    // Any open role library is dismissed before a new one is built, so at most one pending library
    // is held at a time.
    viewModel.dismissRoleLibrary()
    val vm = RoleLibraryFlowState.create(
        viewModel.viewModelScope,
        viewModel.entryParam?.let { viewModel.buildTrackingParams(it) },
        CreatorInputRoleSource,
        selectedRoleIds = selectedRoleIds,
        lockedRoleIds = selectedRoleIds,
    )
    val pager = vm.pager
    // The first page loads only if the pager has not loaded yet, so reopening does not refetch a
    // page that is already there.
    if (!pager.hasLoaded) {
        pager.loadFirstPage(DefaultRoleQuery)
    }
    // Publishing the state last makes the overlay below appear only after the pager has already
    // started loading.
    viewModel.mutablePendingRequest.value = vm
}

private val BraraFenContentTopPadding = 100.dp
private val BraraFenAnimationSize = 120.dp
private val BraraFenAnimationPromptSpacing = 1.dp
