/*
 * Shows a bottom-sheet or centred overlay for one role, driven by the state flow of a
 * RoleLibraryStore. RolePanelOverlay collects that state, asks the store to refresh once per store
 * instance, dismisses itself when the state requests closing, and picks the visitor or owner
 * layout from store.mode. The owner layout switches its body on the first-load state, pages its
 * image strip through loadMoreNearEnd, and forwards selection, deletion, renaming and visibility
 * changes to the store. Local flags decide when the delete confirmation, the action menu and the
 * rename dialog are shown. Panel views and clicks are reported through trackManagedRolePanelEvent.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.character.CharacterNameModifyOverlay
import app.compose2.debounceClick
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils.removeOSSProcess
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import drawable.CommonIcons
import kotlinx.coroutines.flow.distinctUntilChanged
import navigation.overlay.BaseOverlayEx
import navigation.overlay.CommonHorizontalOverlayEx
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import analytics.PageTracker
import app.shadow.commonShadow
import kert.AppTheme
import app.toast.ToastUtils2
import analytics.Analytics as TrackEvent
import app.swipe.anim.TransitionType
import app.swipe.anim.slideClose

/**
 * Panel for every viewer mode except Visitor. While the store reports saving, the overlay is
 * passed visible = false and dismissible = false, and every button and tap is disabled.
 */
