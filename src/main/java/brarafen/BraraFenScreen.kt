/*
 * Builds the page where the user writes a story draft from text, images and roles, typed or
 * spoken, on top of the draft state that GlobalZenroBexViewModel holds. The screen collects three
 * view-model flows: the draft, speech recognition and the pending role library. It passes them to
 * a top area with the animation, the prompt and the story-type switch, and to a bottom surface
 * with the recommended-role rail and the input bar. Most private handlers first log a click
 * through trackInput and then call the view model, and both image pickers check storage permission
 * first. Role choosing runs through a RoleLibraryViewModel2 placed in pendingRequest; its effects
 * come back through onRoleLibraryEffect until the request is cleared.
 */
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
import zendario.input.ChatInputImagePreviewState
import zendario.input.InputBarMaxHeight
import zendario.input.InputBarSingleLineHeight
import zendario.input.UploadStatus
import app.state.model.AlbumPickerInitParam
import app.config.ConfigManager
import app.config.getConfigInt
import app.globalchat.GlobalChatInputSongAnimation
import app.globalchat.GlobalChatRoleQuickRail
import app.globalchat.GlobalChatTopBar
import app.content.type.BraraFenInitParam
import lmor.GlobalZenroBexViewModel
import lmor.ZenroBexMode
import lmor.ZenroBexSnapshotProvider
import lmor.trackBraraFenClick
import app.zendario.keys.InputMethod
import navigation.overlay.DelayLoadingOverlay
import analytics.rememberPageTracker
import app.onthisday.config.OnThisDayConfig
import app.util2.StringResources.getString
import kert.AppTheme
import app.screen.AppThemeScreen
import app.toast.ToastUtils2.shortToast

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.rolelibrary.ConfirmSelection2
import com.callelor.moment.home.page.zendario.rolelibrary.CreateResult
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorInputDestination
import com.callelor.moment.home.page.zendario.rolelibrary.DismissAction
import com.callelor.moment.home.page.zendario.rolelibrary.LoadIdleState
import com.callelor.moment.home.page.zendario.rolelibrary.LoadErrorState
import com.callelor.moment.home.page.zendario.rolelibrary.PageContentState
import com.callelor.moment.home.page.zendario.rolelibrary.PageEmptyState
import com.callelor.moment.home.page.zendario.rolelibrary.PageErrorState
import com.callelor.moment.home.page.zendario.rolelibrary.PickQuickCreateImageAction
import com.callelor.moment.home.page.zendario.rolelibrary.PickRoleImage
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryAction
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryFlowOverlay
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSaved
import com.callelor.moment.home.page.zendario.rolelibrary.SelectionLimitReachedAction
import com.callelor.moment.home.page.zendario.rolelibrary.toCharacterItem

/**
 * Composes the page from viewModel state only: each user action goes back to the view model, and
 * the composable keeps nothing but the recording flag.
 */
