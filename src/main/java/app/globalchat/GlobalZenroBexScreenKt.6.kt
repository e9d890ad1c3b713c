package app.globalchat

import loxs.CustomStyleAgreementDialog
import analytics.PageRecorder
import android.view.MotionEvent
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import apptheme.AppThemeScope
import zendario.uplift.QuateVikSharedViewModel
import lacp.BuildFlags
import zendario.input.InputBarCallback
import app.zendario.keys.AsrButtonUiState
import app.globalchat.AsrStartAction
import app.zendario.keys.ShareChannel
import app.zendario.keys.TopCardLayoutParams
import app.globalchat.ValueMapper
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kert.AppTheme
import app.zendario.dialog.BackMenuDialog
import app.zendario.dialog.GenderSelectionBottomSheet
import feature.config.FeatureConfigs
import feedback.AiFeedbackOptions
import kotlinx.coroutines.CoroutineScope
import navigation.overlay.LoadingOverlay
import app.navigation2.AppNavigator
import permission.PermissionType
import app.chat.ui.DislikeReasonDialog
import quickaction.QuickAction
import app.chat.ui.QuickActionConfirmDialog
import quickaction.RoundDislikeReasonOverlay
import mdis.ModifyRoleDialog
import app.util2.StringResources
import app.deeplink.px2dp
import app.gesture.UpliftPageCardView

/**
 * The screen content is a member extension on AppThemeScope. A caller needs both an instance of
 * this class and a theme scope to compose it.
 */
