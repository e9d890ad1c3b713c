/*
 * Draws every overlay that can sit on one story feed card: delete, share, visibility, report and
 * save dialogs, loading, gesture and PiP guides, both traverse editors, the role library, recharge
 * and comments. The main composable reads the card view model's uiState, its visibleType, the
 * comment view model's state and DialogManager's current dialog, and shows each overlay only while
 * its flag or state is set. Every callback hands control back to StoryFeedCardViewModel, which
 * changes mutableUiState so that the next recomposition removes or swaps the overlay. The private
 * host keeps one RoleLibraryViewModel2 on the card view model so the library outlives
 * recompositions, and the recharge overlay routes its callbacks to the redesigned or classic
 * traverse depending on which one is waiting.
 */
package app.story

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.AccountHelper
import app.state.model.UserInitParam
import app.state.model.LoginInitParam
import app.comment.ui.CommentOverlay
import app.content.type.ContentType
import compose.widget.LoadingDialog
import app.dialog3.DialogManager
import app.playback.DubbingPlaybackViewModel
import app.model2.FeedSource
import app.model2.StoryFeedConfig
import app.model2.StoryFeedItem
import app.model2.toFeedInteractionTarget
import feed.widget.BaseImagePiPGuideDialog
import feed.widget.GestureGuideDialog
import feed.widget.GestureGuideDialogState
import lacp.AppLogger
import app.music2.MusicListOverlay
import app.music2.MusicViewModel
import app.navigation2.NavigationEvent
import app.functions.PointsViewModel
import recharge.PointRechargeInitParam
import points.recharge.PointRechargeOverLay
import app.report.ReportDialog
import share.DeleteConfirmDialog
import share.ShareDialog
import app.share.preview.SavePreviewDialog
import app.share.visibility.VisibilitySettingsBottomSheetDialog
import app.obtato.StoryReporter
import traverse.AddItemEvent
import traverse.GenerationStatus
import traverse.RedesignedCharacterTraverseOverlay
import traverse.TraverseEditorState
import traverse.TraverseRoleLibraryOverlay
import traverse.TraverseRolePickerState
import traverse.PanelKind
import app.toast.ToastUtils
import mers.PermissionType2
import com.callelor.moment.common.R
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorMode
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryViewModel2
import com.callelor.moment.home.page.zendario.rolelibrary.SelectionMode
import com.callelor.moment.home.page.zendario.rolelibrary.TraverseParams
import com.callelor.moment.home.page.zendario.rolelibrary.toCharacterItem
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Log tag, used only by the comment overlay's dismiss log below.
 */
private const val TAG = "StoryFeedCard"

/**
 * Shows the role library for the redesigned traverse and forwards its picks, creations and
 * dismissals to the card view model. The library view model comes from roleLibraryHandle when that
 * is set; otherwise it is built in the card view model's scope and stored back on the handle. The
 * remember block can rerun on new keys, but the selection and mode values inside it take effect
 * only when no handle exists yet. Edit and create-story both close the role panel before they emit
 * navigation, and a role whose toCharacterItem is null does neither.
 */