@Composable
fun BraraFenScreen(
    initParam: BraraFenInitParam,
    viewModel: GlobalZenroBexViewModel = viewModel(),
) {
    // Rebuilt whenever the view model or the instanceId changes, so the page tracker always gets a
    // provider for the current instance.
    val snapshotProvider = remember(viewModel, initParam.instanceId) {
        ZenroBexSnapshotProvider(viewModel, initParam)
    }
    rememberPageTracker(
        pageName = "creator_input",
        source = initParam.source,
        pageCallback = snapshotProvider,
    )
    // Each collected flow recomposes the screen on every emission; pendingRoleLibraryVm is
    // non-null exactly while a role library overlay should be shown.
    val state by viewModel.draftState.collectAsState()
    val asrState by viewModel.asrState.collectAsState()
    val pendingRoleLibraryVm by viewModel.pendingRequest.collectAsState()
    val density = LocalDensity.current
    var isVoiceRecording by remember { mutableStateOf(false) }
    // The IME inset is in pixels, so any nonzero bottom counts as the keyboard being up.
    val imeBottom = WindowInsets.ime.getBottom(density)
    val isKeyboardVisible = imeBottom > 0
    val activeDraft = state.activeDraft
    // Images and roles are counted together. With the keyboard up and, for example, zero images
    // and one role, the count is 1 and the top prompt column turns fully transparent; its space in
    // the layout stays.
    val conversationImageCount = activeDraft.images.size + activeDraft.roles.size
    val isHiddenByKeyboard = isKeyboardVisible && conversationImageCount > 0
    // A pending speech result blocks the rail and the input bar just like a running submit does.
    val canInteract = !state.isSubmitting && !state.isAsrResultPending
    // Read again on every recomposition, with 1 as the default; a configured 0 or a negative value
    // is raised to 1, so at least one image can always be added.
    val imageLimit = ConfigManager.getConfigInt("creation_config", "chat_input_image_limit", 1).coerceAtLeast(1)
    val images = activeDraft.images
    // 提交中且尚未拿到 CDN 地址的图片显示为上传中
    val imageItems = images.map { image ->
        ChatInputImagePreviewState(
            image,
            if (state.isSubmitting && image.cdnPath.isBlank()) UploadStatus.UPLOADING else UploadStatus.SUCCEEDED,
        )
    }
    // Initialization runs once per instanceId and runs again if that id changes; the recommended
    // roles of the quick rail load after it.
    LaunchedEffect(initParam.instanceId) {
        viewModel.initialize(initParam)
        viewModel.loadRecommendedRolesFirstPage()
    }

    // Leaving composition, or getting a different view model, cancels any speech recognition still
    // running.
    DisposableEffect(viewModel) {
        onDispose { viewModel.cancelAsrRecognition() }
    }

    // Only submitting locks the story-type switch; a pending speech result, which disables
    // canInteract, does not.
    val canSwitchStoryType = !state.isSubmitting

    // The outer Box stacks the top area under the bottom surface. Because the surface is padded
    // for both the navigation bar and the IME, it rides up with the keyboard.
    AppThemeScreen {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
        ) {
            // The prompt column and the top bar share this full-size box and are drawn over each
            // other, both anchored to the top.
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
                        size = BraraFenAnimationSize,
                    )
                    Spacer(modifier = Modifier.height(BraraFenAnimationPromptSpacing))
                    Text(
                        // 根据故事类型切换提示文字
                        text = stringResource(
                            when (state.selectedStoryType) {
                                // Only the interactive story has its own prompt; every other mode
                                // shows the default creator prompt.
                                ZenroBexMode.INTERACTIVE_STORY ->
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
                // The bar's back button (no exit, no done button) leaves the page; its switch
                // reports whether the real (comic) story is chosen.
                GlobalChatTopBar(
                    6.dp,
                    0,
                    0,
                    false,
                    false,
                    showCreatorExitButton = false,
                    showDone = false,
                    showStoryTypeSwitch = state.fenbeLixEntryVisible,
                    storyTypeIsRealStory = state.selectedStoryType != ZenroBexMode.INTERACTIVE_STORY,
                    storyTypeSwitchEnabled = canSwitchStoryType,
                    onNext = {},
                    onBack = viewModel::navigateBack,
                    onStoryTypeSelected = { realStory ->
                        val type = if (realStory) {
                            // The switch reports a boolean, so "real story" always maps to COMIC;
                            // no other non-interactive mode can be picked here.
                            ZenroBexMode.COMIC
                        } else {
                            ZenroBexMode.INTERACTIVE_STORY
                        }
                        if (canSwitchStoryType && type != state.selectedStoryType) {
                            // Tapping the side that is already selected, or tapping while
                            // switching is disabled, neither tracks nor changes the type.
                            viewModel.trackInput(initParam, "story_type_switch", "story_type")
                            viewModel.selectStoryType(type)
                        }
                    },
                )
            }
            // Holds the rail and the input bar in one column, with the input-bar background colour
            // behind both.
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .imePadding(),
                color = AppTheme.colors.inputBarBackground,
            ) {
                Column {
                    // More pages are offered only when all three hold: the first page ended as
                    // content or empty, no next-page load is running or has failed (append state
                    // is idle), and the cursor is non-blank. For example, content with an empty
                    // cursor gives false.
                    val recommendedRolesState = state.recommendedRolesFirstLoadState
                    // 推荐角色已加载完且仍有下一页游标时可继续加载
                    val hasMoreRecommendedRoles =
                        (recommendedRolesState is PageContentState || recommendedRolesState is PageEmptyState) &&
                            state.recommendedRolesAppendState == LoadIdleState &&
                            !state.recommendedRolesNextCursor.isNullOrBlank()
                    // The rail's retry card stands for a failed first page or a failed next page.
                    val hasRecommendedRolesError =
                        state.recommendedRolesFirstLoadState is PageErrorState ||
                            state.recommendedRolesAppendState is LoadErrorState
                    // The callbacks are, in order: list button, role tap, load more, retry and
                    // slide. Load more passes false to loadRecommendedRolesNextPage, while the
                    // retry path below passes true.
                    GlobalChatRoleQuickRail(
                        state.recommendedRoles,
                        hasMoreRecommendedRoles,
                        hasRecommendedRolesError,
                        canInteract,
                        isVoiceRecording,
                        { onCharacterListClick(viewModel, initParam) },
                        { role, index -> onRoleSelected(viewModel, initParam, role, index) },
                        { viewModel.loadRecommendedRolesNextPage(false) },
                        {
                            // A failed first page is loaded again; otherwise the failed next page
                            // is retried.
                            if (state.recommendedRolesFirstLoadState is PageErrorState) {
                                viewModel.loadRecommendedRolesFirstPage()
                            } else {
                                viewModel.loadRecommendedRolesNextPage(true)
                            }
                        },
                        { onSlideCharacterListClick(viewModel, initParam) },
                    )
                    // Keying on the story type throws away the input bar's remembered internal
                    // state and rebuilds it each time the type changes.
                    key(state.selectedStoryType) {
                        // 草稿处于语音输入时，输入栏按键盘模式展示
                        val inputMethod = if (state.activeDraft.inputTypeBeforeAutomaticMention == InputMethod.ASR) {
                            InputMethod.KEYBOARD
                        } else {
                            // Outside the speech-draft case, the bar follows the view model's
                            // current input type.
                            state.inputType
                        }
                        // Text and selection always come from the draft. Each edit goes through
                        // transformTextValue, which lets the view model decide the final text and
                        // cursor, so onTextChanged receives the text but does nothing with it.
                        // With the keyboard hidden the bar is held to one line at the single-line
                        // height. Adding images is blocked once the draft reaches imageLimit.
                        // autoFocus is true when no initial chat param is given. Recording changes
                        // update isVoiceRecording, which the rail receives.
                        ZendaRioInputBar(
                            Modifier
                                .background(AppTheme.colors.background)
                                .fillMaxWidth(),
                            activeDraft.text,
                            TextRange(activeDraft.selectionStart, activeDraft.selectionEnd),
                            { text -> onTextChanged(text) },
                            { value -> transformTextValue(viewModel, value) },
                            inputMethod,
                            stringResource(
                                if (state.selectedStoryType == ZenroBexMode.INTERACTIVE_STORY) {
                                    R.string.home_chat_free_input
                                } else {
                                    R.string.home_creator_story_input_placeholder
                                }
                            ),
                            canInteract,
                            asrState,
                            { onSubmit(viewModel) },
                            { onKeyboardClick(viewModel, initParam) },
                            { onSwitchToAsr(viewModel) },
                            viewModel::handleAsrStart,
                            viewModel::cancelAsrRecognition,
                            { finishHandler -> viewModel.startAsrRecognition { text -> finishHandler(text) } },
                            viewModel::submitAsrResult,
                            { onAsrPress(viewModel, initParam) },
                            { onAsrClick(viewModel, initParam) },
                            onTextClick = { onTextInputClick(viewModel, initParam) },
                            showImageButton = true,
                            onImageClick = { onImagePickClick(viewModel, initParam, imageLimit) },
                            imageItems = imageItems,
                            canAddImage = activeDraft.images.size < imageLimit,
                            onRemoveImage = { image -> viewModel.removeImage(viewModel.imageKey(image)) },
                            onImagePreviewClick = {},
                            maxLines = if (isKeyboardVisible) Int.MAX_VALUE else 1,
                            maxHeight = if (isKeyboardVisible) InputBarMaxHeight else InputBarSingleLineHeight,
                            autoFocus = initParam.initialGlobalChatParam?.autoFocusOnInitialKeyboard ?: true,
                            isSubmitting = state.isSubmitting,
                            showAsrButton = true,
                            showSubmitButton = true,
                            showAtButton = true,
                            roles = activeDraft.roles,
                            onRemoveRole = viewModel::removeRole,
                            onAtClick = { onAtCharacterClick(viewModel, initParam) },
                            onRecordingChanged = { isVoiceRecording = it },
                        )
                    }
                }
            }
        }
    }

    // The overlay exists only while pendingRequest holds a library; each effect is handled with
    // both this page's view model and that library.
    pendingRoleLibraryVm?.let { vm ->
        RoleLibraryFlowOverlay(
            vm,
            { effect -> onRoleLibraryEffect(viewModel, vm, effect) },
        )
    }

    // Submitting (uploading the draft images) and the interactive-story entry check both hold
    // isSubmitting; the overlay shows only if that lasts past its delay.
    if (state.isSubmitting) {
        DelayLoadingOverlay(stringResource(R.string.home_ai_loading), false, onDismiss = {})
    }
}

