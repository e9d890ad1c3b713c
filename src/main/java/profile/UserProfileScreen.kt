/*
 * Builds a user's profile page from the flows of one UserProfileViewModel, keyed by user id, after
 * an effect hands it the navigation callbacks. Whether the page is the viewer's own, checked
 * through AccountHelper, decides the title bar icons, the draft card, the play counts and the OC
 * create entry. A single two-column grid state feeds both the end-of-list paging trigger and the
 * title bar's follow button. The grid holds the full-width header item, followed by story cards
 * for Works or role cards for Roles. The dialogs are composed after the page and are driven by
 * flags in uiState.
 */
package profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.AccountHelper
import app.avatar.upload.UserProfileOcCreatePlaceholderLayer
import app.profile.BodyType
import app.profile.ListTab
import app.profile.Roles
import app.profile.Works
import app.model2.ItemInfo
import app.sticker.ProfileHeaderContent
import app.sticker.ProfileRoleCard
import app.sticker.ProfileRoleBottomPlaceholder
import app.sticker.ProfileRoleCreateCard
import app.sticker.ProfileRoleGridPlaceholder
import app.sticker.ProfileRoleLoading
import app.sticker.ProfileRoleMessage
import app.sticker.UserProfileTitle
import app.draft2.MainViewModelProvider
import app.functions.PointsUiState
import app.report.BlockUserAction
import app.report.MoreAction
import app.report.MoreDialog
import app.report.RemoveFollowerOption
import com.callelor.moment.common.bean.user.UserOcStatus
import com.callelor.moment.home.page.userprofile.widget.UserProfileDraftCard
import compose.widget.CommonHorizontalDialog
import drawable.CommonIcons
import userprofile.dialog.BlockDialog
import app.state.model.AlbumPickerInitParam
import app.state.model.UserInitParam
import com.callelor.moment.common.R
import com.callelor.moment.home.R as HomeR
import home.feed.widget.BaseStoryCard
import home.feed.widget.toBaseStoryCardData
import kert.AppTheme

/**
 * Profile page of the user in initParam: header card, the Feeds / Roles tabs and a two-column grid
 * of works or roles. A work click opens the group detail at the work's index in the feed.
 */