@Composable
private fun OwnerRolePanel(
    store: RoleLibraryStore,
    uiState: RolePanelUiState,
    onPickImage: () -> Unit,
    onEditRole: () -> Unit,
    onCreateStory: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on store, so a different store starts with the rename dialog closed. The other
    // remembered flags below are not keyed and carry over.
    var showNameDialog by remember(store) { mutableStateOf(false) }
    val detail = uiState.detail
    val isSaving = uiState.isSaving
    // Rename is allowed only when the summary marks the viewer as owner, the detail has loaded and
    // no save is running. Both the title tap and the menu's rename entry check this.
    val isOwner = uiState.summary.isOwner && detail != null && !isSaving
    // A non-null value holds the image URL awaiting confirmation and keeps the delete dialog on
    // screen.
    var pendingDeleteUrl by remember { mutableStateOf<String?>(null) }
    var showActionMenu by remember { mutableStateOf(false) }
    // Window-space pixel bottom of the visibility label, passed to RoleActionMenu as its anchor.
    // It stays 0 until the label's first layout.
    var actionMenuAnchorBottom by remember { mutableIntStateOf(0) }

    // The cancel button and outside dismissal both land here. The null check reports delete_cancel
    // only while a delete is pending, so a repeated call does not report twice.
    fun cancelDelete() {
        if (pendingDeleteUrl != null) {
            trackManagedRolePanelEvent(uiState.summary, "delete_cancel")
            pendingDeleteUrl = null
        }
    }

    BaseOverlayEx(
        visible = !isSaving,
        dismissible = !isSaving,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = onDismiss,
    ) {
        // Runs once per store instance rather than on every recomposition. It reports the
        // panel-show event using the summary present at launch.
        LaunchedEffect(store) {
            trackManagedRolePanelEvent(uiState.summary)
        }
        // The sheet body. slideClose lets a swipe dismiss it, but only while not saving.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .slideClose(enable = !isSaving, onCloseCallBack = onDismiss)
                .background(
                    AppTheme.colors.surface,
                    RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp),
                )
                .navigationBarsPadding()
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    modifier = Modifier.offset(y = (-2).dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Tapping the name opens the rename dialog only when isOwner holds. Otherwise
                    // the pen icon is shown but the row does nothing.
                    Row(
                        modifier = Modifier.debounceClick(enabled = isOwner) {
                            showNameDialog = true
                        },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = detail?.name ?: uiState.summary.name,
                            color = AppTheme.colors.textPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W500,
                            lineHeight = 22.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Image(
                            painter = painterResource(HomeDrawableIds.home_icon_pen),
                            contentDescription = null,
                            colorFilter = tint(AppTheme.colors.textPrimary),
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .size(18.dp),
                        )
                    }
                    // A missing detail counts as not public, so the label reads private until the
                    // detail loads.
                    Text(
                        text = stringResource(
                            if (detail?.isPublic == true) {
                                HomeStringIds.home_role_library_public
                            } else {
                                HomeStringIds.home_role_library_private
                            },
                        ),
                        color = AppTheme.colors.textTertiary,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        modifier = Modifier
                            .onGloballyPositioned {
                                // Re-recorded on every layout pass, so the menu anchors to the
                                // label's current position.
                                actionMenuAnchorBottom = it.boundsInWindow().bottom.toInt()
                            }
                            .debounceClick(enabled = !isSaving) {
                                showActionMenu = true
                            },
                    )
                }
                // Close button on the right of the title
                Image(
                    painter = painterResource(CommonIcons.commonClose),
                    contentDescription = null,
                    colorFilter = tint(AppTheme.colors.textPrimary),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .offset(x = 8.dp, y = (-2).dp)
                        .size(36.dp)
                        .commonShadow(
                            shape = CircleShape,
                            color = AppTheme.colors.shadow.copy(alpha = 0.08f),
                            blur = 24.dp,
                        )
                        .background(AppTheme.colors.iconTint, CircleShape)
                        .debounceClick(enabled = !isSaving, onClick = onDismiss)
                        .padding(8.dp),
                )
            }

            // Idle and Loading show a spinner, and Empty and Content both show the owner content.
            // The spinner box, the error view and the content are all 389dp tall, so the sheet
            // does not change height between states.
            when (val firstLoadState = uiState.firstLoadState) {
                PageState.Idle,
                PageState.Loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(389.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(28.dp),
                            color = AppTheme.colors.textPrimary,
                            strokeWidth = 2.dp,
                        )
                    }
                }

                is PageState.Error -> {
                    // Retry reloads the role through the same refreshRole call used when the panel
                    // first opens.
                    RolePanelError(
                        message = firstLoadState.message,
                        onRetry = store::refreshRole,
                    )
                }

                PageState.Empty,
                PageState.Content -> {
                    // The add-image tile and the per-image delete button report their own click
                    // names before calling up. Delete only records the URL, and removal waits for
                    // the confirmation dialog.
                    RolePanelOwnerContent(
                        store = store,
                        uiState = uiState,
                        showImageList = true,
                        onAddImage = {
                            trackManagedRolePanelEvent(uiState.summary, "edit_image")
                            onPickImage()
                        },
                        onDeleteImage = { url ->
                            trackManagedRolePanelEvent(uiState.summary, "delete_image")
                            pendingDeleteUrl = url
                        },
                    )
                }
            }

            // Save or operation errors appear under the body, whatever the first-load state is.
            uiState.errorMessage?.let { message ->
                Text(
                    text = message,
                    color = AppTheme.colors.textError,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                )
            }

            // The footer depends on the store's mode. LibraryOwner and MyImage get a single Done
            // button that dismisses. ProfileOwner gets Edit plus Create Story. Visitor gets no
            // footer here, since RolePanelOverlay routes visitors elsewhere.
            when (store.mode) {
                ViewerRole.LibraryOwner,
                ViewerRole.MyImage -> {
                    RolePanelButton(
                        text = stringResource(HomeStringIds.home_role_library_done),
                        isPrimary = true,
                        enabled = !isSaving,
                        onClick = onDismiss,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 34.dp, bottom = 12.dp),
                    )
                }

                ViewerRole.ProfileOwner -> {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 34.dp, bottom = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Reports the same edit_image click name as the add-image tile, then calls
                        // the edit callback.
                        RolePanelButton(
                            text = stringResource(HomeStringIds.home_role_library_edit),
                            isPrimary = false,
                            enabled = !isSaving,
                            onClick = {
                                trackManagedRolePanelEvent(uiState.summary, "edit_image")
                                onEditRole()
                            },
                            modifier = Modifier.weight(1f),
                        )
                        RolePanelButton(
                            text = stringResource(HomeStringIds.home_creator_go_create_story),
                            isPrimary = true,
                            enabled = !isSaving,
                            onClick = onCreateStory,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }

                ViewerRole.Visitor -> Unit
            }
        }

        // Confirm clears pendingDeleteUrl before calling removeImage, so the dialog closes at once
        // and no cancel event follows.
        pendingDeleteUrl?.let { url ->
            CommonHorizontalOverlayEx(
                title = stringResource(HomeStringIds.home_role_library_delete_image_title),
                confirmText = stringResource(HomeStringIds.home_role_library_delete),
                onCancel = ::cancelDelete,
                onConfirm = {
                    trackManagedRolePanelEvent(uiState.summary, "delete_confirm")
                    pendingDeleteUrl = null
                    store.removeImage(url)
                },
                onDismissAction = ::cancelDelete,
            )
        }

        // The menu treats a missing detail as private, matching the label above.
        if (showActionMenu) {
            RoleActionMenu(
                anchorY = actionMenuAnchorBottom,
                isPrivate = detail?.isPublic != true,
                onEditName = {
                    trackManagedRolePanelEvent(uiState.summary, "rename")
                    showActionMenu = false
                    if (isOwner) {
                        showNameDialog = true
                    }
                },
                onToggleVisibility = {
                    showActionMenu = false
                    store.setPublic(!(uiState.detail?.isPublic == true))
                },
                onDismiss = { showActionMenu = false },
            )
        }
    }

    // Drawn as a sibling of BaseOverlayEx, not inside its content. The dialog closes only from the
    // store's onSuccess or from a user dismissal. A failure shows a toast and leaves the dialog
    // open for another try.
    if (showNameDialog) {
        CharacterNameModifyOverlay(
            characterName = detail?.name ?: uiState.summary.name,
            onCharacterNameChanged = { name ->
                store.rename(
                    newName = name,
                    onSuccess = {
                        showNameDialog = false
                    },
                    onFailure = { message ->
                        ToastUtils2.shortToast(message)
                    },
                )
            },
            onDismiss = { showNameDialog = false },
            saving = uiState.isSaving,
        )
    }
}

