/*
 * Shows a settings button that opens a small top-right popup where the user picks who can see the
 * project and whether it is shared after publishing. PublishSettingsButton owns the open or closed
 * flag and logs its own click, and PublishSettingsDialog owns which menu page is shown. The
 * private menu composables only report taps upward, so the choice flows back out through
 * onPermissionChange and onChannelChange. The share choice is also written to per-account storage,
 * and every page view and selection sends an analytics event with the same project fields.
 */
package mers

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zendario.keys.ShareChannel
import app.config.UiConfigReader
import kert.AppTheme
import app.shadow.commonShadow
import app.util2.StringResources.getString
import app.account.AccountHelper
import app.creator.AutoShareStore
import app.toast.ToastUtils2
import kqus.StringItem
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.entry.DismissEffect
import analytics.AppLogEventBuilder
import compose.widget.FullScreenDialog
import drawable.Dimens
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

@Composable
fun PublishSettingsButton(
    modifier: Modifier = Modifier,
    permissionType: PermissionType2 = PermissionType2.PUBLIC,
    shareChannel: ShareChannel = ShareChannel.WECHAT,
    onPermissionChange: (PermissionType2) -> Unit = {},
    onChannelChange: (ShareChannel) -> Unit = {},
    projectId: String = "",
    localProjectId: String = "",
    enterCreatorId: String = "",
    groupType: String = "0",
    currentPage: String = "creator_edit",
    params: Map<String, String> = emptyMap()
) {
    // Open flag for the popup, local to this button, so each button instance controls its own
    // dialog.
    var showDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so this starts once when the button enters composition and gives
    // DismissEffect a callback that closes the popup.
    LaunchedEffect(Unit) {
        DismissEffect(
            onDismiss = { showDialog = false }
        )
    }

    // The click first sends the page_click event and only then sets showDialog, so the log is sent
    // even if the dialog fails to compose.
    PreviewTitleIcon(
        iconRes = HomeDrawableIds.home_icon_preview_setting,
        titleRes = HomeStringIds.home_preview_setting,
        modifier = modifier,
        testTag = "story_setting_button",
        onClick = {
            AppLogEventBuilder.newEvent("page_click", "current_page", currentPage).apply {
                putString("status", "preview")
                putString("click_name", "project_privacy_settings")
                putString("project_id", projectId)
                putString("local_project_id", localProjectId)
                putString("enter_creator_id", enterCreatorId)
                putString("group_type", groupType)
                putAll(params)
                send()
            }
            showDialog = true
        }
    )

    // The dialog stays in composition only while the flag is true, so its remembered page and
    // auto-share check start fresh on every opening.
    if (showDialog) {
        // A selection inside the dialog does not clear showDialog; the popup closes only through
        // onDismiss, and the check marks move only when the caller passes back the new
        // permissionType or shareChannel.
        PublishSettingsDialog(
            permissionType = permissionType,
            shareChannel = shareChannel,
            onPermissionChange = onPermissionChange,
            onChannelChange = onChannelChange,
            onDismiss = { showDialog = false },
            currentPage = currentPage,
            projectId = projectId,
            localProjectId = localProjectId,
            enterCreatorId = enterCreatorId,
            groupType = groupType,
            params = params
        )
    }
}

