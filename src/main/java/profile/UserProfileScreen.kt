package profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.AccountHelper
import app.profile.BodyType
import app.profile.ListTab
import app.profile.Roles
import app.profile.Works
import app.model2.ItemInfo
import app.sticker.ProfileHeaderContent
import app.sticker.ProfileRoleCard
import app.sticker.ProfileRoleLoading
import app.sticker.ProfileRoleMessage
import app.state.model.AlbumPickerInitParam
import app.state.model.UserInitParam
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import com.callelor.moment.common.R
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
    navigateToAlbumPicker: (AlbumPickerInitParam) -> Unit = {},
    viewModel: UserProfileViewModel = viewModel(key = "user_profile_${initParam.userId}"),
) {
    val isOwnProfile = AccountHelper.isLoggedIn(initParam.userId)
    val ownerType = if (isOwnProfile) ProfileOwnerType.TYPY_MINE else ProfileOwnerType.TYPY_OTHER

    LaunchedEffect(viewModel, initParam.userId) {
        viewModel.initialize(
            userProfileType = ownerType,
            userId = initParam.userId,
            onNavigationToUserFeed = { _, _ -> onNavigateToStoryList() },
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
        derivedStateOf {
            val info = gridState.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            info.totalItemsCount > 0 && last >= info.totalItemsCount - 1
        }
    }
    LaunchedEffect(reachedEnd) {
        if (reachedEnd) viewModel.loadMoreProfileContent(isAutoLoad = true)
    }

    if (uiState.isErrorPage) {
        ProfileRoleMessage(
            text = stringResource(R.string.common_load_failed),
            actionText = stringResource(R.string.common_retry),
            onActionClick = { viewModel.loadUserData(true) },
            modifier = Modifier.fillMaxSize(),
        )
        return
    }

    val content = contentState.content
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        state = gridState,
        modifier = Modifier.fillMaxSize().background(AppTheme.colors.background),
    ) {
        if (onSettingsClick != null || onNotificationClick != null) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), horizontalArrangement = Arrangement.End) {
                    onNotificationClick?.let { ProfileTopIcon(R.drawable.home_icon_user_notify, it) }
                    onSettingsClick?.let { ProfileTopIcon(R.drawable.icon_setting, it) }
                }
            }
        }
        item(span = { GridItemSpan(maxLineSpan) }) {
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
            )
        }
        when (content) {
            is Works -> {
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
                if (content.isMuted()) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Box(Modifier.fillMaxWidth()) { ProfileRoleLoading() }
                    }
                }
            }
        }
    }
}

/** A 24dp icon of the own page's top row, tinted with the primary content colour. */
@Composable
private fun ProfileTopIcon(iconRes: Int, onClick: () -> Unit) {
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        colorFilter = ColorFilter.tint(AppTheme.colors.contentPrimary),
        modifier = Modifier.padding(start = 16.dp).size(24.dp).clickable(onClick = onClick),
    )
}