@Composable
private fun RedesignedTraverseRoleLibraryHost(
    storyFeedCardViewModel: StoryFeedCardViewModel,
    editorState: TraverseEditorState,
    rolePicker: TraverseRolePickerState,
    localProjectId: String,
    currentPageName: String,
) {
    // The role library view model is created once and then reused from the card view model
    val roleLibraryViewModel = remember(storyFeedCardViewModel, rolePicker, editorState) {
        // Roles already in the editor are passed as both existing and disabled ids, so the library
        // lists them but they cannot be picked a second time.
        val selectedRoleIds = editorState.collectCharacterIds()
        // An AddItemEvent operation means a batch add: it selects MultiSelect and makes the third
        // TraverseParams argument false. Any other operation gives ImmediateSingle and true.
        val isBatchAdd = rolePicker.operation == AddItemEvent
        storyFeedCardViewModel.roleLibraryHandle ?: run {
            // Read from mutableUiState.value, not the collected uiState, so the latest session is
            // used when the library is built; with no session the impression params are null.
            val current = storyFeedCardViewModel.mutableUiState.value.redesignedTraverseSession
            RoleLibraryViewModel2.create(
                storyFeedCardViewModel.viewModelScope,
                panelImpressionOpenParams = current?.let {
                    // Passes the play id, whether the picker was launched from the end card, and
                    // whether this is a single pick.
                    TraverseParams(
                        it.trackingContext.playId,
                        it.rolePicker?.launchOrigin == PanelKind.EndCard,
                        !isBatchAdd,
                    )
                },
                startDestination = CreatorMode.Library,
                existingRoleIds = selectedRoleIds,
                disabledRoleIds = selectedRoleIds,
                selectionMode = if (isBatchAdd) SelectionMode.MultiSelect else SelectionMode.ImmediateSingle,
            ).also { storyFeedCardViewModel.roleLibraryHandle = it }
        }
    }
    // Every callback is a method reference on the card view model except edit and create-story,
    // which build their navigation here.
    TraverseRoleLibraryOverlay(
        flow = roleLibraryViewModel,
        source = currentPageName,
        localProjectId = localProjectId,
        navigateToAlbumPicker = storyFeedCardViewModel::navigateToRedesignedTraverseAlbumPicker,
        onRolesSelected = storyFeedCardViewModel::onRedesignedTraverseRolesSelected,
        onRoleCreated = storyFeedCardViewModel::onRedesignedTraverseRoleCreated,
        onEditRole = { role ->
            role.toCharacterItem()?.let { item ->
                storyFeedCardViewModel.onRolePanelDismiss()
                // The edit path also passes CharacterInitialData, which the create-story path
                // below leaves out; both start from a list holding just the chosen role.
                storyFeedCardViewModel.navigatorDispatcher.emit(
                    NavigationEvent.NavigateToGlobalZenroBex(
                        initParam = GlobalZenroBexInitParam(
                            source = currentPageName,
                            projectType = ProjectType.TEXT.value,
                            creationMode = ContentType.TEXT,
                            initCharacterCreation = CharacterInitialData("create", "role_tab_create"),
                            initialCharacterItems = listOf(item),
                        ),
                    ),
                )
            }
        },
        onCreateStory = { role ->
            role.toCharacterItem()?.let { item ->
                storyFeedCardViewModel.onRolePanelDismiss()
                // Same TEXT-mode navigation as the edit path but with no initial character
                // creation data.
                storyFeedCardViewModel.navigatorDispatcher.emit(
                    NavigationEvent.NavigateToGlobalZenroBex(
                        initParam = GlobalZenroBexInitParam(
                            source = currentPageName,
                            projectType = ProjectType.TEXT.value,
                            creationMode = ContentType.TEXT,
                            initialCharacterItems = listOf(item),
                        ),
                    ),
                )
            }
        },
        onDismissStart = storyFeedCardViewModel::onRedesignedTraverseRolePickerDismissStarted,
        onDismiss = storyFeedCardViewModel::onRedesignedTraverseRolePickerDismiss,
        onDiagnosticEvent = storyFeedCardViewModel::onRedesignedTraverseRoleLibraryDiagnosticEvent,
    )
}

/**
 * Composes all of the card's overlays from the current state. The blocks are independent, so
 * several can be composed at once, for example the music overlay beside a share dialog. Closing an
 * overlay always goes through the view model or the comment view model, never through local state.
 */