/**
 * Builds the tracking params from initParam and logs the click with the given names through
 * trackBraraFenClick.
 */
private fun GlobalZenroBexViewModel.trackInput(
    initParam: BraraFenInitParam,
    clickName: String,
    inputMethod: String,
) {
    trackBraraFenClick(
        params = buildTrackingParams(initParam),
        clickName = clickName,
        inputMethod = inputMethod,
    )
}

/**
 * Logs the list click, then replaces any pending library with a fresh role picker.
 */
private fun onCharacterListClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
) {
    viewModel.trackInput(initParam, "character_list", "character")
    openRolePicker(viewModel)
}

/**
 * Only logs; sliding the rail opens nothing.
 */
private fun onSlideCharacterListClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
) {
    viewModel.trackInput(initParam, "slide_character_list", "character")
}

/**
 * The remaining room is read from the draft at click time. For example, a limit of 3 with 1 image
 * gives 2, a multi-select picker capped at 2; a limit of 1 with 0 images gives a single-select
 * picker.
 */
private fun onImagePickClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
    imageLimit: Int,
) {
    viewModel.trackInput(initParam, "image", "image")
    // The picker offers only the room left under the limit; picked images go to addImages, which
    // drops duplicates and anything past the limit.
    val remaining = imageLimit - viewModel.draftState.value.activeDraft.images.size
    // A full draft opens no picker, though the click was already logged.
    if (remaining <= 0) return
    // Wrapped in a lambda so the same launch can be handed to the permission request or run right
    // away. The selection callback returns true after adding.
    val launchPicker: () -> Unit = {
        viewModel.openAlbumPicker(
            AlbumPickerInitParam(
                "creator_input",
                useMultiSelectMode = remaining > 1,
                imageSelectedAction = { images, _ ->
                    viewModel.addImages(images, imageLimit)
                    true
                },
                maxSelectCount = remaining,
            )
        )
    }
    // Either full storage or partial read access is enough to open the picker directly; otherwise
    // launchPicker goes to requestStorage.
    if (!PermissionProxy.hasPermissions(PermissionType.STORAGE) && !PermissionProxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
        PermissionUtil.requestStorage(launchPicker)
        return
    }
    launchPicker()
}

