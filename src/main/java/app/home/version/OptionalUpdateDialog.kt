/*
 * Shows an optional upgrade prompt as a centred vertical card inside a full-screen dialog, filled
 * from UpgradeData. The confirm button goes to onUpdateClick, while the cancel button, card
 * dismiss and outer dismiss all go to onCancelClick.
 */
package app.home.version

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.bean.upgrade.UpgradeData
import com.callelor.moment.home.HomeStrings as HomeStringResIds

import compose.widget.FullScreenDialog
import compose.widget.StandardDialogButton
import compose.widget.StandardVerticalDialog

import kert.AppTheme

/**
 * Holds no visibility state of its own, so the caller decides when it is shown and should stop
 * showing it after either callback.
 */
@Composable
fun OptionalUpdateDialog(
    data: UpgradeData,
    onUpdateClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    // onDismissRequest reuses onCancelClick, so dismissing outside the card counts the same as
    // pressing cancel.
    FullScreenDialog(
        true,
        true,
        false,
        0.6f,
        onDismissRequest = onCancelClick
    ) {
        // 弹窗卡片（内容居中显示）
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // takeIf turns an empty string into null, so null and "" both fall back to
            // home_upgrade_title_default; the content text follows the same rule.
            StandardVerticalDialog(
                title = data.title?.takeIf { it.isNotEmpty() }
                    ?: stringResource(HomeStringResIds.home_upgrade_title_default),
                content = {
                    val content = data.content?.takeIf { it.isNotEmpty() }
                        ?: stringResource(HomeStringResIds.home_upgrade_content_default)
                    Text(
                        text = content,
                        color = AppTheme.colors.textColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Start,
                        lineHeight = 20.sp,
                    )
                },
                primaryButton = StandardDialogButton.confirm(
                    text = stringResource(HomeStringResIds.home_upgrade_now),
                    onClick = onUpdateClick
                ),
                secondaryButton = StandardDialogButton.cancel(
                    text = stringResource(StringResIds.common_cancel),
                    onClick = onCancelClick
                ),
                onDismiss = onCancelClick
            )
        }
    }
}

/**
 * Uses a non-empty title and content, so it shows the server-text path rather than the defaults.
 */
@Preview
@Composable
fun OptionalUpdateDialogPreview() {
    // 构造测试数据
    val previewData = UpgradeData(
        title = "升级新版本",
        content = "版本重要更新，请升级到新版本获得顺畅体验。"
    )
    OptionalUpdateDialog(
        data = previewData,
        onUpdateClick = {},
        onCancelClick = {}
    )
}
