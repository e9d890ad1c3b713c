/*
 * Draws a one-row notification-permission prompt: a bell with a red dot set in a small cut-out
 * ring, a one-line title, an enable pill and a close icon, with a thin divider underneath. It
 * records a shown event once when it enters composition. Clicks go through the two private
 * helpers, which record the click with an open or closed flag and only then call the caller's
 * callback.
 */
package notification.widget

import kert.AppTheme
import app.event3.NotificationPermissionGuideTracker
import drawable.CommonIcons
import app.compose2.debounceClick
import app.compose2.debugTestTag
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds

/**
 * The caller owns visibility. This composable keeps no dismissed state, so it stays on screen
 * until the caller stops composing it.
 */
@Composable
fun NotificationPermissionBanner(
    onClickEnable: () -> Unit,
    onClickClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // 小红点尺寸和位置：红点位于铃铛区域右上角，按中心到右/上边缘的距离定位
    val dotSize = 6.dp               // 小红点直径
    // This gives a ring gap of 1.5dp around the dot: the cut-out radius is 4.5dp and the dot
    // radius is 3dp.
    val cutoutSize = 9.dp            // 红点周围挖空圆的直径
    // The cut-out circle and the dot both use these insets, so the two centres line up only while
    // both boxes are 36dp wide.
    val dotInsetEnd = 11.dp          // 小红点中心距离右边缘的距离
    val dotInsetTop = 11.dp          // 小红点中心距离上边缘的距离
    // With 16dp horizontal padding, the fixed parts of the row take 36dp for the bell, 12dp after
    // the title, 28dp for the close icon with its padding, and the width of the pill. The title
    // gets what is left.
    val bannerHeight = 64.dp

    // The Unit key means this runs once each time the banner enters composition, not on every
    // recomposition. Removing the banner and showing it again records a second shown event.
    LaunchedEffect(Unit) {
        NotificationPermissionGuideTracker.trackBannerShown()
    }

    // The content is stacked vertically: first the 64dp clickable row, then a 0.3dp divider in the
    // theme divider colour.
    Column(
        modifier = modifier
            .debugTestTag("notification_dialog_view")
            .fillMaxWidth()
            .background(AppTheme.colors.bg0)
    ) {
                // 整行可点击，点击开启通知
                Row(
                    modifier = Modifier
                        .debugTestTag("notification_permission_banner_enable_button")
                        .fillMaxWidth()
                        .height(bannerHeight)
                        .debounceClick { onEnableClick(onClickEnable) }
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // ---------- 左侧铃铛 + 小红点 ----------
                    Box(
                        modifier = Modifier
                            .size(36.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // This box draws only the bell and the cut-out hole. The dot is a sibling
                        // drawn after it, so the Clear blend erases the bell pixels under the dot
                        // but never erases the dot.
                        Box(
                            modifier = Modifier
                                .size(36.dp)
                                .graphicsLayer { // 离屏合成：确保本层作为一个缓冲渲染，Clear 才能“擦”掉下方背景
                                    // Without an offscreen layer, Clear would also wipe the pixels
                                    // already drawn beneath the layer. Those pixels would not show
                                    // as the banner background.
                                    compositingStrategy = CompositingStrategy.Offscreen
                                }
                                .drawWithContent {
                                    // 先画内容
                                    drawContent()

                                    // 挖空圆参数
                                    val cutoutRadius = (cutoutSize.value / 2).dp.toPx()
                                    // For the 36dp box this puts the hole centre at x = 36 - 11 =
                                    // 25dp. That is inside the bell icon's 8–28dp span, so the
                                    // hole cuts into the bell's upper-right corner.
                                    val redCenterX = size.width - dotInsetEnd.toPx()
                                    // The hole centre sits at y = 11dp, inside the icon's vertical
                                    // span of 8dp to 28dp.
                                    val redCenterY = dotInsetTop.toPx()

                                    // 在红点中心挖掉一个比红点稍大的圆，透出下方背景，形成一圈缝隙
                                    drawCircle(
                                        color = Color.Transparent,
                                        radius = cutoutRadius,
                                        center = Offset(redCenterX, redCenterY),
                                        blendMode = BlendMode.Clear
                                    )
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // A 20dp icon centred in the 36dp box has an 8dp margin on each side.
                            Icon(
                                painter = painterResource(HomeDrawableIds.home_icon_user_notify),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = AppTheme.colors.ac2
                            )
                        }
                        // Offset example: 11 - 6/2 = 8dp. TopEnd alignment with x = -8dp and y =
                        // 8dp puts the 6dp dot's centre 11dp from the right and 11dp from the top.
                        // This matches the cut-out centre at (25dp, 11dp).
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .offset(x = -(dotInsetEnd - dotSize / 2), y = (dotInsetTop - dotSize / 2))
                                .size(dotSize)
                                .clip(CircleShape)
                                .background(AppTheme.colors.badge)

                        )
                    }

                    // 标题占据剩余宽度
                    Text(
                        text = stringResource(HomeStringIds.home_notification_banner_title),
                        modifier = Modifier.padding(end = 12.dp).weight(1f),
                        color = AppTheme.colors.ac2,
                        autoSize = TextAutoSize.StepBased(
                            minFontSize = 11.sp,
                            maxFontSize = 15.sp,
                        ),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                        softWrap = false,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        lineHeight = 23.sp
                    )

                    // 右侧 Enable 按钮
                    Box(
                        modifier = Modifier
                            .height(32.dp)
                            .clip(RoundedCornerShape(60))
                            .background(AppTheme.colors.buttonBackground)
                            .padding(start = 20.dp, top = 3.dp, end = 20.dp, bottom = 3.dp),
                        contentAlignment = Alignment.Center
                    ) {
                            // The pill has no click modifier of its own. A tap on it reaches the
                            // row's handler and is reported as an enable click.
                            Text(
                                text = stringResource(HomeStringIds.home_notification_banner_enable),
                                color = AppTheme.colors.ac2,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.W500,
                                lineHeight = 23.sp
                            )
                    }

                    // The title has weight(1f), which pushes this icon to the far right. It has
                    // its own click handler, which reports a close rather than an enable.
                    Icon(
                        painter = painterResource(CommonIcons.commonClose),
                        contentDescription = null,
                        tint = AppTheme.colors.iconSecondary,
                        modifier = Modifier
                            .debugTestTag("notification_permission_banner_close_button")
                            .padding(start = 12.dp)
                            .size(16.dp).debounceClick { onCloseClick(onClickClose) }
                    )
                }

        // 分隔线
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.3.dp)
                .background(AppTheme.colors.divider)
        )
    }
}

/**
 * This helper is shared by the whole row, which includes the pill.
 */
private fun onEnableClick(onClickEnable: () -> Unit) {
    // The event is recorded before the callback, so it is logged even if the callback throws or
    // leaves the screen.
    NotificationPermissionGuideTracker.trackBannerClick(isOpen = true)
    onClickEnable()
}

/**
 * This is called only from the close icon's click handler.
 */
private fun onCloseClick(onClickClose: () -> Unit) {
    // The false flag separates a dismissal from an enable click in the same tracking event.
    NotificationPermissionGuideTracker.trackBannerClick(isOpen = false)
    onClickClose()
}
