/*
 * Shows a centered, rounded pill that holds a spinning loading icon, an optional message and an
 * optional close icon, all inside a FullScreenDialog. The message and the closable flag decide
 * which children appear in the row. The close icon is the only place this code calls onDismiss, so
 * a caller with closable set to false must remove the dialog on its own, for example by no longer
 * composing it.
 */
package compose.widget

import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.callelor.moment.common.StringResIds
import drawable.CommonIcons
import icons.closePainter
import kert.AppTheme

@Deprecated("使用 LoadingOverlay 替代，避免 FullScreenDialog 导致的路由动画和预测性返回问题")
@Composable
fun LoadingDialog(
    message: String = stringResource(StringResIds.common_saving),
    closable: Boolean = true,
    dimAmount: Float = 0f,
    onDismiss:() -> Unit
) {
    // A message of only whitespace counts as empty, so it shows neither the text nor the balancing
    // spacer.
    val hasText = message.isNotBlank()
    // The dismiss request is an empty lambda and back press and outside taps are turned off, so
    // none of these reach onDismiss.
    FullScreenDialog(
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        decorFitsSystemWindows = true,
        dimAmount = dimAmount,
        onDismissRequest = {},
        gravity = Gravity.CENTER,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // clip comes before background so the fill is cut to the 16dp corners, and widthIn
            // caps the whole pill at 260dp, padding included.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(color = AppTheme.colors.submitRoleName)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .widthIn(min = 0.dp, max = 260.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                LoadingIcon(
                    tint = AppTheme.colors.renderOwnerContent,
                    size = 24.dp
                )
                if (hasText) {
                    // weight with fill set to false lets a long message shrink and wrap inside the
                    // 260dp cap, so the close icon stays in view instead of being pushed out.
                    Text(
                        text = message,
                        modifier = Modifier.padding(start = 8.dp).weight(1f, fill = false),
                        color = AppTheme.colors.renderOwnerContent,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,

                    )
                }
                // With closable true, tapping the icon calls onDismiss through debounceClick.
                if (closable) {
                    Image(
                        painter = CommonIcons.closePainter(),
                        contentDescription = stringResource(StringResIds.common_close),
                        modifier = Modifier.size(24.dp).debounceClick(onClick = { onDismiss() }),
                        colorFilter = ColorFilter.tint(color = AppTheme.colors.renderOwnerContent)
                    )
                } else if (hasText) {
                    // With text but no close icon, this 24dp gap matches the 24dp loading icon on
                    // the left, so the message sits visually centered.
                    Spacer(modifier = Modifier.width(24.dp))
                }
            }
        }
    }
}

@Composable
@Preview
fun LoadingDialogPreview() {
    // Shows the non-closable variant with the default saving message.
    LoadingDialog(closable = false) {  }
}