/**
 * Same flow as the list button, logged under a different click name.
 */
private fun onAtCharacterClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
) {
    viewModel.trackInput(initParam, "at_character", "character")
    openRolePicker(viewModel)
}

/**
 * A rail tap is logged under the same click name as the list button and adds that single role
 * straight to the draft.
 */
private fun onRoleSelected(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
    role: CharacterItem,
    index: Int,
) {
    viewModel.trackInput(initParam, "character_list", "character")
    viewModel.addRoles(listOf(role))
}

/**
 * Only logs the text-field click; focus and typing are handled by the input bar.
 */
private fun onTextInputClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
) {
    viewModel.trackInput(initParam, "text", "text")
}

/**
 * Logging only; the speech recording itself is driven by the input bar's own callbacks.
 */
private fun onAsrPress(viewModel: GlobalZenroBexViewModel, initParam: BraraFenInitParam) {
    viewModel.trackInput(initParam, "asr_press", "asr_press")
}

private fun onAsrClick(viewModel: GlobalZenroBexViewModel, initParam: BraraFenInitParam) {
    viewModel.trackInput(initParam, "asr_click", "asr_click")
}

/**
 * Logs as a text click and then switches the draft to keyboard input.
 */
private fun onKeyboardClick(
    viewModel: GlobalZenroBexViewModel,
    initParam: BraraFenInitParam,
) {
    viewModel.trackInput(initParam, "text", "text")
    viewModel.switchInputType(InputMethod.KEYBOARD)
}

/**
 * Switches to speech input without logging a click.
 */
private fun onSwitchToAsr(viewModel: GlobalZenroBexViewModel) {
    viewModel.switchInputType(InputMethod.ASR)
}

private fun onTextChanged(text: String) {
}

/**
 * The view model applies the new text and selection to the draft and returns the result to show.
 * Copying the incoming value keeps its other fields while taking the text and selection from that
 * result.
 */
private fun transformTextValue(
    viewModel: GlobalZenroBexViewModel,
    value: TextFieldValue,
): TextFieldValue {
    val text = value.text
    val result = viewModel.updateText(value.selection.start, value.selection.end, text)
    return value.copy(
        text = result.text,
        selection = TextRange(result.selectionStart, result.selectionEnd),
    )
}