/**
 * Pill-shaped button: 56dp tall with a 28dp corner radius. Disabled colours take priority over the
 * primary choice, and the primary style uses the text colour as its background.
 */
@Composable
private fun RolePanelButton(
    text: String,
    isPrimary: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val textColor = when {
        !enabled -> AppTheme.colors.buttonDisabledText
        isPrimary -> AppTheme.colors.buttonPrimaryText
        else -> AppTheme.colors.textPrimary
    }
    val backgroundColor = when {
        !enabled -> AppTheme.colors.buttonDisabled
        isPrimary -> AppTheme.colors.textPrimary
        else -> AppTheme.colors.cardBackground
    }
    Text(
        text = text,
        color = textColor,
        fontSize = 17.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 24.sp,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        modifier = modifier
            .height(56.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(backgroundColor)
            .debounceClick(enabled = enabled, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 16.dp),
    )
}

/**
 * Same 389dp height as the loading and content states. The retry label is the only tappable part.
 */
@Composable
private fun RolePanelError(
    message: String,
    onRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(389.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = message, color = AppTheme.colors.textSecondary, fontSize = 15.sp)
        Text(
            text = stringResource(HomeStringIds.home_role_library_retry),
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W600,
            modifier = Modifier
                .debounceClick(onClick = onRetry)
                .padding(12.dp),
        )
    }
}

/**
 * Entry point. The RoleSummary callbacks receive the summary current at click time, read from the
 * collected state.
 */
@Composable
fun RolePanelOverlay(
    state: RoleLibraryStore,
    onPickImage: (RoleSummary) -> Unit,
    onEditRole: (RoleSummary) -> Unit,
    onCreateStory: (RoleSummary) -> Unit,
    onDismiss: () -> Unit,
    creatorName: String? = null,
) {
    val uiState by state.state.collectAsState()
    // Keyed on the store, so the refresh runs once when the panel appears and again only when a
    // different store is passed.
    LaunchedEffect(state) {
        state.refreshRole()
    }
    // Restarts whenever shouldClose changes. Only a true value dismisses, and any other value does
    // nothing.
    LaunchedEffect(uiState.shouldClose) {
        if (uiState.shouldClose == true) {
            onDismiss()
        }
    }

    // Visitors get the centred preview card. Every other mode gets the owner bottom sheet.
    if (state.mode == ViewerRole.Visitor) {
        VisitorRolePanel(
            uiState = uiState,
            creatorName = creatorName,
            onCreateStory = { onCreateStory(uiState.summary) },
            onDismiss = onDismiss,
        )
    } else {
        OwnerRolePanel(
            store = state,
            uiState = uiState,
            onPickImage = {
                // Profile owners edit the role; other owners pick a new image
                if (state.mode == ViewerRole.ProfileOwner) {
                    onEditRole(uiState.summary)
                } else {
                    onPickImage(uiState.summary)
                }
            },
            onEditRole = { onEditRole(uiState.summary) },
            onCreateStory = { onCreateStory(uiState.summary) },
            onDismiss = onDismiss,
        )
    }
}