@Composable
fun UserProfileScreen(
    initParam: UserInitParam,
    onNavigateToStats: () -> Unit,
    onNavigateToStoryList: () -> Unit,
    onNavigateToGroupDetail: (UserProfileViewModel, Int) -> Unit,
    shouldShowTabFeed: Boolean,
    onNavigateToAvatarPreview: (String, ProfileOwnerType) -> Unit,
    onNavigateToFollowList: (String, String) -> Unit,
    onNavigateToLogin: (String) -> Unit,
    // Given only on the own page in the Me tab, which adds its settings, notification and profile
    // edit entries.
    onSettingsClick: (() -> Unit)? = null,
    onNotificationClick: (() -> Unit)? = null,
    onEditProfileClick: (() -> Unit)? = null,
    // The points entry of the own page's title bar (given by the Me tab) and the balance it shows.
    pointsUiState: PointsUiState? = null,
    onPointsClick: (() -> Unit)? = null,
    onDraftClick: () -> Unit = {},
    navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit = {},
    viewModel: UserProfileViewModel = viewModel(key = "user_profile_${initParam.userId}"),
) {
    // Every own-versus-other branch below comes from this value, including the ownerType passed to
    // the view model and to the header.
    val isOwnProfile = AccountHelper.isLoggedIn(initParam.userId)
    val ownerType = if (isOwnProfile) ProfileOwnerType.TYPY_MINE else ProfileOwnerType.TYPY_OTHER

    // Reruns only when the view model or the user id changes. The callbacks are captured at
    // launch, so new lambdas passed on later recompositions reach the view model only after a key
    // change. The feed callback drops both its arguments, the avatar callback drops its first
    // argument, and avatar crop is a no-op.
    LaunchedEffect(viewModel, initParam.userId) {
        viewModel.initialize(
            userProfileType = ownerType,
            userId = initParam.userId,
            onNavigationToUserFeed = { _, _ -> onNavigateToStoryList() },
            onDraftClick = onDraftClick,
            navigateToAvatarPreview = { _, url -> onNavigateToAvatarPreview(url, ownerType) },
            onSettingsClick = { onSettingsClick?.invoke() },
            navigateToAvatarCrop = {},
            navigateToAlbumPicker = navigateToAlbumPicker,
            navigateToFollowList = onNavigateToFollowList,
            followError = onNavigateToLogin,
        )
    }

    val profile by viewModel.userProfile.collectAsState()
    val uiState by viewModel.uiState.collectAsState()
    val contentState by viewModel.profileState.collectAsState()
    val ocState by viewModel.profileEdit.collectAsState()
    val gridState = rememberLazyGridState()

    // Asks for the next page once the last cell comes into view.
    val reachedEnd by remember(gridState) {
        // derivedStateOf recomposes readers only when the boolean flips, not on every scroll
        // frame. The header counts as an item, so a grid holding only the header (total 1, last
        // visible 0) already counts as reached.
        derivedStateOf {
            val info = gridState.layoutInfo
            // With nothing visible, -1 keeps the comparison false.
            val last = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            // For example, with 21 items (header plus 20 cards), seeing index 20 gives true. An
            // empty layout gives false because of the total check.
            info.totalItemsCount > 0 && last >= info.totalItemsCount - 1
        }
    }
    LaunchedEffect(reachedEnd) {
        // Fires on each flip, but loads only on the flip to true. Once a page arrives the total
        // grows, the value falls back to false, and the next scroll to the end triggers another
        // load.
        if (reachedEnd) viewModel.loadMoreProfileContent(isAutoLoad = true)
    }

    // The error page replaces the whole screen, title bar and dialogs included. The effects above
    // are already running; retry calls loadUserData(true).
    if (uiState.isErrorPage) {
        ProfileRoleMessage(
            text = stringResource(R.string.common_load_failed),
            actionText = stringResource(R.string.common_retry),
            onActionClick = { viewModel.loadUserData(true) },
            modifier = Modifier.fillMaxSize(),
        )
        // Nothing below composes on the error page, so the grid state's derived values there are
        // not read.
        return
    }

    val content = contentState.content
    // The home main view model is fetched once and remembered. Its red-dot counts feed both the
    // bell badge and the draft card.
    val redDots by remember { MainViewModelProvider.getHomeMainViewModel() }.redDotCount.collectAsState()
    // With no dispatcher owner this is null, and the back icon's tap then does nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val currentProfile = profile
    // Another user's title bar takes the follow button once the header card (with its own) has
    // scrolled away; until then its end icon opens the more menu.
    val headerGone by remember(gridState) { derivedStateOf { gridState.firstVisibleItemIndex > 0 } }
    // A block in either direction hides the title bar's follow button.
    val blockedEither = currentProfile?.isBlocking == true || currentProfile?.isBlocked == true
    // The own page of a user with no OC yet shows the OC create entry and its placeholder layer.
    val showOcCreate = isOwnProfile && ocState.isRoleTabSupported && currentProfile?.userOcStatus == UserOcStatus.NONE
    Column(Modifier.fillMaxSize().background(AppTheme.colors.background)) {
    // End icon: another user's page gets the more icon, which opens the more sheet. The own page
    // gets the settings icon only when onSettingsClick is given, and otherwise no end icon. The
    // test tag still follows only isOwnProfile.
    UserProfileTitle(
        viewModel = viewModel,
        showPoints = isOwnProfile && onPointsClick != null,
        pointsUiState = pointsUiState,
        showBell = isOwnProfile && onNotificationClick != null,
        redDotCount = redDots.notificationCenterUnreadNum,
        startIconRes = if (isOwnProfile) null else CommonIcons.commonBackIcon,
        onStartIconClick = { backDispatcher?.onBackPressed() },
        endIconRes = when {
            !isOwnProfile -> R.drawable.home_icon_user_profile_more
            onSettingsClick != null -> R.drawable.icon_setting
            else -> null
        },
        testTag = if (isOwnProfile) "profile_settings_button" else "profile_more_button",
        onEndIconClick = { if (isOwnProfile) onSettingsClick?.invoke() else viewModel.setShowMoreSheet(true) },
        onBellClick = onNotificationClick,
        showFollow = !isOwnProfile && headerGone && !blockedEither,
        profile = currentProfile,
        onFollowButtonClick = { viewModel.handleFollowClick() },
        onPointsIconClick = { onPointsClick?.invoke() },
        showOcCreate = showOcCreate,
        onOcCreateClick = { viewModel.onOcCreateEntryClick() },
    )
    // The placeholder layer lies behind the grid, above the header; a pull-down shows it.
    Box(Modifier.fillMaxSize()) {
    if (showOcCreate) UserProfileOcCreatePlaceholderLayer()
    // Shares gridState with reachedEnd and headerGone, so both follow this grid's scrolling.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        state = gridState,
        modifier = Modifier.fillMaxSize(),
    ) {
        // maxLineSpan stretches the header across both columns and keeps it at index 0, which
        // headerGone relies on.
        item(span = { GridItemSpan(maxLineSpan) }) {
            // collapseFraction is fixed at 0 here. Content tabs need both the caller's flag and
            // the view model's, and they cannot be switched while a refresh is in progress.
            ProfileHeaderContent(
                profile = profile,
                userProfileType = ownerType,
                profileViewModel = viewModel,
                ocLayoutParams = ocState.ocLayoutParams,
                isOwnProfile = isOwnProfile,
                showEditButton = isOwnProfile && onEditProfileClick != null,
                showFullBodySwitch = ocState.ocLayoutParams != null,
                collapseFraction = 0f,
                showContentTabs = shouldShowTabFeed && contentState.showContentTabs,
                isTabSelectionEnabled = !uiState.isRefreshing,
                selectedContentTab = contentState.selectedTab,
                onSwitchToFullBodyClick = { viewModel.updateOcDisplayType(BodyType.FULL_BODY) },
                onShowEditProfileOverlayClick = { onEditProfileClick?.invoke() },
                onOcCreateEntryClick = { viewModel.onOcCreateEntryClick() },
                onContentTabClick = { tab: ListTab -> viewModel.selectContentTab(tab) },
                isOcCreateShown = showOcCreate,
            )
        }
        // A statement when, so content of any other type adds nothing after the header.
        when (content) {
            is Works -> {
                // The own page's drafts come first, as one card, while the profile has any.
                val draft = currentProfile?.draft
                // The draft card takes a single cell, so the first story sits beside it in the
                // same row.
                if (isOwnProfile && draft != null && draft.count > 0) {
                    item {
                        UserProfileDraftCard(
                            info = draft,
                            redDotCount = redDots.draftUnreadNum,
                            onClick = { viewModel.onDraftCardClick() },
                        )
                    }
                }
                // mapNotNull drops items without story data. The index handed to
                // onNavigateToGroupDetail counts only the kept stories and not the draft card: for
                // items [story, other, story], the second story passes 1, not 2.
                val stories: List<ItemInfo> = content.items.mapNotNull { it.getStoryData() }
                itemsIndexed(stories) { index, story ->
                    BaseStoryCard(
                        modifier = Modifier.padding(4.dp),
                        cardData = story.toBaseStoryCardData(),
                        showPlayCount = isOwnProfile,
                        onClick = { onNavigateToGroupDetail(viewModel, index) },
                    )
                }
            }
            is Roles -> {
                val roles = content.paging.roles
                // The own tab starts with the create cell; an odd count of cells gets a blank one.
                if (content.isLoginUser) {
                    // The create card comes first, so on the own tab role k sits in cell k + 1 of
                    // the grid.
                    item { ProfileRoleCreateCard(onClick = { viewModel.createNewRole() }, modifier = Modifier.padding(4.dp)) }
                }
                itemsIndexed(roles) { _, role ->
                    val action = viewModel.getRoleClickAction(role)
                    ProfileRoleCard(
                        role = role,
                        locked = !role.isAvailable,
                        enabled = action != RoleItemAction.Ignore,
                        onClick = {
                            when (action) {
                                RoleItemAction.OpenDetail -> viewModel.createWithRole(role)
                                RoleItemAction.CreateSelfRole -> viewModel.onOcCreateEntryClick()
                                RoleItemAction.Ignore -> Unit
                            }
                        },
                        modifier = Modifier.padding(4.dp),
                    )
                }
                // Counts the role cells plus the create card. For example, 4 roles with the create
                // card make 5 cells, an odd count, so one placeholder completes the last row.
                if ((roles.size + if (content.isLoginUser) 1 else 0) % 2 != 0) {
                    item(key = "role_grid_placeholder") { ProfileRoleGridPlaceholder(Modifier.padding(4.dp)) }
                }
                if (content.isMuted()) {
                    // A full-width loading row is shown while content.isMuted() holds.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Box(Modifier.fillMaxWidth()) { ProfileRoleLoading() }
                    }
                }
                // Always the last row of the Roles tab: 56dp of empty space across both columns.
                item(span = { GridItemSpan(maxLineSpan) }) { ProfileRoleBottomPlaceholder(height = 56.dp) }
            }
        }
    }
    }
    }
    // Composed outside the Column, so its boxes sit over the whole page rather than inside the
    // grid.
    ProfileDialogs(viewModel, uiState.showCancelFollowDialog, uiState.showMoreSheet, currentProfile)
}

