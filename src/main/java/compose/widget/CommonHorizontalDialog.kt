/*
 * Renders a centered confirmation card with a title, an optional message and, at the bottom, a
 * cancel button and a confirm button of equal width side by side. The caller's flags and callbacks
 * pass to FullScreenDialog, which hosts a full-screen Box that holds a fixed-width card. The same
 * onCancel handler serves the dialog's dismiss request, the background tap and the cancel button,
 * so every way of closing except confirm ends in one callback. A preview renders the dialog with
 * only a long title.
 */
package compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.shadow.commonShadow
import kert.AppTheme
import com.callelor.moment.common.StringResIds

/**
 * 通用横向按钮中心对话框
 * 按钮在底部横向排布。
 */
@Composable
fun CommonHorizontalDialog(
    title: String,
    message: AnnotatedString? = null,
    cancelText: String = stringResource(StringResIds.common_cancel),
    cancelButton: StandardDialogButton = StandardDialogButton.cancel(),
    confirmText: String = stringResource(StringResIds.common_confirm),
    confirmButton: StandardDialogButton = StandardDialogButton.confirm(),
    dismissOnBackPress: Boolean = false,
    isDismissible: Boolean = false,
    animStyle: Int = 0,
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {},
) {
    // One value serves as both the shadow radius and the corner radius, so the shadow follows the
    // card's rounded outline; Dp(dialogRadius) and dialogRadius.dp give the same 36dp.
    val dialogRadius: Float = 36f
    // Horizontal inset for the title and message, so text in the 280dp card gets 280 − 2×20 =
    // 240dp of width.
    val contentPadding: Dp = 20.dp

    // Back press and outside taps dismiss the dialog only when their flags are true; with the
    // defaults, only the two buttons can close it.
    FullScreenDialog(
        dismissOnBackPress = dismissOnBackPress,
        dismissOnClickOutside = isDismissible,
        windowAnimations = animStyle,
        onDismissRequest = onCancel,
    ) {
        // Fills the screen behind the card; its click handler is enabled only when isDismissible
        // is true, and it then calls onCancel.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .debounceClick(enabled = isDismissible, onClick = onCancel),
            contentAlignment = Alignment.TopStart
        )
        {

            // Fixed at 280dp wide and centered, with height set by the text, so a long title makes
            // the card taller rather than wider.
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(280.dp)
                    .wrapContentHeight()
                    .debugTestTag("common_center_dialog_container")
                    .commonShadow(radius = Dp(dialogRadius))
                    .background(
                        color = AppTheme.colors.surface,
                        shape = RoundedCornerShape(dialogRadius.dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The text block has 24dp of vertical padding; the button row below adds only a
                // bottom padding, so this 24dp also acts as the gap between the text and the
                // buttons.
                Column(
                    modifier = Modifier
                        .padding(horizontal = contentPadding, vertical = 24.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W600,
                        color = AppTheme.colors.onSurface,
                        textAlign = TextAlign.Start
                    )
                    // A null or empty message draws nothing, and its 12dp top padding is skipped
                    // with it, leaving the title directly above the buttons.
                    message?.takeIf { it.isNotEmpty() }?.let { messageText ->
                        Text(
                            text = messageText,
                            modifier = Modifier
                                .padding(top = 12.dp)
                                .fillMaxWidth(),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W400,
                            color = AppTheme.colors.onSurfaceVariant,
                            textAlign = TextAlign.Start
                        )
                    }
                }
                // 26dp is more than half of the row's 48dp height.
                val buttonRadius: Float = 26f
                // Each button gets weight 1f, so they split the width evenly: (280 − 12 − 12 − 12)
                // / 2 = 122dp each.
                Row(
                    modifier = Modifier
                        .padding(start = 12.dp, end = 12.dp, bottom = 16.dp)
                        .fillMaxWidth()
                        .height(48.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // copy keeps the caller's button style and replaces only the label and click
                    // handler; if the button has no testTag, a fixed tag is used instead.
                    DialogButton(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .debugTestTag(cancelButton.testTag ?: "dialog_secondary_button"),
                        button = cancelButton.copy(
                            text = cancelText,
                            onClick = { onCancel() }
                        ),
                        shape = RoundedCornerShape(buttonRadius.dp)
                    )
                    // Same construction as the cancel button, wired to onConfirm, with its own
                    // fixed tag as the fallback.
                    DialogButton(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .debugTestTag(confirmButton.testTag ?: "dialog_primary_button"),
                        button = confirmButton.copy(
                            text = confirmText,
                            onClick = { onConfirm() }
                        ),
                        shape = RoundedCornerShape(buttonRadius.dp)
                    )
                }
            }

        }
    }
}

@Preview
@Composable
fun CommonHorizontalDialogPreview() {
    // Passes only a title, so the message is null, and the text wraps within the 240dp text width.
    CommonHorizontalDialog(
        "确认删除作品?确认删除作品?确认删除作品?确认删除作品?确认删除作品?确认删除作品?确认删除作品?确认删除作品?"
    )
}