/**
 * Shows the selected image large, with an optional horizontal strip: an add tile, the loaded
 * images, and a spinner while the next page loads.
 */
@Composable
private fun RolePanelOwnerContent(
    store: RoleLibraryStore,
    uiState: RolePanelUiState,
    showImageList: Boolean,
    onAddImage: () -> Unit,
    onDeleteImage: (String) -> Unit,
) {
    val currentImage = uiState.selectedImageUrl
    // The selected URL is stripped of OSS processing once here, so each list item compares only
    // its own stripped URL against it.
    val selectedImagePath = removeOSSProcess(currentImage)
    val listState = rememberLazyListState()
    // Keyed on listState. The paging collector suspends for as long as this content stays
    // composed.
    LaunchedEffect(listState) {
        store.loadMoreNearEnd(listState)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(389.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .offset(x = 3.dp)
                .size(width = 172.dp, height = 306.dp)
                .clip(RoundedCornerShape(32.dp))
                .background(AppTheme.colors.cardBackground),
        ) {
            // A missing selection is passed on as an empty string rather than null.
            AsyncImage(
                model = toDownloadUrl(currentImage.orEmpty()),
                contentDescription = uiState.summary.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // The delete badge appears only when an image is selected, and it passes that exact
            // selected URL up.
            if (currentImage != null) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = (-8).dp, y = 8.dp)
                        .size(36.dp)
                        .debounceClick(enabled = !uiState.isSaving) { onDeleteImage(currentImage) },
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(HomeDrawableIds.icon_story_delete_black),
                        contentDescription = null,
                        colorFilter = tint(AppTheme.colors.iconTint),
                        modifier = Modifier
                            .size(27.dp)
                            .clip(CircleShape)
                            .background(AppTheme.colors.iconBackground)
                            .padding(4.5.dp),
                    )
                }
            }
        }

        if (showImageList) {
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(83.dp)
                    .padding(top = 21.dp),
                state = listState,
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
            ) {
                // The add tile is always item 0, so image indices are shifted by one. The count
                // used by loadMoreNearEnd includes this tile and the trailing spinner item.
                item(key = "add-image") {
                    Box(
                        modifier = Modifier.size(62.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Box(
                            modifier = Modifier
                                .size(56.dp)
                                .clip(RoundedCornerShape(16.dp))
                                .background(AppTheme.colors.cardBackground)
                                .debounceClick(enabled = !uiState.isSaving, onClick = onAddImage),
                            contentAlignment = Alignment.Center,
                        ) {
                            Image(
                                painter = painterResource(HomeDrawableIds.home_icon_oc_profile_add),
                                contentDescription = null,
                                colorFilter = tint(AppTheme.colors.textPrimary),
                                modifier = Modifier.size(20.dp),
                            )
                        }
                    }
                }
                // Image URLs serve as LazyRow keys, and Compose requires keys to be unique. Each
                // URL may therefore appear only once in images.
                items(uiState.detail?.images ?: emptyList(), key = { image -> image.url }) { image ->
                    RoleImageItem(image, uiState, store, selectedImagePath)
                }
                // The spinner item exists only while a page is appending. Its presence changes the
                // total item count that the paging check watches.
                if (uiState.appendState == LoadState.Loading) {
                    item(key = "loading") {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp))
                    }
                }
            }
        } else {
            // Keeps the 83dp strip height when the list is hidden, so the content height stays at
            // 389dp.
            Spacer(modifier = Modifier.height(83.dp))
        }
    }
}

/**
 * Centred, fading card for viewers who do not own the role. It is always visible and dismissible,
 * since a visitor never saves. The create button is enabled only when the first load reached
 * Content, so Empty, Idle, Loading and Error all keep it disabled.
 */