/**
 * All submit logic, including the isSubmitting state that shows the loading overlay, lives in the
 * view model.
 */
private fun onSubmit(viewModel: GlobalZenroBexViewModel) {
    viewModel.submit()
}

/**
 * Connects the role library to the draft. Dismissing or confirming clears the pending request,
 * which removes the overlay; toasts and picker launches leave it open.
 */
private fun onRoleLibraryEffect(
    viewModel: GlobalZenroBexViewModel,
    roleLibrary: RoleLibraryViewModel2,
    effect: RoleLibraryAction,
) {
    when (effect) {
        is DismissAction -> viewModel.clearPendingRequest()
        // The quick-create avatar and a role's image both open the same single-image picker.
        is PickQuickCreateImageAction, is PickRoleImage -> openRoleImagePicker(viewModel, roleLibrary)
        is ConfirmSelection2 -> {
            // Only the roles that addRoles reports as added are confirmed to the library, and that
            // happens before dismissing it.
            val addedRoles = viewModel.addRoles(effect.roles.mapNotNull { it.toCharacterItem() })
            // Roles without a characterId are dropped from the confirmation even if the draft
            // added them.
            roleLibrary.confirm(addedRoles.mapNotNull { it.characterId })
            viewModel.clearPendingRequest()
        }

        is RoleSaved -> shortToast(
            getString(
                if (effect.outcome.mergeResult == CreateResult.Merged) {
                    // Only a Merged outcome shows the merged message; any other outcome reads as
                    // created.
                    R.string.home_role_library_merged
                } else {
                    R.string.home_role_library_created
                }
            )
        )

        is SelectionLimitReachedAction -> shortToast(
            getString(R.string.home_character_select_max_count_toast, OnThisDayConfig.getCharacterRefLlmit())
        )
    }
}

/**
 * Opens a one-image album picker for the library's current route and delivers the choice
 * asynchronously through applyRoleImages.
 */
private fun openRoleImagePicker(
    viewModel: GlobalZenroBexViewModel,
    roleLibrary: RoleLibraryViewModel2,
) {
    // The route is read once, before any permission prompt, and the picker callback hands the
    // image to that captured route.
    val route = roleLibrary.routeState.value
    val launchPicker: () -> Unit = {
        val param = AlbumPickerInitParam(
            "creator_input",
            asyncImageSelectedAction = { images, _ -> viewModel.applyRoleImages(roleLibrary, route, images) },
            maxSelectCount = 1,
        )
        viewModel.openAlbumPicker(param)
    }
    val proxy = PermissionProxy
    // Uses the same permission rule as the draft image picker: either storage permission opens the
    // picker directly.
    if (!proxy.hasPermissions(PermissionType.STORAGE) && !proxy.hasPermissions(PermissionType.PARTIAL_READ_STORAGE)) {
        PermissionUtil.requestStorage(launchPicker)
        return
    }
    launchPicker()
}

/**
 * Builds and publishes a new role library whose already-chosen roles are both marked as existing
 * and disabled.
 */
private fun openRolePicker(viewModel: GlobalZenroBexViewModel) {
    // Ids are read under stateLock so the set comes from one consistent draft; roles for which
    // roleIdOf gives null are left out.
    val selectedRoleIds = synchronized(viewModel.stateLock) {
        viewModel.draftState.value.activeDraft.roles
            .mapNotNull { viewModel.roleIdOf(it) }
            .toSet()
    }
    // Clearing first drops any library that is still pending before the new one is built.
    viewModel.clearPendingRequest()
    // The library tracks its panel with the page's params; null values are left out.
    @Suppress("UNCHECKED_CAST")
    val trackingParams = viewModel.entryParam?.let { param ->
        viewModel.buildTrackingParams(param).filterValues { it != null } as Map<String, Any>
    }
    // The library loads its first page itself when it is shown.
    val vm = RoleLibraryViewModel2.create(
        viewModel.viewModelScope,
        trackingParams,
        CreatorInputDestination.INSTANCE,
        existingRoleIds = selectedRoleIds,
        disabledRoleIds = selectedRoleIds,
    )
    // Publishing the state last makes the overlay appear only once the library is built.
    viewModel.mutablePendingRequest.value = vm
}

/**
 * Gap below the status bar before the animation starts.
 */
private val BraraFenContentTopPadding = 100.dp
/**
 * Edge length of the square given to the input-song animation.
 */
private val BraraFenAnimationSize = 120.dp
/**
 * Vertical gap between the animation and the prompt text.
 */
private val BraraFenAnimationPromptSpacing = 1.dp
