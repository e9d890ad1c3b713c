/*
 * Renders a modal bottom sheet where the user picks one of two visibility values, PUBLIC or
 * FRIENDS_ONLY, drawn as rows inside a rounded card. The sheet holds no selection state: the check
 * mark follows the caller's selectedOption, and a tap only reports an analytics event and passes
 * the chosen value to onOptionSelected. Closing is left to the caller through onDismiss, which is
 * also wired to the sheet's own dismiss request. A show event runs once per feedTarget and groupId
 * pair, and click events go through StoryEventReporter when a feedTarget is given or through
 * AppLogEventBuilder keyed by groupId otherwise.
 */
package app.share.visibility

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import analytics.AppLogEventBuilder

import com.callelor.moment.home.R

import app.model2.FeedInteractionTarget

import androidx.compose.ui.graphics.ColorFilter.Companion.tint

import app.compose2.debounceClick
import app.compose2.debugTestTag

import mers.PermissionType2

import app.obtato.StoryEventReporter

import kert.AppTheme

/**
 * One tappable row of the sheet: icon, label and an optional trailing check mark, with taps passed
 * through debounceClick to the caller's onClick.
 */
@Composable
private fun VisibilityOptionItem(
    modifier: Modifier = Modifier,
    iconRes: Int,
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The caller's modifier comes first in the chain, so its test tag and horizontal padding apply
    // to the whole 64dp row, including the clickable area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp)
            .debounceClick(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The icon is decorative, so it has no content description, and it is tinted with the text
        // colour so any drawable matches the current theme.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = tint(AppTheme.colors.textPrimary)
        )

        // weight(1f) lets the label take all width left after the icon, which pushes the check
        // mark to the row's right edge.
        Text(
            text = text,
            fontSize = 17.sp,
            fontWeight = FontWeight.W400,
            color = AppTheme.colors.textPrimary,
            modifier = Modifier.padding(start = 12.dp).weight(1f)
        )

        // Only the selected row draws the check mark; the other row leaves the trailing slot empty
        // while the label keeps the full width.
        if (selected) {
            Icon(
                painter = painterResource(id = R.drawable.icon_check_mark),
                contentDescription = "已选择",
                modifier = Modifier.size(24.dp),
                tint = AppTheme.colors.textPrimary
            )
        }
    }
}
/**
 * 可见性设置底部弹窗 Composable
 *
 * @param selectedOption 当前选中的可见性选项
 * @param groupId 群组 ID
 * @param feedTarget 点击上报的目标，为空时按 groupId 上报
 * @param onOptionSelected 选项选择回调
 * @param onDismiss 关闭底部弹窗的回调
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VisibilitySettingsBottomSheetDialog(
    selectedOption: PermissionType2,
    groupId: String = "",
    feedTarget: FeedInteractionTarget? = null,
    onOptionSelected: (PermissionType2) -> Unit,
    onDismiss: () -> Unit
) {
    // 创建 BottomSheet 状态
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // Keyed on feedTarget and groupId, so the show job runs on first composition and again only
    // when one of these changes, not when selectedOption changes and the sheet recomposes.
    LaunchedEffect(feedTarget, groupId) {
        VisibilityPanelShowJob(feedTarget, groupId).run()
    }
    // The sheet state opens straight to full height because partial expansion is skipped;
    // Dp.Unspecified removes the default width cap so the sheet spans the screen, and the built-in
    // drag handle is turned off because a custom one is drawn below.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        sheetMaxWidth = Dp.Unspecified,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = AppTheme.colors.sheetBackground,
        dragHandle = null
    ) {
        // navigationBarsPadding keeps the last option and the bottom spacer clear of the system
        // navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 拖动手柄
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // A 32 by 4 dp pill with 5dp corners stands in for the disabled default handle.
                Box(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(
                            color = AppTheme.colors.dragHandle,
                            shape = RoundedCornerShape(5.dp),
                        )
                )
            }
            // 标题
            Text(
                text = stringResource(R.string.home_visibility_title),
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                color = AppTheme.colors.textPrimary,
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 24.dp)
                    .align(Alignment.CenterHorizontally)
            )

            // 内容区域 - 大卡片
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .background(
                        color = AppTheme.colors.cardBackground,
                        shape = RoundedCornerShape(24.dp),
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 公开选项
                VisibilityOptionItem(
                    modifier = Modifier
                        .debugTestTag("visibility_public_option")
                        .padding(horizontal = 16.dp),
                    iconRes = R.drawable.icon_setting_public,
                    text = stringResource(R.string.home_visibility_public),
                    selected = selectedOption == PermissionType2.PUBLIC,
                    onClick = {
                        if (feedTarget != null) {
                            // With a feed target, the click is reported through StoryEventReporter
                            // with the label "public", and groupId is not used.
                            StoryEventReporter.reportVisibilityPanelClick(feedTarget, "public")
                        } else {
                            // Without a feed target, the event carries the caller's groupId; this
                            // event name and the click_name labels must stay the same as in the
                            // other row's fallback so both options report in one shape.
                            AppLogEventBuilder.create("story_visibility_panel_click")
                            .putString("group_id", groupId)
                            .putString("click_name", "public")
                            .report()
                        }
                        onOptionSelected(PermissionType2.PUBLIC)
                    }
                )

                // 分隔线
                HorizontalDivider(
                    modifier = Modifier.padding(start = 16.dp),
                    thickness = 0.5.dp,
                    color = AppTheme.colors.divider
                )

                // 仅好友选项
                VisibilityOptionItem(
                    modifier = Modifier
                        .debugTestTag("visibility_friends_only_option")
                        .padding(horizontal = 16.dp),
                    iconRes = R.drawable.icon_setting_onlly_friends,
                    text = stringResource(R.string.home_visibility_friends_only),
                    selected = selectedOption == PermissionType2.FRIENDS_ONLY,
                    onClick = {
                        if (feedTarget != null) {
                            // The reported label is "only_friends", not the enum name
                            // FRIENDS_ONLY, so anything reading these events must expect this
                            // string.
                            StoryEventReporter.reportVisibilityPanelClick(feedTarget, "only_friends")
                        } else {
                            // Only click_name differs from the public row's fallback; a new option
                            // added to this card needs its own label here and in the
                            // StoryEventReporter call above.
                            AppLogEventBuilder.create("story_visibility_panel_click")
                            .putString("group_id", groupId)
                            .putString("click_name", "only_friends")
                            .report()
                        }
                        onOptionSelected(PermissionType2.FRIENDS_ONLY)
                    }
                )
            }
            // 底部空白
            Box(modifier = Modifier.height(26.dp))
        }
    }
}