@Composable
private fun VisitorRolePanel(
    uiState: RolePanelUiState,
    creatorName: String?,
    onCreateStory: () -> Unit,
    onDismiss: () -> Unit,
) {
    BaseOverlayEx(
        visible = true,
        dismissible = true,
        transition = TransitionType.FADE,
        alignment = Alignment.Center,
        onDismissAction = onDismiss,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 56.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(AppTheme.colors.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val currentImage = uiState.selectedImageUrl
            val summary = uiState.summary
            AsyncImage(
                model = toDownloadUrl(currentImage.orEmpty()),
                contentDescription = summary.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop,
            )
            Text(
                text = stringResource(
                    HomeStringIds.home_role_library_use_role,
                    uiState.detail?.name ?: summary.name,
                ),
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
                modifier = Modifier.padding(start = 18.dp, top = 16.dp, end = 18.dp),
            )
            // With a creator name the line credits that name. Without one it falls back to the
            // uncredited wording.
            Text(
                text = creatorName?.let {
                    androidx.compose.ui.res.stringResource(
                        HomeStringIds.home_role_library_original_role_by,
                        it,
                    )
                } ?: androidx.compose.ui.res.stringResource(HomeStringIds.home_role_library_original_role),
                color = AppTheme.colors.textSecondary,
                fontSize = 13.sp,
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 4.dp),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                RolePanelButton(
                    text = stringResource(android.R.string.cancel),
                    isPrimary = false,
                    enabled = true,
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                )
                RolePanelButton(
                    text = stringResource(HomeStringIds.home_profile_go_create),
                    isPrimary = true,
                    enabled = uiState.firstLoadState == PageState.Content,
                    onClick = onCreateStory,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * How close to the end of the strip a page request starts. With 2, loading begins when one or no
 * items remain after the last visible one.
 */
private const val LOAD_MORE_PRELOAD_REMAINING_ITEMS = 2

/**
 * Requests the next page of images once fewer than LOAD_MORE_PRELOAD_REMAINING_ITEMS items follow
 * the last visible one.
 */
private suspend fun RoleLibraryStore.loadMoreNearEnd(listState: LazyListState) {
    // Example: 10 items with last visible index 8 gives 10 - 8 - 1 = 1, which is below 2, so this
    // is near the end. Last visible index 7 gives 2, which is not. With no visible items the index
    // is -1, so a single item gives 1 and counts as near the end. The count is never 0 in this
    // strip, because the add tile is always present. distinctUntilChanged makes loadMore fire only
    // on the first true and on each false-to-true switch, not on every scroll frame while near the
    // end.
    snapshotFlow {
        val layoutInfo = listState.layoutInfo
        val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
        layoutInfo.totalItemsCount > 0 &&
            layoutInfo.totalItemsCount - lastVisibleItemIndex - 1 < LOAD_MORE_PRELOAD_REMAINING_ITEMS
    }
        .distinctUntilChanged()
        .collect { nearEnd -> if (nearEnd) loadMore() }
}

/**
 * One image of the owner's list; the selected one (compared without OSS processing) gets a border,
 * and a tap selects it.
 */
@Composable
private fun RoleImageItem(
    image: RoleImage,
    uiState: RolePanelUiState,
    store: RoleLibraryStore,
    selectedImagePath: String?,
) {
    // Both sides are stripped of OSS processing, so the same image with different processing
    // parameters still shows as selected.
    val selected = removeOSSProcess(image.url) == selectedImagePath
    Box(
        modifier = Modifier
            .size(62.dp)
            .then(
                if (selected) {
                    Modifier.border(2.dp, AppTheme.colors.textPrimary, RoundedCornerShape(18.dp))
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.Center,
    ) {
        AsyncImage(
            model = toDownloadUrl(image.url),
            contentDescription = null,
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .debounceClick(enabled = !uiState.isSaving) { store.selectImage(image.url) },
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Without a click name this reports character_panel_show. With one it reports
 * character_panel_click and adds click_name. The current page fills both current_page and source,
 * and the role's name is sent as character_id.
 */
internal fun trackManagedRolePanelEvent(
    summary: RoleSummary,
    clickName: String? = null,
) {
    val currentPage = PageTracker.currentPage()
    TrackEvent
        .createEvent(
            if (clickName == null) "character_panel_show" else "character_panel_click",
            "current_page",
            currentPage,
        ).run {
            putString("source", currentPage)
            putString("scene", "manage")
            putString("character_id", summary.name)
            clickName?.let {
                putString("click_name", it)
            }
            report()
        }
}