/**
 * The unfollow confirm box (as in the follow list) and another user's more menu: block or unblock,
 * and remove the user from one's followers while they follow.
 */
@Composable
private fun ProfileDialogs(
    viewModel: UserProfileViewModel,
    showCancelFollowDialog: Boolean,
    showMoreSheet: Boolean,
    profile: com.callelor.moment.common.bean.user.UserProfile?,
) {
    // Both buttons report back through onCancelFollowDialogResult, false to keep following and
    // true to unfollow.
    if (showCancelFollowDialog) {
        CommonHorizontalDialog(
            title = stringResource(HomeR.string.home_notification_cancel_follow_title),
            cancelText = stringResource(HomeR.string.home_notification_keep_following),
            confirmText = stringResource(HomeR.string.home_notification_cancel_follow_action),
            onCancel = { viewModel.onCancelFollowDialogResult(false) },
            onConfirm = { viewModel.onCancelFollowDialogResult(true) },
        )
    }
    // Held locally rather than in the view model, so the block confirmation resets to hidden
    // whenever ProfileDialogs leaves composition.
    val showBlockDialog = remember { mutableStateOf(false) }
    // Without a profile, neither the more sheet nor the block box can show; the unfollow box above
    // is unaffected.
    val userId = profile?.userId ?: return
    if (showMoreSheet) {
        // The block entry is always present. Removing a follower is offered only while the
        // profile's user follows the viewer.
        val actions = buildList<MoreAction> {
            add(BlockUserAction(profile.isBlocking) {
                // Unblocking happens at once with no confirmation; blocking first opens
                // BlockDialog.
                if (profile.isBlocking) viewModel.unblockUser(userId) else showBlockDialog.value = true
            })
            if (profile.isFollower) add(RemoveFollowerOption { viewModel.removeFollower() })
        }
        // Dismissing the sheet clears the view model's showMoreSheet flag.
        MoreDialog(actions = actions, onDismiss = { viewModel.setShowMoreSheet(false) })
    }
    if (showBlockDialog.value) {
        // A null nickname is shown as an empty name. Confirming hides the box before the block
        // call is made.
        BlockDialog(
            userId = userId,
            userName = profile.nickname ?: "",
            onConfirm = {
                showBlockDialog.value = false
                viewModel.blockUser(userId)
            },
            onDismiss = { showBlockDialog.value = false },
        )
    }
}
