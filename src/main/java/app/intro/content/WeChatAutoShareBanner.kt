/*
 * Shows a banner at the top of the screen for automatic WeChat sharing. It slides and fades in,
 * and it hides itself when the user taps cancel or the screen goes to the background. Two Compose
 * state flags, visible and dismissed, drive two float animations that set the row's vertical
 * offset and alpha. Both state holders go to WeChatAutoShareCoroutine once, on first composition.
 * Setting dismissed runs the exit animation, and its finish callback then calls onCancel.
 */
package app.intro.content

import analytics.Analytics
import android.view.WindowManager
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import compose.widget.FullScreenDialog
import app.account.AccountHelper
import app.compose2.debounceClick
import app.config.UiConfigReader
import app.creator.AutoShareStore
import app.shadow.commonShadow
import kert.AppTheme

/**
 * 微信自动分享流程的顶部弹窗
 *
 * 使用 FullScreenDialog 确保顶部弹窗不被键盘挤上天
 */
@Composable
fun WeChatAutoShareBanner(
    imageKey: String? = null,
    projectId: String = "",
    enterCreatorId: String = "",
    groupType: String = "0",
    onCancel: () -> Unit,
    onAutoShare: (() -> Unit)? = null,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // 驱动执行动画的变量
    val isVisibleState = remember { mutableStateOf(false) }
    // The holder is kept alongside the delegated var because WeChatAutoShareCoroutine takes the
    // MutableState objects themselves, so it can change the flags from outside this composable.
    var isVisible by isVisibleState
    // 弹窗是否已被关闭
    val isDismissedState = remember { mutableStateOf(false) }
    var isDismissed by isDismissedState
    
    // 关闭/条件不满足时，属性动画，顶部展示的整个
    val yOffset by animateFloatAsState(
        targetValue = when {
            // Dismissed takes priority, so the banner stays hidden even while the visible flag is
            // true. The value -100f is a translation in pixels, moving the row 100 px above its
            // laid-out place.
            isDismissed || !isVisible -> -100f
            else -> 0f
        }, animationSpec = tween(300), finishedListener = {
            if (isDismissed) {
                // The listener runs at the end of every offset animation, including the slide-in,
                // so the isDismissed check limits onCancel to the exit case.
                onCancel()
            }
        }
    )
    // Alpha uses the same condition and duration as the offset, so the fade and the slide run
    // together, but only the offset animation reports completion.
    val alpha by animateFloatAsState(
        // 在关闭/条件不满足时，执行 alpha 属性动画
        targetValue = if (isDismissed || !isVisible) 0f else 1f, animationSpec = tween(300)
    )
    
    // 画面切换到后台时自动关闭弹窗
    DisposableEffect(lifecycleOwner) {
        // Reaching ON_STOP closes the banner the same way a cancel tap does, but it records no
        // analytics event and no close count.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                if (!isDismissed) {
                    isDismissed = true
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        
        // Removing the observer when the owner changes or the banner leaves composition keeps an
        // old observer from writing into state that is no longer shown.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    
    // 自动触发分享
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once on entering composition and does not restart when
        // arguments change, so later values of projectId or onAutoShare never reach it.
        WeChatAutoShareCoroutine(
            projectId, enterCreatorId, groupType, onAutoShare, onCancel, isVisibleState, isDismissedState
        )
    }
    
    // 使用 FullScreenDialog，内部用 statusBarsPadding 定位
    FullScreenDialog(
        false,
        false,
        false,
        0f,
        // 键盘弹出时不调整弹窗位置
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // statusBarsPadding comes before graphicsLayer, so the resting position sits below the
            // status bar. The layer also comes before the shadow and background, so both of them
            // move and fade with the content.
            Row(
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(horizontal = 8.dp, vertical = 8.dp)
                    .graphicsLayer(
                        alpha = alpha,
                        translationY = yOffset,
                    ).commonShadow(
                        23.dp
                    ).background(
                        AppTheme.colors.surface,
                        RoundedCornerShape(23.dp),
                    ).padding(start = 12.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 左侧封面图
                AsyncImage(
                    model = imageKey.takeIf { !it.isNullOrBlank() }?.let {
                        // A null or blank key gives a null model, which leaves only the
                        // placeholder background in the 48 dp square.
                        OssUrlUtils.toDownloadUrl(it)
                    },
                    contentDescription = null,
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(
                            AppTheme.colors.placeholder,
                            RoundedCornerShape(12.dp),
                        ),
                    contentScale = ContentScale.Crop,
                )
                
                // 右侧文字内容
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(R.string.home_publish_wechat_auto_share),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                        color = AppTheme.colors.textPrimary,
                        lineHeight = 22.sp,
                    )
                }
                // cancel按钮
                Text(
                    text = stringResource(R.string.home_publish_cancel),
                    modifier = Modifier.debounceClick {
                        // This guard keeps repeated taps during the 300 ms exit animation from
                        // reporting or counting the close more than once.
                        if (!isDismissed) {
                            val event = Analytics.create("popup_click")
                            event.put("popup_type", "now_share_wechat")
                            event.put("project_id", projectId)

                            val localProjectId = ""
                            event.put("local_project_id", localProjectId)
                            event.put("enter_creator_id", enterCreatorId)
                            event.put("group_type", groupType)
                            event.put("click_name", "cancel")
                            event.report()
                            // 更新关闭计数
                            val closeCount = AutoShareStore.autoShareCloseCountKey(AccountHelper.currentUserId()).getValue() + 1
                            // The count is stored under the current user's key, so each account
                            // keeps its own total.
                            AutoShareStore.autoShareCloseCountKey(AccountHelper.currentUserId()).setValue(closeCount)
                            // 如果关闭次数 >= 关闭次数阈值（来自配置），设置禁用时间
                            val closeThreshold =
                                (UiConfigReader.getUiConfig()?.get("auto_share_close_threshold") as? Number)?.toInt() ?: 3
                            // Missing or non-numeric config values fall back to 3 and 7. With the
                            // defaults, the third cancel raises the count from 2 to 3 and sets the
                            // cooldown. Every later cancel renews it, since the count is not reset
                            // here.
                            if (closeCount >= closeThreshold) {
                                // 设置禁用时间：当前时间 + 禁用天数（来自配置）
                                val disableDays =
                                    (UiConfigReader.getUiConfig()?.get("auto_share_disable_days") as? Number)?.toInt() ?: 7
                                // For 7 days, 7 * 24 * 60 * 60 = 604,800 stays an Int, and
                                // multiplying by 1000L gives a Long of 604,800,000 ms.
                                val disableMs = disableDays * 24 * 60 * 60 * 1000L
                                AutoShareStore.autoShareCooldownUntilKey(AccountHelper.currentUserId())
                                    .setValue(System.currentTimeMillis() + disableMs)
                            }
                            // 手动关闭弹窗
                            isDismissed = true
                        }
                    }.background(
                        AppTheme.colors.buttonBackground,
                        RoundedCornerShape(20.dp),
                    ).padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                    color = AppTheme.colors.textPrimary,
                )
            }
        }
    }
}