internal class GlobalZenroBexScreenKt {
    /**
     * Content of the global chat creator screen: either the preview surface or the editing layout
     * (add story surface or top bar with top visual, plus the conversation cards), followed by
     * the overlays and dialogs that can show on top of both.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    fun AppThemeScope.GlobalZenroBexScreenContent(
        isPreviewMode: Boolean,
        viewModel: GlobalZenroBexViewModel,
        pageRecorder: PageRecorder,
        pages: List<*>,
        isPreviewExpanded: Boolean,
        isImeVisible: Boolean,
        focusManager: FocusManager,
        keyboardController: SoftwareKeyboardController?,
        isResponding: Boolean,
        inputTextState: MutableState<Any?>,
        inputFocusedState: MutableState<Any?>,
        isChatMode: Boolean,
        onExit: () -> Unit,
        isLoggedInState: State<Any?>,
        uiState: State<GlobalZenroBexUiState>,
        entrySource: String,
        onShare: (Any?, Any?) -> Unit,
        onNavigate: (Any?, Any?, Any?) -> Unit,
        onSave: (Any?, Any?) -> Unit,
        onSaveWithOptions: (Any?, Any?, Any?) -> Unit,
        isAddStoryMode: Boolean,
        isCardExpanded: Boolean,
        isFenbeLix: Boolean,
        styleAgreedState: MutableState<Any?>,
        navigator: AppNavigator,
        quateVikViewModel: QuateVikSharedViewModel,
        permissionTypeState: MutableState<PermissionType>,
        shareChannelState: MutableState<ShareChannel>,
        modifyStoryExpandedState: MutableState<Boolean>,
        editingRoundState: MutableState<Any?>,
        regenerateRequestState: MutableState<Any?>,
        modifyStoryTextState: MutableState<Any?>,
        quotedRoundState: MutableState<Any?>,
        mentionRoleState: MutableState<Any?>,
        styleChangeState: MutableState<Any?>,
        modifyStoryImagesState: MutableState<Any?>,
        touchConsumedState: MutableState<Any?>,
        screenHeightState: MutableIntState,
        isAddStoryDismissed: Boolean,
        initParam: GlobalZenroBexInitParam,
        inputBarCallback: InputBarCallback,
        statusBarHeight: Int,
        coroutineScope: CoroutineScope,
        clipboard: Clipboard,
        debugFeedbackState: MutableState<String?>,
        isTopVisualEnabled: Boolean,
        keepTopVisualWhileModifying: Boolean,
        isFullHeightCard: Boolean,
        isRoundSelectionMode: Boolean,
        isSingleCardMode: Boolean,
        bottomCardIndex: Int,
        asrButtonState: State<AsrButtonUiState>,
        addStoryRecordingState: MutableState<Boolean>,
        voiceInputState: MutableState<Any?>,
        topVisualCollapsedState: MutableState<Any?>,
        topVisualOffsetState: MutableIntState,
        topVisualTopState: MutableIntState,
        topCardLayoutState: MutableState<TopCardLayoutParams>,
        cardInputBarCallback: InputBarCallback,
        creationSource: Int,
        scrollToRoundState: MutableState<Any?>,
        cardScrollOffsetState: MutableIntState,
        customStyleAgreementState: MutableState<Boolean>,
        continueEditRoundState: MutableState<Any?>,
        continueEditDialogState: MutableState<Boolean>,
        roundMenuState: MutableState<Any?>,
        pendingQuickActionState: MutableState<QuickAction?>,
        dislikeDialogState: MutableState<Boolean>,
        roundDislikeState: MutableState<String?>,
        session: CreatorScreenSession,
        bottomCardHeightsState: MutableState<CardHeightSpec>,
        cardPagerListener: CardPagerListener,
        isCardContentActive: Boolean,
        rechargeState: State<RechargeOverlayState>,
        onOpenRoleDetail: (Any?) -> Unit,
        onPickRoleAvatar: (Any?) -> Unit
    ) {
        // Preview mode replaces the whole editing layout. The overlays and dialogs after this
        // if/else still compose in both modes.
        if (isPreviewMode) {
            val trackParams = viewModel.tracker.commonParams()
            val previewState = uiState.value
            val permissionType = permissionTypeState.value
            val shareChannel = shareChannelState.value
            // This lambda is rebuilt only when a listed key changes. The modify-story, round and
            // mention states are passed as holders, not as values.
            val onSubmit: () -> Unit = remember(
                isImeVisible, focusManager, keyboardController, isResponding, viewModel, inputTextState,
                inputFocusedState, isChatMode, onExit, isLoggedInState, uiState, entrySource
            ) {
                {
                    submitGlobalChatInput(
                        isResponding, viewModel, onExit, isImeVisible, focusManager, keyboardController,
                        modifyStoryExpandedState, editingRoundState, regenerateRequestState, modifyStoryTextState,
                        inputTextState, inputFocusedState, isChatMode, quotedRoundState, mentionRoleState,
                        styleChangeState, modifyStoryImagesState, isLoggedInState, entrySource, uiState
                    )
                }
            }
            val onExitPreview = remember(viewModel) { viewModel::exitPreview }
            val onSelectPreviewPage = remember(viewModel) { viewModel::selectPreviewPage }
            val onReplayPreview = remember(viewModel) { viewModel::replayPreview }
            // Sharing from preview hands the permission and share-channel holders to the view
            // model, so it can read or update the current values.
            val onSharePreview: () -> Unit = remember(viewModel, onShare, onNavigate, onSave, onSaveWithOptions) {
                {
                    viewModel.sharePreview(
                        permissionTypeState, shareChannelState, onShare, onNavigate, onSave, onSaveWithOptions
                    )
                }
            }
            val onPreviewLike = remember(viewModel) { viewModel::onPreviewLike }
            val onPreviewDislike = remember(viewModel) { viewModel::onPreviewDislike }
            val onPreviewComment = remember(viewModel) { viewModel::onPreviewComment }
            val onPreviewShareChannel = remember(viewModel) { viewModel::onPreviewShareChannel }
            val onPreviewImageClick = remember(viewModel) { viewModel::onPreviewImageClick }
            val onEditFromPreview = remember(viewModel) { viewModel::editFromPreview }
            // A permission request also receives the permission holder, so the result can be
            // written back into permissionTypeState.
            val onRequestPreviewPermission: (PermissionType) -> Unit = remember(viewModel) {
                { type -> viewModel.requestPreviewPermission(type, permissionTypeState) }
            }
            // With no keys, the lambda is created once and keeps writing to the shareChannelState
            // from the first composition.
            val onShareChannelChange: (ShareChannel) -> Unit = remember {
                { channel -> shareChannelState.value = channel }
            }
            val onSavePreview = remember(viewModel) { viewModel::savePreview }
            GlobalChatPreviewSurface(
                previewState, pageRecorder, pages, trackParams, isPreviewExpanded, permissionType, shareChannel,
                onSubmit, onExitPreview, onSelectPreviewPage, onReplayPreview, onSharePreview, onPreviewLike,
                onPreviewDislike, onPreviewComment, onPreviewShareChannel, onPreviewImageClick, onEditFromPreview,
                onRequestPreviewPermission, onShareChannelChange, onSavePreview
            )
        } else {
            // A tap outside the input hides the keyboard unless another surface handles it.
            val dismissKeyboardOnTouch = isImeVisible && !isAddStoryMode && !modifyStoryExpandedState.value
            // touchConsumedState and screenHeightState are handed over as holders, so they are not
            // rebuild keys.
            val onScreenTouch: (MotionEvent) -> Boolean = remember(
                dismissKeyboardOnTouch, focusManager, keyboardController, isChatMode, isCardExpanded
            ) {
                { event ->
                    handleScreenTouch(
                        event, dismissKeyboardOnTouch, isChatMode, isCardExpanded, touchConsumedState,
                        focusManager, keyboardController, screenHeightState
                    )
                }
            }
            // Every touch on the editing layout goes through handleScreenTouch first. Its Boolean
            // result tells pointerInteropFilter whether the event was handled.
            Box(modifier = Modifier.fillMaxSize().pointerInteropFilter(onTouchEvent = onScreenTouch)) {
                // This is a separate remember slot from the preview branch's onSubmit. The two
                // lambdas are never shared.
                val onSubmit: () -> Unit = remember(
                    isImeVisible, focusManager, keyboardController, isResponding, viewModel, inputTextState,
                    inputFocusedState, isChatMode, onExit, isLoggedInState, uiState, entrySource
                ) {
                    {
                        submitGlobalChatInput(
                            isResponding, viewModel, onExit, isImeVisible, focusManager, keyboardController,
                            modifyStoryExpandedState, editingRoundState, regenerateRequestState,
                            modifyStoryTextState, inputTextState, inputFocusedState, isChatMode, quotedRoundState,
                            mentionRoleState, styleChangeState, modifyStoryImagesState, isLoggedInState,
                            entrySource, uiState
                        )
                    }
                }
                // The add-story surface shows only while add-story mode is on and not dismissed.
                // When the mode is on but dismissed, the else-if below is also false, so neither
                // this surface nor the top bar is drawn.
                if (isAddStoryMode && !isAddStoryDismissed) {
                    val inputImageUris = uiState.value.inputImageUris
                    // Image sync reruns whenever the input image URIs change. It reads
                    // uiState.value when the effect starts, not the value captured here.
                    LaunchedEffect(inputImageUris) {
                        viewModel.syncInputImages(uiState.value)
                    }
                    val imageInput = viewModel.imageInput
                    val imageSource = uiState.value
                    // imageInput picks between the story image set and the chat image set. The
                    // same choice has to be repeated for the upload list and the uploading check,
                    // so that all three describe the same images.
                    val inputImages = if (imageInput.isStoryImageInput()) {
                        imageSource.storyInputImages
                    } else {
                        imageSource.chatInputImages
                    }
                    val uploadSource = uiState.value
                    val imagePreviewStates = buildChatInputImagePreviewStates(
                        inputImages,
                        if (imageInput.isStoryImageInput()) uploadSource.storyImageUploads else uploadSource.chatImageUploads
                    )
                    // Image input counts as enabled when either the story input or the chat input
                    // accepts images.
                    val isImageInputEnabled = imageInput.isStoryImageInput() || imageInput.isChatImageInput()
                    val canAddInputImage = viewModel.canAddInputImage(uiState.value)
                    val maxInputImageCount = imageInput.maxInputImageCount()
                    val uploadingSource = uiState.value
                    val hasUploadingImages = if (imageInput.isStoryImageInput()) {
                        hasUploadingInputImages(uploadingSource.storyInputImages, uploadingSource.storyImageUploads)
                    } else {
                        hasUploadingInputImages(uploadingSource.chatInputImages, uploadingSource.chatImageUploads)
                    }
                    val entryPolicy = resolveGlobalChatInputAttachmentEntryPolicy(
                        uiState.value.sourceType(), initParam.creationMode, isFenbeLix,
                        isImageInputEnabled
                    )
                    // The image entry shows if either the interactive-story entry or the
                    // conversation entry is allowed by the policy.
                    val showImageEntry =
                        entryPolicy.canShowFenbeLixImageEntry || entryPolicy.canShowConversationImageEntry
                    val addStoryState = uiState.value
                    val asrButton = asrButtonState.value
                    val onStoryTextChange = remember(viewModel) { viewModel::onStoryTextChange }
                    val onStoryTitleChange = remember(viewModel) { viewModel::onStoryTitleChange }
                    val attachmentMode = buildGlobalChatInputAttachmentMode(
                        uiState.value, isFenbeLix, inputImages, imagePreviewStates,
                        entryPolicy.canShowFenbeLixImageEntry, entryPolicy.canShowConversationImageEntry,
                        canAddInputImage, maxInputImageCount
                    )
                    val onPickInputImage = remember(viewModel) { viewModel::pickInputImage }
                    val onRemoveInputImage = remember(viewModel) { viewModel::removeInputImage }
                    val onRetryInputImage = remember(viewModel) { viewModel::retryInputImageUpload }
                    val onPreviewInputImage = remember(viewModel) { viewModel::previewInputImage }
                    val onSelectStoryStyle = remember(viewModel) { viewModel::selectStoryStyle }
                    val onSelectStoryRole = remember(viewModel) { viewModel::selectStoryRole }
                    val onOpenStyleLibrary = remember(viewModel) { viewModel::openStyleLibrary }
                    val onOpenRoleLibrary = remember(viewModel) { viewModel::openRoleLibrary }
                    val onClearStoryInput: () -> Unit = remember(viewModel) { { viewModel.clearStoryInput() } }
                    val onOpenStorySettings = remember(viewModel) { viewModel::openStorySettings }
                    val onCloseAddStory = remember(viewModel) { viewModel::closeAddStory }
                    val onMoveStoryRole = remember(viewModel) { viewModel::moveStoryRole }
                    val onRenameStoryRole = remember(viewModel) { viewModel::renameStoryRole }
                    val onRandomizeStory = remember(viewModel) { viewModel::randomizeStory }
                    val onStoryModeChange = remember(viewModel) { viewModel::onStoryModeChange }
                    val onStoryLengthChange = remember(viewModel) { viewModel::onStoryLengthChange }
                    val isCreationTabRedesignEnabled = FeatureConfigs.isCreationTabRedesignEnabled()
                    val isAddStoryRecording = addStoryRecordingState.value
                    val onStoryPromptChange: (String) -> Unit = remember(viewModel) {
                        { text -> viewModel.onStoryPromptChange(text) }
                    }
                    val onStoryOpeningChange: (String) -> Unit = remember(viewModel) {
                        { text -> viewModel.onStoryOpeningChange(text) }
                    }
                    val onStorySettingChange: (String) -> Unit = remember(viewModel) {
                        { text -> viewModel.onStorySettingChange(text) }
                    }
                    val onStoryEndingChange: (String) -> Unit = remember(viewModel) {
                        { text -> viewModel.onStoryEndingChange(text) }
                    }
                    val onStartAsr: () -> Unit = remember(viewModel) { { viewModel.startAsr() } }
                    // Keying on uiState makes the lambda always read the latest uiState.value when
                    // the text changes.
                    val onAddStoryInputChange: (String) -> Unit = remember(viewModel, uiState) {
                        { text -> viewModel.onAddStoryInputChange(uiState.value, text) }
                    }
                    val onOpenImagePicker = remember(viewModel) { viewModel::openImagePicker }
                    val onStartVoiceInput: () -> Unit = remember(viewModel) {
                        { viewModel.startVoiceInput(voiceInputState) }
                    }
                    val onStopVoiceInput: () -> Unit = remember(viewModel) {
                        { viewModel.stopVoiceInput(voiceInputState) }
                    }
                    val onFinishVoiceInput: (Boolean) -> Unit = remember(viewModel) {
                        { cancelled -> viewModel.finishVoiceInput(voiceInputState, cancelled) }
                    }
                    val onAttachmentEntryClick: (Int) -> Unit = remember(
                        isFenbeLix, isImeVisible, focusManager, keyboardController, viewModel
                    ) {
                        { index ->
                            viewModel.onAttachmentEntryClick(
                                index, isFenbeLix, isImeVisible, focusManager, keyboardController
                            )
                        }
                    }
                    // With no keys, this writes to the topVisualCollapsedState captured at first
                    // composition.
                    val onTopVisualCollapsedChange: (Any?) -> Unit = remember {
                        { collapsed -> topVisualCollapsedState.value = collapsed }
                    }
                    // Submitting the story gets the keyboard and focus handles so the keyboard can
                    // be hidden first.
                    val onSubmitStory: () -> Unit = remember(isImeVisible, focusManager, keyboardController, viewModel) {
                        { viewModel.submitStory(isImeVisible, focusManager, keyboardController) }
                    }
                    GlobalChatAddStorySurface(
                        addStoryState, asrButton, onSubmit, onStoryPromptChange, onStoryOpeningChange,
                        onStorySettingChange, onStoryEndingChange, onStartAsr, inputBarCallback,
                        onAddStoryInputChange, onStoryTextChange, onStoryTitleChange, attachmentMode, showImageEntry,
                        canAddInputImage, maxInputImageCount, inputImages, imagePreviewStates, hasUploadingImages,
                        onPickInputImage, onOpenImagePicker, onRemoveInputImage, onRetryInputImage,
                        onPreviewInputImage, onSelectStoryStyle, onSelectStoryRole, onOpenStyleLibrary,
                        onStartVoiceInput, onStopVoiceInput, onFinishVoiceInput, onOpenRoleLibrary,
                        onClearStoryInput, onOpenStorySettings, onCloseAddStory, onMoveStoryRole, onRenameStoryRole,
                        onRandomizeStory, onAttachmentEntryClick, onStoryModeChange, onTopVisualCollapsedChange,
                        onStoryLengthChange, onSubmitStory, isFenbeLix, isCreationTabRedesignEnabled,
                        isAddStoryRecording
                    )
                } else if (!isAddStoryMode) {
                    // The page indicator appears in chat mode or for a chat source, only when the
                    // card is collapsed and at least one page exists. The same flag also decides
                    // whether page swipes are enabled.
                    val showPageIndicator = (isChatMode || uiState.value.sourceType() == ChatSourceType.CHAT) &&
                        !isCardExpanded && pages.isNotEmpty()
                    val hasRoundImage = uiState.value.rounds().any { !it.imageUrl().isNullOrBlank() }
                    val hasSavedRoundImage = uiState.value.rounds().any {
                        !it.imageUrl().isNullOrBlank() && it.isSaved
                    }
                    val storyCover = uiState.value.storyCover()
                    val isCoverReady = storyCover != null && storyCover.isReady()
                    val paidTask = uiState.value.paidTask()
                    val isPaidTaskFinished = paidTask != null && paidTask.isFinished()
                    // Only a saved round image or a finished paid task counts as a saved result. A
                    // ready cover alone never does.
                    val hasSavedResult = hasSavedRoundImage || isPaidTaskFinished
                    // Saving needs something to save: a round with a non-blank image, a ready
                    // cover, or a finished paid task. It is also blocked while generating, while
                    // saving, or while anything is queued.
                    val canSave = (hasRoundImage || isCoverReady || isPaidTaskFinished) &&
                        !uiState.value.isGenerating &&
                        !uiState.value.isSaving &&
                        uiState.value.queueState == AsrStartAction.NONE
                    // This flag is separate from uiState.isGenerating, which gates canSave above.
                    // Here, generating means the generation status is STATUS_START or the queue is
                    // QUEUING.
                    val isGenerating = uiState.value.generationStatus() == ValueMapper.STATUS_START ||
                        uiState.value.queueState == AsrStartAction.QUEUING
                    val currentIndex = uiState.value.currentRoundIndex()
                    val pageCount = pages.size
                    // The save button is highlighted only when saving is possible and a saved
                    // result already exists.
                    val isSaveHighlighted = canSave && hasSavedResult
                    val onSaveClick: () -> Unit = remember(hasSavedResult, viewModel) {
                        { viewModel.onSaveClick(hasSavedResult) }
                    }
                    // While a generation runs, the primary action submits through the generating path.
                    val onPrimaryAction: () -> Unit = if (isGenerating && !isResponding) {
                        // This remember sits inside the branch. Leaving the generating state drops
                        // this lambda, and entering it again builds a new one.
                        remember(
                            isImeVisible, focusManager, keyboardController, viewModel, inputTextState,
                            inputFocusedState, isChatMode, onExit, isLoggedInState, uiState, entrySource, onNavigate
                        ) {
                            {
                                submitInputWhileGenerating(
                                    viewModel, onExit, isImeVisible, focusManager, keyboardController,
                                    modifyStoryExpandedState, editingRoundState, regenerateRequestState,
                                    modifyStoryTextState, inputTextState, inputFocusedState, isChatMode,
                                    quotedRoundState, mentionRoleState, styleChangeState, modifyStoryImagesState,
                                    onNavigate, isLoggedInState, entrySource, uiState
                                )
                            }
                        }
                    } else {
                        onSubmit
                    }
                    val onBackClick: () -> Unit = remember(isImeVisible, focusManager, keyboardController, viewModel) {
                        { viewModel.onTopBarBack(isImeVisible, focusManager, keyboardController) }
                    }
                    // Only debug builds get a debug handler. Other builds pass null.
                    val onDebugClick: (() -> Unit)? = if (BuildFlags.isDebug()) {
                        remember(isLoggedInState, uiState, coroutineScope, clipboard, debugFeedbackState) {
                            {
                                copyGlobalChatDebugInfo(
                                    coroutineScope, isLoggedInState, uiState, clipboard, debugFeedbackState
                                )
                            }
                        }
                    } else {
                        null
                    }
                    // Actions are hidden and the expanded state is forwarded together, both driven
                    // by isCardExpanded.
                    GlobalChatTopBar(
                        currentIndex = currentIndex,
                        pageCount = pageCount,
                        showPageIndicator = showPageIndicator,
                        enablePageSwipe = showPageIndicator,
                        statusBarHeight = statusBarHeight,
                        isCardExpanded = isCardExpanded,
                        isGenerating = isGenerating,
                        isResponding = isResponding,
                        showSaveButton = canSave,
                        isSaveHighlighted = isSaveHighlighted,
                        hideActions = isCardExpanded,
                        onSaveClick = onSaveClick,
                        onPrimaryClick = onPrimaryAction,
                        onBackClick = onBackClick,
                        onDebugClick = onDebugClick
                    )
                    // The top visual is composed only while the card is collapsed.
                    if (!isCardExpanded) {
                        // The top visual needs the feature enabled. While the modify-story panel
                        // is open, it stays only if keepTopVisualWhileModifying is set.
                        val showTopVisual = isTopVisualEnabled &&
                            (!modifyStoryExpandedState.value || keepTopVisualWhileModifying)
                        val topVisualState = uiState.value
                        val topVisualOffset = topVisualOffsetState.intValue
                        val screenHeight = screenHeightState.intValue
                        val topVisualTop = topVisualTopState.intValue
                        val topCardLayout = topCardLayoutState.value
                        // The top visual cannot be interacted with during round selection, even
                        // while it is shown.
                        val isTopVisualInteractive = showTopVisual && !isRoundSelectionMode
                        // Editing the top visual requires an interactive story and the
                        // canEditTopVisual flag in uiState.
                        val canEditTopVisual = isFenbeLix && uiState.value.canEditTopVisual
                        val onTopVisualClick = remember(viewModel) { viewModel::onTopVisualClick }
                        val onTopVisualImageClick: (Int) -> Unit = remember(
                            isFenbeLix, isImeVisible, focusManager, keyboardController, viewModel
                        ) {
                            { index ->
                                viewModel.onTopVisualImageClick(
                                    index, isFenbeLix, isImeVisible, focusManager, keyboardController
                                )
                            }
                        }
                        // The round toggle exists only in selection mode. Otherwise null is
                        // passed.
                        val onToggleRoundSelection: ((Int) -> Unit)? = if (isRoundSelectionMode) {
                            remember(viewModel, pages, uiState) {
                                { index -> viewModel.toggleRoundSelection(index, pages, uiState.value) }
                            }
                        } else {
                            null
                        }
                        val onCloseTopVisual: () -> Unit = remember(viewModel) { { viewModel.closeTopVisual() } }
                        val onTopVisualDrag = remember(viewModel) { viewModel::onTopVisualDrag }
                        val onTopVisualDragEnd = remember(viewModel) { viewModel::onTopVisualDragEnd }
                        val onTopVisualScale = remember(viewModel) { viewModel::onTopVisualScale }
                        // This is the same no-key pattern as the add-story branch. Each branch
                        // keeps its own remembered lambda.
                        val onTopVisualCollapsedChange: (Any?) -> Unit = remember {
                            { collapsed -> topVisualCollapsedState.value = collapsed }
                        }
                        GlobalChatTopVisual(
                            topVisualState, pages, topVisualOffset, screenHeight, topVisualTop, topCardLayout,
                            isFullHeightCard, isTopVisualInteractive, showTopVisual, canEditTopVisual,
                            onTopVisualClick, onTopVisualImageClick, onToggleRoundSelection, onCloseTopVisual,
                            onTopVisualDrag, onTopVisualDragEnd, onTopVisualScale, onTopVisualCollapsedChange
                        )
                    }
                }
                // The expanded card fills the screen below a 106 dp top offset. The modify-story
                // view is drawn over it on the page background while the panel is open.
                if (isCardExpanded) {
                    Box(modifier = Modifier.fillMaxSize().padding(top = 106.dp)) {
                        ConversationCardContent(
                            uiState, inputTextState, inputFocusedState, viewModel, initParam, isFenbeLix,
                            creationSource, isChatMode, focusManager, pages, isImeVisible, scrollToRoundState,
                            quateVikViewModel, navigator, isLoggedInState, styleAgreedState, isTopVisualEnabled,
                            cardInputBarCallback, asrButtonState, regenerateRequestState, modifyStoryTextState,
                            modifyStoryImagesState, quotedRoundState, mentionRoleState, styleChangeState,
                            cardScrollOffsetState, editingRoundState, modifyStoryExpandedState,
                            customStyleAgreementState, continueEditRoundState, continueEditDialogState,
                            roundMenuState, voiceInputState, pendingQuickActionState, dislikeDialogState,
                            roundDislikeState, touchConsumedState,
                            Modifier.fillMaxSize(), true, cardInputBarCallback,
                            PaddingValues(top = 32.dp, bottom = 12.dp)
                        )
                        // The modify-story view is declared after the card content in the same
                        // Box, so it draws on top of the card.
                        if (modifyStoryExpandedState.value) {
                            ExpandedModifyStoryView(
                                viewModel, modifyStoryTextState, modifyStoryImagesState, uiState, session,
                                inputTextState, focusManager, inputFocusedState, isChatMode, scrollToRoundState,
                                cardScrollOffsetState, asrButtonState, editingRoundState, quotedRoundState,
                                mentionRoleState, styleChangeState, regenerateRequestState, modifyStoryExpandedState,
                                Modifier.fillMaxSize().background(AppTheme.colors.pageBackground)
                            )
                        }
                    }
                } else if (!isAddStoryMode && bottomCardHeightsState.value.heights().isNotEmpty()) {
                    // Pick the container's target height. By default this is the second entry in
                    // the height list, or the last entry when there is only one. A full-height
                    // card overrides it with 70% of the screen height, for example 2400 px gives
                    // 1680 px. Outside single-card mode the last entry always wins, so the second
                    // entry is only used in single-card mode without a full-height card.
                    var targetHeight = bottomCardHeightsState.value.heights().getOrNull(1)
                        ?: bottomCardHeightsState.value.heights().last()
                    if (isFullHeightCard) {
                        targetHeight = screenHeightState.intValue * 0.7f
                    } else if (!isSingleCardMode) {
                        targetHeight = bottomCardHeightsState.value.heights().last()
                    }
                    // Any change of target height animates over 250 ms with EaseOut instead of
                    // jumping. The outer Box takes its height from this animated value, converting
                    // px to dp.
                    val animatedHeightState = animateFloatAsState(
                        targetHeight,
                        tween(durationMillis = 250, easing = EaseOut),
                        label = "globalChatBottomCardContainerHeight"
                    )
                    // In single-card mode the pager gets a one-entry list holding the animated
                    // height, so its height follows the animation. Otherwise it gets the full list
                    // of heights.
                    val cardHeights = if (isSingleCardMode) {
                        listOf(animatedHeightState.value)
                    } else {
                        bottomCardHeightsState.value.heights()
                    }
                    val cardHeight = if (isSingleCardMode) {
                        animatedHeightState.value
                    } else {
                        val heights = bottomCardHeightsState.value.heights()
                        // If bottomCardIndex is outside the height list, the last height is used
                        // instead. For example, index 3 with two heights uses heights[1].
                        if (bottomCardIndex >= 0 && bottomCardIndex < heights.size) {
                            heights[bottomCardIndex]
                        } else {
                            bottomCardHeightsState.value.heights().last()
                        }
                    }
                    // Single-card mode always shows page 0, whatever bottomCardIndex says.
                    val cardIndex = if (isSingleCardMode) 0 else bottomCardIndex
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .height(animatedHeightState.value.px2dp.dp)
                            .align(Alignment.BottomCenter)
                            .zIndex(if (isSingleCardMode) -1.0f else 0.0f)
                    ) {
                        UpliftPageCardView(
                            Modifier.fillMaxSize(),
                            false,
                            45.dp,
                            cardHeights,
                            cardHeight,
                            cardIndex,
                            if (isSingleCardMode) null else cardPagerListener
                        ) {
                            BottomCardPageContent(
                                isCardContentActive, bottomCardIndex, cardInputBarCallback, uiState,
                                inputTextState, inputFocusedState, viewModel, initParam, isFenbeLix,
                                creationSource, isChatMode, focusManager, pages, isImeVisible, scrollToRoundState,
                                quateVikViewModel, navigator, isLoggedInState, styleAgreedState, isTopVisualEnabled,
                                asrButtonState, regenerateRequestState, modifyStoryTextState, modifyStoryImagesState,
                                quotedRoundState, mentionRoleState, styleChangeState, cardScrollOffsetState,
                                editingRoundState, modifyStoryExpandedState, customStyleAgreementState,
                                continueEditRoundState, continueEditDialogState, roundMenuState, voiceInputState,
                                pendingQuickActionState, dislikeDialogState, roundDislikeState, touchConsumedState,
                                session
                            )
                        }
                    }
                }
            }
        }
        // An overlay carried in uiState takes priority over rechargeState. Its price is replaced
        // with the paid task's price, or 0 when there is no paid task. rechargeState is used only
        // when uiState has no overlay.
        val rechargeOverlayState = uiState.value.rechargeOverlay()
            ?.copy(price = uiState.value.paidTask()?.price() ?: 0)
            ?: rechargeState.value
        // The scene sent with the overlays is "4" while a paid task exists and "0" otherwise.
        val rechargeScene = if (uiState.value.paidTask() != null) "4" else "0"
        val rechargeTrackParams = viewModel.tracker.commonParams()
        val onRecharge = remember(viewModel) { viewModel::openRecharge }
        val onSubscribe = remember(viewModel) { viewModel::openSubscription }
        val onExchange = remember(viewModel) { viewModel::openExchange }
        val onDismissRecharge: () -> Unit = remember(viewModel) { { viewModel.dismissRechargeOverlay() } }
        val onDismissSubscription: () -> Unit = remember(viewModel) { { viewModel.dismissSubscriptionOverlay() } }
        val onDismissExchange: () -> Unit = remember(viewModel) { { viewModel.dismissExchangeOverlay() } }
        val onWatchAd: () -> Unit = remember(viewModel) { { viewModel.watchRewardAd() } }
        GlobalChatRechargeOverlays(
            rechargeOverlayState,
            isChatMode = isChatMode,
            trackParams = rechargeTrackParams,
            onDismissRecharge = onDismissRecharge,
            onRecharge = onRecharge,
            onDismissSubscription = onDismissSubscription,
            onSubscribe = onSubscribe,
            onExchange = onExchange,
            onDismissExchange = onDismissExchange,
            onWatchAd = onWatchAd,
            scene = rechargeScene
        )
        val pendingQuickAction = pendingQuickActionState.value
        if (pendingQuickAction != null) {
            val roundIndex = uiState.value.currentRoundIndex()
            // The dialog needs the round at the current index. getOrNull returns null when the
            // index is out of range, which leads to the reset below. The callbacks are keyed on
            // roundIndex so that they act on the round that was shown.
            uiState.value.rounds().getOrNull(roundIndex)?.let { round ->
                val onDismissQuickAction: () -> Unit = remember(pendingQuickAction, viewModel, roundIndex) {
                    { viewModel.dismissQuickAction(pendingQuickAction, roundIndex, pendingQuickActionState) }
                }
                val onConfirmQuickAction: () -> Unit = remember(pendingQuickAction, viewModel, roundIndex) {
                    { viewModel.confirmQuickAction(pendingQuickAction, roundIndex, pendingQuickActionState) }
                }
                QuickActionConfirmDialog(pendingQuickAction, round, onDismissQuickAction, onConfirmQuickAction)
            } ?: run {
                // The current round is gone, so the pending action no longer applies.
                pendingQuickActionState.value = null
            }
        }
        // For a non-interactive story, the dislike image is the current round's image if it is
        // non-blank. Otherwise it falls back to the first round with a non-blank image. For an
        // interactive story it is the story cover URL when non-blank. In every other case it is
        // null.
        val dislikeImageUrl: String? = if (!isFenbeLix) {
            uiState.value.rounds().getOrNull(uiState.value.currentRoundIndex())?.imageUrl()
                ?.takeIf { !it.isBlank() }
                ?: uiState.value.rounds().firstOrNull { !it.imageUrl().isNullOrBlank() }?.imageUrl()
        } else {
            uiState.value.storyCover()?.url()?.takeIf { !it.isBlank() }
        }
        if (dislikeDialogState.value) {
            val defaultFeedbackOptions = AiFeedbackOptions.getDefaultFeedbackOptions()
            // The dialog closes only after the dislike has been submitted. uiState.value is read
            // when the user submits, not when the dialog opens.
            val onSubmitDislike: (Any?, Any?) -> Unit = remember(viewModel, uiState) {
                { reasons, comment ->
                    viewModel.submitDislike(reasons, comment, uiState.value)
                    dislikeDialogState.value = false
                }
            }
            val onDismissDislike: () -> Unit = remember { { dislikeDialogState.value = false } }
            DislikeReasonDialog(defaultFeedbackOptions, onSubmitDislike, onDismissDislike)
        }
        val dislikedRoundId = roundDislikeState.value
        if (dislikedRoundId != null) {
            // Keying on the round id makes a newly disliked round get a callback that submits for
            // that id. After submitting, the overlay is cleared.
            val onSubmitRoundDislike: (Any?, Any?) -> Unit = remember(viewModel, dislikedRoundId) {
                { reasons, comment ->
                    viewModel.submitRoundDislike(dislikedRoundId, reasons, comment)
                    roundDislikeState.value = null
                }
            }
            val onDismissRoundDislike: () -> Unit = remember { { roundDislikeState.value = null } }
            RoundDislikeReasonOverlay(dislikeImageUrl, onSubmitRoundDislike, onDismissRoundDislike)
        }
        val debugFeedback = debugFeedbackState.value
        if (debugFeedback != null) {
            val onDismissDebugFeedback: () -> Unit = remember(debugFeedbackState) {
                { debugFeedbackState.value = null }
            }
            GlobalChatDebugFeedbackDialog(debugFeedback, onDismissDebugFeedback)
        }
        // The continue/discard handlers get both holders, so either one can clear the round and
        // close the dialog.
        if (continueEditDialogState.value) {
            val onContinueEdit: () -> Unit = remember(viewModel) {
                { viewModel.continueStoryEdit(continueEditRoundState, continueEditDialogState) }
            }
            val onDiscardEdit: () -> Unit = remember(viewModel) {
                { viewModel.discardStoryEdit(continueEditRoundState, continueEditDialogState) }
            }
            GlobalChatContinueEditStoryDialog(onContinueEdit, onDiscardEdit)
        }
        if (customStyleAgreementState.value) {
            val customStyleParams = viewModel.customStyleParams()
            // The shown event is reported once each time the agreement dialog enters composition.
            // It uses the params from that first composition.
            LaunchedEffect(Unit) {
                reportCustomStyleAgreementShown(customStyleParams)
            }
            val onAgree: () -> Unit = remember(
                customStyleParams, styleAgreedState, navigator, viewModel, isLoggedInState, quateVikViewModel
            ) {
                {
                    onCustomStyleAgreementAccepted(
                        customStyleParams, customStyleAgreementState, styleAgreedState, viewModel,
                        isLoggedInState, creationSource, quateVikViewModel, navigator
                    )
                }
            }
            CustomStyleAgreementDialog(onAgree)
        }
        // The loading overlay has a no-op dismiss, so it stays until isLoading turns false.
        if (uiState.value.isLoading()) {
            LoadingOverlay(StringResources.getString(R.string.home_ai_loading), false) { }
        }
        if (uiState.value.isBackMenuVisible()) {
            val onDismissBackMenu = remember(viewModel) { viewModel::dismissBackMenu }
            val onExitWithoutSaving: () -> Unit = remember(viewModel, onExit) {
                { viewModel.exitWithoutSaving(onExit) }
            }
            val onSaveAndExit: () -> Unit = remember(viewModel, onExit) {
                { viewModel.saveDraftAndExit(onExit) }
            }
            // The save button label is "background generate" when
            // shouldUseFenbeLixBackgroundGenerateExitLabel returns true. Otherwise it is
            // "save draft".
            BackMenuDialog(
                onDismissBackMenu,
                onExitWithoutSaving,
                onSaveAndExit,
                saveText = stringResource(
                    if (shouldUseFenbeLixBackgroundGenerateExitLabel(
                            isFenbeLix,
                            uiState.value.generationMode(),
                            uiState.value.hasBackgroundTask
                        )
                    ) {
                        R.string.home_ai_background_generate
                    } else {
                        R.string.home_ai_save_draft
                    }
                )
            )
        }
        // Role creation shows the same loading overlay with a no-op dismiss, independent of the
        // isLoading overlay above.
        if (uiState.value.isCreatingRole()) {
            LoadingOverlay(StringResources.getString(R.string.home_ai_loading), false) { }
        }
        val roleLibraryRequest = uiState.value.roleLibraryRequest
        // This reruns on every change of the request, including when it turns null. It reads
        // uiState.value when the effect starts.
        LaunchedEffect(roleLibraryRequest) {
            viewModel.onRoleLibraryRequestChanged(uiState.value)
        }
        val currentRoleLibraryRequest = uiState.value.roleLibraryRequest
        if (currentRoleLibraryRequest != null) {
            // Preselected roles are reduced to trimmed character ids. Blank or missing ids are
            // dropped, and duplicates collapse in the set.
            val selectedRoleIds = currentRoleLibraryRequest.page().roles().mapNotNull { role: RoleItem ->
                role.characterId?.trim()?.takeIf { it.isNotEmpty() }
            }.toSet()
            // The selection is rebuilt whenever the request or its preselected roles change.
            val selectionKey = currentRoleLibraryRequest.requestId().toString() + ":" +
                selectedRoleIds.sorted().joinToString(",") + ":" + currentRoleLibraryRequest.version()
            // The selection lives across recompositions and is rebuilt only when selectionKey
            // changes. Because the ids are sorted, role order does not matter. For example,
            // request 7 with roles "b" and "a" at version 2 gives "7:a,b:2" either way.
            val roleSelection = remember(viewModel, selectionKey) {
                viewModel.roleLibrarySelection(selectionKey, selectedRoleIds)
            }
            val onRoleLibraryTabChange = remember(viewModel) { viewModel::onRoleLibraryTabChange }
            val onToggleRole: (RoleItem) -> Unit = remember(viewModel, roleSelection) {
                { role -> viewModel.toggleRoleSelection(roleSelection, role) }
            }
            val onCloseRoleLibrary: () -> Unit = remember(viewModel) { { viewModel.closeRoleLibrary() } }
            val onViewRole: (RoleItem) -> Unit = remember(viewModel, navigator) {
                { role -> viewModel.viewRole(role, navigator) }
            }
            val onEditRole: (RoleItem) -> Unit = remember(viewModel, navigator) {
                { role -> viewModel.editRole(role, navigator) }
            }
            val onConfirmRoles: () -> Unit = remember(viewModel) { { viewModel.confirmRoleSelection() } }
            GlobalChatRoleLibraryOverlay(
                currentRoleLibraryRequest, roleSelection, onOpenRoleDetail, onRoleLibraryTabChange, onToggleRole,
                onCloseRoleLibrary, onViewRole, onEditRole, onConfirmRoles
            )
        }
        val modifyingRole = uiState.value.modifyingRole()
        if (modifyingRole != null) {
            val modifyRoleTitle = uiState.value.modifyRoleTitle()
            val onModifyRoleNameChange = remember(viewModel) { viewModel::onModifyRoleNameChange }
            val onDismissModifyRole = remember(viewModel) { viewModel::dismissModifyRole }
            // Focus changes in the modify-role dialog are ignored.
            val onModifyRoleFocusChange: (Any?) -> Unit = remember { { } }
            // Keying on modifyingRole ties each update to the role currently being edited.
            val onUpdateModifyingRole: (Any?) -> Unit = remember(viewModel, modifyingRole) {
                { value -> viewModel.updateModifyingRole(modifyingRole, value) }
            }
            val onModifyRoleGenderChange: (Any?) -> Unit = remember(viewModel) {
                { gender -> viewModel.onModifyRoleGenderChange(gender) }
            }
            val onModifyRoleImageChange: (Any?, Any?) -> Unit = remember(viewModel) {
                { image, index -> viewModel.onModifyRoleImageChange(image, index) }
            }
            val onSaveModifiedRole = remember(viewModel) { viewModel::saveModifiedRole }
            ModifyRoleDialog(
                modifyRoleTitle, modifyingRole, onModifyRoleNameChange, onDismissModifyRole,
                onModifyRoleFocusChange, onUpdateModifyingRole, onModifyRoleGenderChange, onPickRoleAvatar,
                onOpenRoleDetail, onModifyRoleImageChange, onSaveModifiedRole
            )
        }
        if (uiState.value.genderPicker.isVisible()) {
            val genderRoleIndex = uiState.value.genderPicker.roleIndex()
            val genderRole = uiState.value.genderPicker.role()
            val genderRoleName = genderRole?.name
            // onGenderPickerShown fires when the picker first shows, and again if the role index
            // or role name changes while it stays visible.
            LaunchedEffect(genderRoleIndex, genderRoleName) {
                viewModel.onGenderPickerShown()
            }
            val onGenderSelected = remember(viewModel) { viewModel::onGenderSelected }
            val onDismissGenderPicker = remember(viewModel) { viewModel::dismissGenderPicker }
            val onGenderConfirmed = remember(viewModel) { viewModel::onGenderConfirmed }
            GenderSelectionBottomSheet(onGenderSelected, onDismissGenderPicker, onGenderConfirmed)
        }
    }
}