@Composable
fun PublishSettingsDialog(
    permissionType: PermissionType2 = PermissionType2.PUBLIC,
    shareChannel: ShareChannel = ShareChannel.WECHAT,
    onPermissionChange: (PermissionType2) -> Unit = {},
    onChannelChange: (ShareChannel) -> Unit = {},
    onDismiss: () -> Unit,
    projectId: String = "",
    localProjectId: String = "",
    enterCreatorId: String = "",
    groupType: String = "0",
    currentPage: String = "creator_edit",
    params: Map<String, String> = emptyMap()
) {
    // Current menu page; it starts at MAIN and is changed only by the menu and back-row taps
    // below.
    var page by remember { mutableStateOf(PublishPage.MAIN) }
    // A failing auto-share check hides the share entry instead of crashing
    val autoShareSupported = remember {
        // The && short-circuits, so AutoShareStore is never asked when the config switch is off;
        // the result is fixed for as long as the dialog stays in composition.
        UiConfigReader.isAutoShareWechatEnabled() && try {
            AutoShareStore.isAutoShareAllowed()
        } catch (e: Exception) {
            false
        }
    }

    // Reports the menu page that is shown
    LaunchedEffect(page) {
        // Runs again on every page change, so one popup_show is sent per page visited; popup_type
        // is the lowercased enum name, for example SHARE_JUMP gives "share_jump".
        AppLogEventBuilder.newEvent("popup_show", "current_page", currentPage).apply {
            putString("project_id", projectId)
            putString("local_project_id", localProjectId)
            putAll(params)
            putString("enter_creator_id", enterCreatorId)
            putString("group_type", groupType)
            putString("popup_type", page.name.lowercase())
            send()
        }
    }

    // dimAmount 0f leaves the screen behind undimmed, and both back press and an outside tap end
    // in onDismiss.
    FullScreenDialog(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        dimAmount = 0f,
        onDismissRequest = onDismiss,
    ) {
        // The full-screen Box catches taps outside the panel and dismisses; the top padding places
        // the panel 2dp below the status bar plus title bar, with 12dp kept from the right edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .debounceClick(onClick = { onDismiss() })
                .statusBarsPadding()
                .padding(top = Dimens.commonTitleBarHeight + 2.dp, end = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The shadow is applied before the background, so it follows the panel's 240dp-wide
            // shape with its 24dp rounded corners.
            Column(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .width(240.dp)
                    .commonShadow(24.dp)
                    .background(AppTheme.colors.background, RoundedCornerShape(24.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Switching page cross-fades the old and new menus over 150 ms each, running at
                // the same time.
                AnimatedContent(
                    targetState = page,
                    transitionSpec = {
                        fadeIn(animationSpec = tween(150))
                            .togetherWith(fadeOut(animationSpec = tween(150)))
                    },
                    label = "menu_transition"
                ) { targetPage ->
                    when (targetPage) {
                        // When auto-share is unsupported the share entry is not drawn, so
                        // SHARE_JUMP cannot be reached.
                        PublishPage.MAIN -> MainMenuContent(
                            shareAfterPublish = autoShareSupported,
                            onVisibilityClick = { page = PublishPage.VISIBILITY },
                            onShareJumpClick = { page = PublishPage.SHARE_JUMP }
                        )

                        // Selecting an option logs it and hands it to the caller but keeps the
                        // visibility page open.
                        PublishPage.VISIBILITY -> VisibilityMenuContent(
                            permissionType = permissionType,
                            onBack = { page = PublishPage.MAIN },
                            onSelect = { option ->
                                AppLogEventBuilder.newEvent("popup_click", "popup_type", "story_visibility_settings").apply {
                                    putString("current_page", currentPage)
                                    putString("project_id", projectId)
                                    putString("local_project_id", localProjectId)
                                    putString("enter_creator_id", enterCreatorId)
                                    putString("group_type", groupType)
                                    putAll(params)
                                    // Only PUBLIC is logged as "public"; any other option,
                                    // FRIENDS_ONLY included, is logged as "only_friends".
                                    putString("click_name", if (option == PermissionType2.PUBLIC) "public" else "only_friends")
                                    send()
                                }
                                onPermissionChange(option)
                            },
                        )

                        PublishPage.SHARE_JUMP -> ShareJumpMenuContent(
                            shareChannel = shareChannel,
                            onBack = { page = PublishPage.MAIN },
                            onSelect = { option ->
                                AppLogEventBuilder.newEvent("popup_click", "popup_type", "pub_wechat_share").apply {
                                    putString("current_page", currentPage)
                                    putString("project_id", projectId)
                                    putString("local_project_id", localProjectId)
                                    putString("enter_creator_id", enterCreatorId)
                                    putString("group_type", groupType)
                                    putAll(params)
                                    putString(
                                        "click_name",
                                        if (option == ShareChannel.WECHAT) "wechat_share" else "not_share"
                                    )
                                    send()
                                }
                                if (option == ShareChannel.WECHAT) {
                                    ToastUtils2.shortToast(getString(HomeStringIds.home_ai_publish_will_share_wechat))
                                }
                                // The chosen option is stored per account
                                val prefConfig = StringItem("auto_share_option_" + AccountHelper.getUserId(), "WECHAT")
                                prefConfig.setValue(option.name)
                                onChannelChange(option)
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * The visibility entry is always drawn; the share entry is drawn only when shareAfterPublish is
 * true. Each entry shows a trailing arrow and only changes the page through its callback.
 */
@Composable
private fun MainMenuContent(
    shareAfterPublish: Boolean,
    onVisibilityClick: () -> Unit,
    onShareJumpClick: () -> Unit
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        MenuItemRow(
            iconRes = HomeDrawableIds.icon_setting,
            text = stringResource(HomeStringIds.home_ai_work_permission),
            modifier = Modifier.debugTestTag("story_visibility_setting_button"),
            onClick = onVisibilityClick,
            content = { ArrowIcon() },
        )

        if (shareAfterPublish) {
            MenuItemRow(
                iconRes = HomeDrawableIds.icon_setting_auto_share,
                text = stringResource(HomeStringIds.home_ai_share_after_publish),
                modifier = Modifier.debugTestTag("story_share_jump_button"),
                onClick = onShareJumpClick,
                content = { ArrowIcon() }
            )
        }
    }
}

/**
 * Each row's label comes from its enum value's labelRes. The check mark appears on the row that
 * equals permissionType, so it reflects the value passed in, not the last tap.
 */
@Composable
private fun VisibilityMenuContent(
    permissionType: PermissionType2,
    onBack: () -> Unit,
    onSelect: (PermissionType2) -> Unit,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        HeaderRow(stringResource(HomeStringIds.home_ai_work_permission), onBack)

        MenuItemRow(
            iconRes = HomeDrawableIds.icon_setting_public,
            text = getString(PermissionType2.PUBLIC.labelRes),
            modifier = Modifier.debugTestTag("story_visibility_public_option"),
            onClick = { onSelect(PermissionType2.PUBLIC) },
            content = {
                if (permissionType == PermissionType2.PUBLIC) CheckIcon()
            }
        )
        MenuItemRow(
            iconRes = HomeDrawableIds.icon_setting_onlly_friends,
            text = getString(PermissionType2.FRIENDS_ONLY.labelRes),
            modifier = Modifier.debugTestTag("story_visibility_friends_option"),
            onClick = { onSelect(PermissionType2.FRIENDS_ONLY) },
            content = {
                if (permissionType == PermissionType2.FRIENDS_ONLY) CheckIcon()
            }
        )
    }
}

/**
 * Offers exactly two rows, WECHAT and NO_SHARE, and marks the one equal to shareChannel; unlike
 * the other menus these rows carry no test tags.
 */
@Composable
private fun ShareJumpMenuContent(
    shareChannel: ShareChannel,
    onBack: () -> Unit,
    onSelect: (ShareChannel) -> Unit,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        HeaderRow(stringResource(HomeStringIds.home_ai_share_after_publish_title), onBack)

        MenuItemRow(
            iconRes = HomeDrawableIds.icon_profile_link_enter,
            text = stringResource(HomeStringIds.home_ai_share_wechat),
            onClick = { onSelect(ShareChannel.WECHAT) },
            content = {
                if (shareChannel == ShareChannel.WECHAT) CheckIcon()
            }
        )
        MenuItemRow(
            iconRes = HomeDrawableIds.icon_no_share_item,
            text = stringResource(HomeStringIds.home_ai_no_share),
            onClick = { onSelect(ShareChannel.NO_SHARE) },
            content = {
                if (shareChannel == ShareChannel.NO_SHARE) CheckIcon()
            }
        )
    }
}

/**
 * The whole 56dp row, not just the arrow, is the tap target for going back to the main page.
 */
@Composable
private fun HeaderRow(title: String, onBack: () -> Unit) {
    // Padding comes after debounceClick, so the horizontal padding area is still inside the
    // clickable region.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .debounceClick(onClick = onBack)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            painter = painterResource(HomeDrawableIds.icon_arrow_left_setting),
            contentDescription = "返回",
            modifier = Modifier.size(20.dp),
            tint = AppTheme.colors.textPrimary
        )

        Spacer(modifier = Modifier.width(8.dp))

        Text(
            text = title,
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500
        )
    }
}

/**
 * Shared 56dp row layout for every menu option. Icon and label sit on the left, and the optional
 * trailing slot is pushed to the right edge.
 */
@Composable
private fun MenuItemRow(
    iconRes: Int,
    text: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {},
    onClick: () -> Unit,
) {
    // The caller's modifier goes first, so a test tag it carries applies to the whole clickable
    // row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .debounceClick(onClick = onClick)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tint overrides the drawable's own colours with the theme text colour, so icons match
        // the label in both themes.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary),
        )
        Spacer(Modifier.width(8.dp))
        // weight(1f) lets the label take all remaining width, which pushes content() to the end of
        // the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
        // Trailing slot that draws an arrow, a check mark, or nothing when the default empty
        // lambda is used.
        content()
    }
}

/**
 * Marks the selected option in the visibility and share menus.
 */
@Composable
private fun CheckIcon() {
    Icon(
        painter = painterResource(HomeDrawableIds.icon_check_mark),
        contentDescription = "已选择",
        modifier = Modifier.size(20.dp),
        tint = AppTheme.colors.textPrimary
    )
}

/**
 * Trailing arrow on main-menu rows that open a sub-page; it has no content description.
 */
@Composable
private fun ArrowIcon() {
    Icon(
        painter = painterResource(HomeDrawableIds.icon_setting_menu_arrow_right),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = AppTheme.colors.textPrimary
    )
}