@Composable
fun StoryFeedCardOverlays(
    storyFeedCardViewModel: StoryFeedCardViewModel,
    config: StoryFeedConfig,
    storyFeedItem: StoryFeedItem,
    musicViewModel: MusicViewModel,
    dubbingViewModel: DubbingPlaybackViewModel,
    showPiPGuide: Boolean,
    onBaseImagePiPGuideDismiss: () -> Unit,
    currentPageName: String,
    currentPlayId: String,
    currentPlaySource: String,
    currentReferReqId: String,
    onCommentAvatarClicked: (UserInitParam) -> Unit,
) {
    val story = storyFeedItem.story
    val storyId = story.storyId
    val uiState by storyFeedCardViewModel.uiState.collectAsState()
    val source = config.source
    val currentUserId = AccountHelper.currentUserId()
    val traverseData = story.characterTraverseData
    // The comment view model is read from the card view model on each composition; its showOverlay
    // flag alone decides whether the comment panel is composed.
    val commentVm = storyFeedCardViewModel.commentViewModel.value
    val visibility by storyFeedCardViewModel.visibleType.collectAsState()
    val isCommentPanelVisible = commentVm.uiState.collectAsState().value.showOverlay
    // DialogManager is shared by all cards, so the gesture guide below is filtered by story id to
    // keep other cards' guides off this one.
    val currentDialog by DialogManager.currentDialog.collectAsState()
    // Only show the gesture guide that belongs to this story
    val gestureGuideDialog = (currentDialog as? GestureGuideDialogState)?.takeIf { it.storyId == storyId }
    // viewModel() scopes the points view model to the nearest ViewModelStoreOwner, not to this
    // card.
    val pointsViewModel: PointsViewModel = viewModel()

    // Delete Confirm Dialog
    if (uiState.overlayState.showDeleteConfirm) {
        // Switching to friends-only closes the dialog only on success; on failure the message is
        // toasted and the dialog stays open. Delete closes the dialog first and then runs
        // deleteStory in viewModelScope, so the deletion continues after this composable leaves
        // composition.
        DeleteConfirmDialog(
            permission = visibility,
            visibility = story.reviewStatus,
            groupId = story.storyId,
            feedTarget = storyFeedItem.toFeedInteractionTarget(),
            onOnlyFriends = {
                storyFeedCardViewModel.updateStoryVisibility(
                    visibility = PermissionType2.FRIENDS_ONLY,
                    onSuccess = { storyFeedCardViewModel.hideDeleteConfirmDialog() },
                    onFail = { message -> ToastUtils.shortToast(message) },
                )
            },
            onDelete = {
                storyFeedCardViewModel.hideDeleteConfirmDialog()
                storyFeedCardViewModel.viewModelScope.launch {
                    storyFeedCardViewModel.deleteStory()
                }
            },
            onCancel = { storyFeedCardViewModel.hideDeleteConfirmDialog() },
            onDismiss = { storyFeedCardViewModel.hideDeleteConfirmDialog() },
        )
    }

    // Share Dialog
    uiState.overlayState.shareActionList?.let { shareItems ->
        ShareDialog(
            initialShareData = shareItems,
            onDismiss = {
                storyFeedCardViewModel.mutableUiState.update {
                    // Closing writes straight into mutableUiState through the view model's
                    // withShareDialogClosed helper, which removes the share list and with it this
                    // dialog.
                    it.copy(overlayState = StoryFeedCardViewModel.withShareDialogClosed(it.overlayState))
                }
            },
            storyItem = storyFeedItem,
            shareSource = when (source) {
                // Example: on USER_FEED a viewer whose id equals the creator's id gets "mine" and
                // anyone else gets "profile"; USER_SINGLE_FEED gives "group_detail" and every
                // other source "feed".
                FeedSource.USER_FEED -> if (currentUserId == story.creator?.userId) "mine" else "profile"
                FeedSource.USER_SINGLE_FEED -> "group_detail"
                else -> "feed"
            },
        )
    }

    // Music List Overlay
    MusicListOverlay(
        storyFeedItem = storyFeedItem,
        storyFeedCardViewModel = storyFeedCardViewModel,
        musicViewModel = musicViewModel,
        dubbingViewModel = dubbingViewModel,
    )

    // Change Authority BottomSheet Dialog
    if (uiState.overlayState.showVisibilitySettingsSheet) {
        // Only a visibleType of 2 preselects FRIENDS_ONLY; every other value preselects PUBLIC.
        // The sheet closes only when the update succeeds, and a failure is toasted with the sheet
        // left open.
        VisibilitySettingsBottomSheetDialog(
            selectedOption = if (visibility == 2) PermissionType2.FRIENDS_ONLY else PermissionType2.PUBLIC,
            groupId = story.storyId,
            feedTarget = storyFeedItem.toFeedInteractionTarget(),
            onOptionSelected = { newVisibility ->
                storyFeedCardViewModel.updateStoryVisibility(
                    visibility = newVisibility,
                    onSuccess = { storyFeedCardViewModel.hideVisibilitySettingsSheet() },
                    onFail = { message -> ToastUtils.shortToast(message) },
                )
            },
            onDismiss = { storyFeedCardViewModel.hideVisibilitySettingsSheet() },
        )
    }

    // Report Dialog
    if (uiState.overlayState.showReportDialog) {
        // Visible while showReportDialog is set; dismissal clears it through
        // withReportDialogClosed.
        ReportDialog(
            storyId = story.storyId,
            authorId = story.creator?.userId,
            currentPage = currentPageName,
            reqId = storyFeedItem.reqId,
            onDismiss = {
                storyFeedCardViewModel.mutableUiState.update {
                    it.copy(overlayState = StoryFeedCardViewModel.withReportDialogClosed(it.overlayState))
                }
            },
        )
    }

    // Save Preview Dialog
    if (uiState.showSavePreviewDialog) {
        // Each save callback on the view model is nullable; when it is null nothing is saved but
        // the preview still closes.
        SavePreviewDialog(
            story = storyFeedItem.story,
            onSaveMultiImage = {
                storyFeedCardViewModel.onSaveMultiImage?.invoke()
                storyFeedCardViewModel.hideSavePreview()
            },
            onSaveVideo = {
                storyFeedCardViewModel.onSaveVideo?.invoke()
                storyFeedCardViewModel.hideSavePreview()
            },
            onDismiss = { storyFeedCardViewModel.hideSavePreview() },
            reqId = storyFeedItem.reqId,
        )
    }

    // Shown while the make-same request is loading; a dismiss cancels the loading through the view
    // model rather than just hiding this dialog.
    if (uiState.showMakeSameLoading) {
        LoadingDialog(
            message = stringResource(R.string.common_loading_text),
            closable = false,
            onDismiss = { storyFeedCardViewModel.cancelLoading() },
        )
    }

    // The guide's swipe and tap handlers come straight from the DialogManager state, so this card
    // adds no logic of its own.
    gestureGuideDialog?.let { dialog ->
        GestureGuideDialog(
            layoutParam = dialog.storyContentLayoutParams,
            guideType = dialog.guideType,
            currentPage = dialog.currentPage,
            onSlideComplete = dialog.onSwipeUpDetected,
            onPreClick = dialog.onTapLeftDetected,
            onNextClick = dialog.onTapRightDetected,
        )
    }

    // Visibility and dismissal of the PiP guide belong to the caller, not to the card view model.
    if (showPiPGuide) {
        BaseImagePiPGuideDialog(
            onDismiss = onBaseImagePiPGuideDismiss,
        )
    }

    // A live redesigned session always wins: the classic overlay in the else branch is skipped
    // even while showCharacterTraverseOverlay is true.
    val redesignedTraverse = uiState.redesignedTraverseSession
    if (redesignedTraverse != null) {
        val session = redesignedTraverse.trackingContext
        val rolePicker = redesignedTraverse.rolePicker
        val editorState = redesignedTraverse.editor
        // The editor is not drawn while an end-card role picker is being dismissed
        if (!(rolePicker != null && rolePicker.launchOrigin == PanelKind.EndCard && rolePicker.isDismissing)) {
            // Reruns when the traversed story changes or when the picker switches between end-card
            // and not end-card or none. The block keeps the session it captured at launch.
            LaunchedEffect(
                session.traversedStoryId,
                rolePicker?.launchOrigin != PanelKind.EndCard,
            ) {
                storyFeedCardViewModel.markQuickCreateTrackedVisible(redesignedTraverse)
            }
            // The editor's actions all go to the card view model, which rebuilds the session that
            // this overlay is drawn from.
            RedesignedCharacterTraverseOverlay(
                editor = editorState,
                onDescriptionClick = storyFeedCardViewModel::onRedesignedTraverseDescriptionClicked,
                onDescriptionChange = storyFeedCardViewModel::onRedesignedTraverseDescriptionChanged,
                onSubmit = storyFeedCardViewModel::submitRedesignedTraverse,
                onDismiss = storyFeedCardViewModel::onRedesignedTraverseOverlayDismiss,
                onRoleClick = storyFeedCardViewModel::onRedesignedTraverseRoleClicked,
                onDeleteAddedRole = storyFeedCardViewModel::onRedesignedTraverseDeleteAddedRoleClicked,
                onAddRole = storyFeedCardViewModel::onRedesignedTraverseAddRoleClicked,
            )
        }
        // The library is composed whenever a picker exists, including while an end-card picker is
        // dismissing and the editor above is hidden.
        if (rolePicker != null) {
            RedesignedTraverseRoleLibraryHost(
                storyFeedCardViewModel = storyFeedCardViewModel,
                editorState = editorState,
                rolePicker = rolePicker,
                localProjectId = session.localProjectId,
                currentPageName = currentPageName,
            )
        }
    } else if (uiState.showCharacterTraverseOverlay && traverseData != null) {
        // Reports the show once per story, play id and allowTextInput value, not on every
        // recomposition.
        LaunchedEffect(story.storyId, currentPlayId, traverseData.allowTextInput) {
            StoryReporter.reportCharacterTraverseShow(storyFeedItem, currentPageName, currentPlayId, traverseData)
        }
        // Uses the story's first image, or null when it has none, and takes text, submitting,
        // panel and focus state from uiState.
        CharacterTraverseOverlay(
            imageUrl = story.images.firstOrNull()?.url,
            text = uiState.characterTraverseText,
            themeColor = traverseData.ocThemeColor,
            allowTextInput = traverseData.allowTextInput,
            submitting = uiState.characterTraverseSubmitting,
            fullBodyUrl = uiState.characterTraverseFullBodyUrl,
            panelState = uiState.traversePanelState,
            autoFocusInput = uiState.traverseAutoFocusInput,
            onConsumeFocus = storyFeedCardViewModel::consumeTraverseAutoFocusInput,
            onTextChanged = storyFeedCardViewModel::onCharacterTraverseTextChanged,
            onGenerate = storyFeedCardViewModel::submitOverlayCharacterTraverse,
            onDismiss = storyFeedCardViewModel::onCharacterTraverseOverlayDismiss,
        )
    }

    // A redesigned traverse waiting for recharge takes precedence over the classic traverse recharge
    val redesignedRechargeProjectId = redesignedTraverse?.let { traverse ->
        val editor = traverse.editor
        // Yields an id only while the editor is in WAITING_FOR_RECHARGE with a non-blank pending
        // project id; otherwise null, and recharge falls back to the classic flag.
        editor.pendingSubmission?.localProjectId?.takeIf {
            editor.submissionPhase == GenerationStatus.WAITING_FOR_RECHARGE && it.isNotBlank()
        }
    }
    val isRedesignedRecharge = redesignedRechargeProjectId != null

    // Example: a classic flag of true and a redesigned editor waiting with id "p1" give "p1" as
    // the project id and the redesigned dismiss and finish callbacks.
    if (uiState.showTraverseRechargeOverlay || isRedesignedRecharge) {
        val localProjectId = (redesignedRechargeProjectId ?: uiState.traverseRechargeLocalProjectId)
            ?.takeIf { it.isNotBlank() }
        // A missing or blank id sends empty report params instead of an entry with a blank value.
        val reportExtraParams = localProjectId?.let { mapOf("local_project_id" to it) } ?: emptyMap()
        PointRechargeOverLay(
            pointsViewModel = pointsViewModel,
            initParam = PointRechargeInitParam(
                fromPage = currentPageName,
                creatorParams = reportExtraParams,
            ),
            onCloseOverLay = if (isRedesignedRecharge) {
                storyFeedCardViewModel::onRedesignedTraverseRechargeDismiss
            } else {
                storyFeedCardViewModel::onCharacterTraverseRechargeDismiss
            },
            onRechargeFinish = if (isRedesignedRecharge) {
                storyFeedCardViewModel::onRedesignedTraverseRechargeFinished
            } else {
                storyFeedCardViewModel::onCharacterTraverseRechargeFinished
            },
        )
    }

    if (isCommentPanelVisible) {
        // Dismissal only hides the panel through the comment view model. Count changes are pushed
        // into the card's commentCount. Avatar taps pass page, user, story, creator and request
        // ids to the caller. The extra action starts make-same with "comment_panel" as its entry,
        // and the secondary action only reports a creation bar show.
        CommentOverlay(
            source = source,
            storyId = story.storyId,
            commentViewModel = commentVm,
            authorId = story.creator?.userId,
            currentPage = currentPageName,
            reqId = storyFeedItem.reqId,
            onAvatarClicked = { commentUserId ->
                onCommentAvatarClicked(
                    UserInitParam(
                        currentPageName,
                        commentUserId,
                        true,
                        storyFeedItem.story.storyId,
                        storyFeedItem.story.creator?.userId,
                        storyFeedItem.reqId,
                    ),
                )
            },
            onDismiss = {
                AppLogger.d(TAG, "CommentOverlay onDismiss called: storyId=$storyId")
                commentVm.setPanelVisible(false)
            },
            onCommentCountChanged = { count -> storyFeedCardViewModel.commentCount.update { count } },
            navigateToLoginScreen = { loginSource ->
                storyFeedCardViewModel.navigatorDispatcher.emit(
                    NavigationEvent.NavigateToLogin(LoginInitParam(source = currentPageName, loginEntrance = loginSource)),
                )
            },
            onQuateVikClicked = { info -> storyFeedCardViewModel.onQuateVikSelected(currentPageName, info) },
            showStyleEntry = story.isTemplate,
            onExtraAction = {
                storyFeedCardViewModel.handleMakeSameClick(
                    currentPageName,
                    config.sourceExtras,
                    config.sourcePageName,
                    storyFeedItem.story.storyId,
                    storyFeedItem.story.copyData?.questionSheetId,
                    currentPlayId,
                    currentPlaySource,
                    "comment_panel",
                )
            },
            onSecondaryAction = {
                StoryReporter.reportCreationBarShow(
                    storyFeedItem,
                    currentPageName,
                    config.sourcePageName,
                    "comment_panel",
                    currentPlayId,
                )
            },
        )
    }
}
