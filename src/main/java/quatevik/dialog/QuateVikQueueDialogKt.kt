/*
 * Tells the user that style generation is queued, shows the estimated wait in minutes and suggests
 * generating in the background. Both the single acknowledge button and dismissal call onDismiss.
 */
package quatevik.dialog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.dispatch.StringFormatter
import kert.AppTheme
import compose.widget.StandardDialogButton
import compose.widget.StandardVerticalDialog

@Composable
fun QuateVikQueueDialog(minutes: Int, onDismiss: () -> Unit) {
    // Any value below 1, including 0 or a negative number, reads as under one minute; for example
    // 0 gives 不到1分钟 and 5 gives 5分钟.
    val timeStr = if (minutes < 1) "不到1分钟" else "${minutes}分钟"
    val message = StringFormatter.concat("目前人数较多，生成画风需要等待。预计等待", timeStr, "。你可点击后台生成，完成后我们将会通知你～")

    StandardVerticalDialog(
        title = "排队生成画风中",
        content = { renderQueueMessage(message) },
        primaryButton = StandardDialogButton.confirm(
            text = "知道了",
            onClick = onDismiss
        ).copy(
            testTag = "custom_style_queue_confirm_button"
        ),
        onDismiss = onDismiss
    )
}

@Composable
private fun renderQueueMessage(message: String) {
    Text(
        text = message,
        color = AppTheme.colors.bodyTextColor,
        fontSize = 15.sp,
        textAlign = TextAlign.Start,
        lineHeight = 20.sp
    )
}
