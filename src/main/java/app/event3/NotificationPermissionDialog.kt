/*
 * Shows a notification-permission prompt as a bottom sheet inside a full-screen dialog and reports
 * its outcome to analytics. Entering composition records a popup show. The confirm button sets a
 * shared agree flag, calls onConfirm and logs an agree click. A disposal effect holding the same
 * flag logs a disagree click if the dialog leaves composition while the flag is still false. The
 * sheet follows downward drags at twice the finger distance and calls onDismiss past 200 dp; the
 * close button also calls onDismiss.
 */
package app.event3

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import analytics.AppLogEventBuilder
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import com.callelor.moment.common.R
import com.callelor.moment.common.utils.helper.ConfigHelper
import compose.widget.DialogButton
import compose.widget.FullScreenDialog
import compose.widget.StandardDialogButton
import drawable.CommonIcons
import kert.AppTheme
import kotlin.math.roundToInt

/**
 * 通用的通知权限说明弹窗
 */
@Composable
internal fun NotificationPermissionDialog(
    title: String,
    description: String,
    confirmText: String,
    showLikeImage: Boolean = false,
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {},
    scenario: TrackingEvent,
) {
    // Captured here so the drag handler, which runs outside the composable scope, can convert the
    // 200 dp dismiss threshold into pixels.
    val density = LocalDensity.current
    // Vertical sheet offset in pixels, never negative, with 0 as the resting position; it is read
    // only inside the offset lambda, so dragging moves the sheet without recomposing its content.
    val offsetYState = remember { mutableFloatStateOf(0.0f) }
    // Agree flag shared with PopupDismissEffect; it starts false and only the confirm button sets
    // it, which decides whether disposal logs a disagree click.
    val isAgreedState = remember { mutableStateOf(false) }
    // Keyed on Unit, so the show event is sent once each time the dialog enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        NotificationPermissionGuideTracker.trackPopupShow(scenario, title)
    }
    // The returned object's dispose runs when the dialog leaves composition; because it holds the
    // same isAgreedState, it sees the flag as it stands at removal time, not at creation.
    DisposableEffect(Unit) {
        PopupDismissEffect(
            scenario = scenario,
            title, isAgreedState
        )
    }
    // onDismiss is passed as the dialog's dismiss request handler, so this path, the close button
    // and the drag threshold all end in the same callback.
    FullScreenDialog(
        onDismissRequest = onDismiss,
        darkStatusBarIcons = true,
        lightNavigationBarIcons = true,
    ) {
        // Fills the dialog so the sheet can be anchored to the bottom edge, leaving the area above
        // it empty.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The sheet has full width and rounded top corners only, and is translated downward by
            // offsetYState while it is being dragged.
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .offset {
                        // Horizontal offset stays 0; the float offset is rounded to whole pixels,
                        // e.g. 137.6 becomes 138.
                        IntOffset(
                            x = 0,
                            y = offsetYState.floatValue.roundToInt()
                        )
                    }
                    .pointerInput(Unit) {
                        // Each drag step adds twice the finger movement and clamps at 0, so upward
                        // drags cannot lift the sheet above rest. Example: at density 2.75, 200 dp
                        // is 550 px, so about 275 px of finger travel crosses it. If a drag ends
                        // or is cancelled below that, the offset snaps back to 0.
                        detectVerticalDragGestures(
                            onDragEnd = { offsetYState.floatValue = 0.0f },
                            onDragCancel = { offsetYState.floatValue = 0.0f },
                            onVerticalDrag = { change: PointerInputChange, dragAmount: Float ->
                                change.consume()
                                val newOffset = (offsetYState.floatValue + dragAmount * 2.0f).coerceAtLeast(0.0f)
                                offsetYState.floatValue = newOffset
                                if (newOffset > with(density) { 200.dp.toPx() }) {
                                    // The threshold check runs on every drag step, so onDismiss is
                                    // invoked on each step whose offset exceeds 200 dp until the
                                    // gesture ends.
                                    onDismiss()
                                }
                            }
                        )
                    },
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                color = AppTheme.colors.background,
            ) {
                // navigationBarsPadding keeps the text and button above the navigation bar while
                // the sheet background still extends behind it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                ) {
                    // 图片区域 - 固定高度260dp，包括背景图和顶部元素
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(260.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // 背景图（填充整个topImage区域）
                        Image(
                            painter = painterResource(id = R.drawable.common_push_dialog_bg),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        // Overlays the close button row and the centred illustration on top of the
                        // 260 dp background image.
                        Column(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            // 关闭按钮区域
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 16.dp, end = 16.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // 关闭按钮容器
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .size(36.dp)
                                        .background(
                                            color = AppTheme.colors.closeButtonBackground,
                                            shape = CircleShape
                                        )
                                        .debugTestTag(
                                            tag = "notification_permission_close_button"
                                        )
                                        .debounceClick(onClick = {
                                            onDismiss()
                                        }),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The icon has no click handling of its own; taps go to the 36
                                    // dp circular container, which calls onDismiss and leaves the
                                    // agree flag false, so a removal that follows logs disagree.
                                    Icon(
                                        painter = painterResource(CommonIcons.commonClose),
                                        contentDescription = "关闭",
                                        modifier = Modifier.size(20.dp),
                                        tint = AppTheme.colors.closeIconTint
                                    )
                                }
                            }
                            // 插图居中
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 20.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // showLikeImage picks between the like and finish illustrations;
                                // every other part of the dialog is the same in both cases.
                                Image(
                                    painter = painterResource(
                                        id = if (showLikeImage) R.drawable.common_push_dialog_like
                                        else R.drawable.common_push_dialog_finish
                                    ),
                                    contentDescription = null,
                                    contentScale = ContentScale.FillWidth
                                )
                            }
                        }
                    }
                    // 文字和按钮区域
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 24.dp, end = 24.dp, top = 24.dp, bottom = 8.dp)
                    ) {
                        // 标题
                        Text(
                            text = title,
                            color = AppTheme.colors.textPrimary,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.W600,
                            textAlign = TextAlign.Start
                        )
                        // 描述文字
                        Text(
                            text = description,
                            modifier = Modifier
                                .padding(top = 12.dp, bottom = 30.dp)
                                .fillMaxWidth(),
                            color = AppTheme.colors.textPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Start
                        )
                        // 按钮
                        DialogButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(56.dp)
                                .debugTestTag(tag = "notification_permission_enable_button"),
                            button = StandardDialogButton(
                                text = confirmText,
                                textColor = AppTheme.colors.buttonTextColor,
                                pressedTextColor = AppTheme.colors.textPrimary,
                                backgroundColor = AppTheme.colors.buttonBackground,
                                pressedBackgroundColor = AppTheme.colors.buttonPressedBackground,
                                fontWeight = FontWeight.W600,
                                onClick = {
                                    isAgreedState.value = true
                                    onConfirm()
                                    AppLogEventBuilder.create("popup_click").apply {
                                        // Same event name and fields as the "disagree" branch in
                                        // PopupDismissEffect, so the two outcomes differ only by
                                        // click_name.
                                        putString("popup_type", "notification_custom")
                                        // popup_source carries the scenario's eventName, so agree
                                        // and disagree events can be grouped by the scenario that
                                        // opened the dialog.
                                        putString("popup_source", scenario.eventName)
                                        putString("click_name", "agree")
                                        // After the raw event, the guide tracker records the same
                                        // click with isOpen = true, the counterpart of the isOpen
                                        // = false call made on disposal.
                                        send()
                                    }
                                    NotificationPermissionGuideTracker.trackPopupClick(
                                        scenario, title,
                                        isOpen = true
                                    )
                                },
                            ),
                            shape = RoundedCornerShape(28.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Preview with a fixed title and button text; onDismiss and onConfirm keep their empty defaults.
 */
@Composable
@Preview
fun NotificationPermissionDialogPreview() {
    // The description is the home module's string resource, formatted with the app name from
    // ConfigHelper.
    NotificationPermissionDialog(
        title = "打开通知及时收到作品完成消息",
        description = stringResource(id = com.callelor.moment.home.R.string.home_notification_permission_desc, ConfigHelper.getAppName()),
        confirmText = "开启通知",
        scenario = TrackingEvent.AGENT_FIRST_MESSAGE,
    )
}
