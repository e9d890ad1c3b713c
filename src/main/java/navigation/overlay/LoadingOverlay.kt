/*
 * Shows a centered loading box (spinner, title and an optional close icon) over a BaseOverlayEx
 * scrim, plus a wrapper that waits before showing it. DelayLoadingOverlay keeps a local flag that
 * a one-shot coroutine sets after the delay. Until then it composes nothing, so work that finishes
 * quickly never flashes the box. Dismissal goes to one onDismiss callback, which is handed to
 * BaseOverlayEx and also called by the close icon.
 */
package navigation.overlay

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.compose2.debounceClick
import app.swipe.anim.TransitionType

import com.callelor.moment.home.R

import compose.widget.LoadingIcon

import drawable.CommonIcons

import icons.closePainter

import kotlinx.coroutines.delay

import kert.AppTheme

/**
 * 延迟加载遮罩：在给定延迟后才显示 [LoadingOverlay]。
 *
 * 通过延迟显示可以：
 * - 快速完成时不出现 loading
 * - 耗时较长时再提示用户仍在处理
 */
@Composable
fun DelayLoadingOverlay(
    // 加载提示文字，默认为 home_loading_saving
    title: String = stringResource(R.string.home_loading_saving),
    // 是否显示关闭按钮，默认显示
    showClose: Boolean = true,
    // 内容 Shape 透明度（0f~1f），默认 0f（全透明）
    alpha: Float = 0f,
    // 关闭回调
    onDismiss: () -> Unit,
    // 延迟显示时间（毫秒），默认 250ms
    delayMillis: Long = 250L
) {
    // Held in remember, so the flag survives recomposition. It starts again at false, and the wait
    // restarts, if this composable leaves the composition and comes back.
    var showLoading by remember { mutableStateOf(false) }

    // 组合时启动一次延迟任务，到时后显示 loading
    LaunchedEffect(Unit) {
        // Keyed on Unit, the effect runs once per entry into composition, so a later change to
        // delayMillis does not restart the wait. If the caller removes the overlay first, the
        // coroutine is cancelled and the flag is never set. For example, with the default 250 ms,
        // a save that ends at 200 ms shows nothing.
        delay(delayMillis)
        // Nothing here sets the flag back to false, so hiding the overlay is up to the caller
        // removing this composable.
        showLoading = true
    }

    // Before the delay ends, this branch is skipped and no overlay content is composed at all.
    if (showLoading) {
        LoadingOverlay(
            title = title,
            showClose = showClose,
            alpha = alpha,
            onDismiss = onDismiss
        )
    }
}

/**
 * 简单加载遮罩组件：基于 BaseOverlayEx 展示背景框 + LoadingIcon + 文字，可选关闭按钮。
 *
 * @param title 加载提示文字，默认为 home_loading_saving
 * @param showClose 是否显示关闭按钮，默认 true
 * @param alpha 内容 Shape 透明度（0f~1f），默认 0f（全透明）
 * @param onDismiss 关闭回调
 */
@Composable
fun LoadingOverlay(
    // 加载提示文字，默认为 home_loading_saving
    title: String = stringResource(R.string.home_loading_saving),
    // 是否显示关闭按钮，默认显示
    showClose: Boolean = true,
    // 内容 Shape 透明度（0f~1f），默认 0f（全透明）
    alpha: Float = 0f,
    // 关闭回调
    onDismiss: () -> Unit,
) {
    // 使用 BaseOverlayEx，背景框与文案居中，但内容自身不占满全屏。
    BaseOverlayEx(
        false,
        false,
        false,
        scrimAlpha = alpha,  // 使用参数化透明度
        transition = TransitionType.FADE,
        alignment = Alignment.Center,
        onDismissAction = onDismiss,  // 关闭回调
    ) {
        // 背景框参数可根据设计稿调整
        val contentModifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colors.overlayBackground)
            // 内边距根据视觉效果微调
            .padding(horizontal = 16.dp, vertical = 12.dp)
            // 限制最大宽度，避免撑满屏幕
            .widthIn(min = 0.dp, max = 260.dp)

        // The content width is capped at 260 dp, which leaves 228 dp after the 16 dp horizontal
        // padding on each side. Removing the 24 dp spinner and the 24 dp close slot leaves 180 dp
        // for the text and its 8 dp start padding. Because the text uses weight(1f, fill = false),
        // it takes only the width it needs within that space, and longer titles wrap.
        androidx.compose.foundation.layout.Row(
            modifier = contentModifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The spinner has a fixed size of 24 dp, the same as the close slot, so both sides of
            // the text are balanced.
            LoadingIcon(
                size = 24.dp,
                tint = AppTheme.colors.overlayContent
            )

            // 文字与图标之间的间距，可根据设计稿调整
            Text(
                text = title,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1f, fill = false),
                color = AppTheme.colors.overlayContent,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500
            )
            
            // 关闭按钮，放在内容框内右侧，根据参数决定是否显示
            if (showClose) {
                // The close icon calls the same onDismiss that BaseOverlayEx receives. When
                // showClose is false, the Spacer in the else branch keeps the same 24 dp slot, so
                // the box width does not change.
                Image(
                    painter = CommonIcons.closePainter(),
                    contentDescription = "关闭",
                    modifier = Modifier
                        .size(24.dp)
                        .debounceClick(onClick = { onDismiss() }),
                    colorFilter = ColorFilter.tint(AppTheme.colors.overlayContent)
                )
            } else {
                // 占位空间，保持布局对称
                Spacer(modifier = Modifier.width(24.dp))
            }
        }
    }
}

/**
 * The preview uses showClose = false, so it shows the Spacer branch with the default title and
 * alpha 0f.
 */
@Preview
@Composable
private fun LoadingOverlayPreview() {
    LoadingOverlay(
        showClose = false,
        onDismiss = {}
    )
}
