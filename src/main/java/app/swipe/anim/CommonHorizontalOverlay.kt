package app.swipe.anim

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kert.AppTheme
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.shadow.commonShadow
import com.callelor.moment.common.StringResIds
import compose.widget.DialogButton
import compose.widget.StandardDialogButton

/**
 * Common dialog with customizable title, message and buttons
 * @param title Dialog title
 * @param message Optional dialog message
 * @param cancelText Text for cancel button
 * @param cancelButton Button spec for cancel button
 * @param confirmText Text for confirm button
 * @param confirmButton Button spec for confirm button
 * @param isVisible Whether the dialog is visible
 * @param isDismissible Whether the dialog can be dismissed by clicking outside
 * @param transitionType Transition used to show and hide the overlay
 * @param onCancel Callback for cancel button and for clicks on the background
 * @param onConfirm Callback for confirm button
 * @param onDismissAction Callback when dialog is dismissed
 */
@Composable
fun CommonHorizontalOverlay(
    title: String,
    message: AnnotatedString? = null,
    cancelText: String = stringResource(StringResIds.common_cancel),
    cancelButton: StandardDialogButton = StandardDialogButton.cancel(),
    confirmText: String = stringResource(StringResIds.common_confirm),
    confirmButton: StandardDialogButton = StandardDialogButton.confirm(),

    isVisible: Boolean = false,
    isDismissible: Boolean = false,
    transitionType: TransitionType = TransitionType.FADE,
    scrimAlpha: Float = 0.45f,
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onDismissAction: () -> Unit,
) {
    // Visibility, dismissal and the enter/exit transition are handed to BaseOverlay. This function
    // passes onDismissAction only as onDismissRequest and never calls it directly.
    BaseOverlay(
        isVisible = isVisible,
        clickable = isDismissible,
        onDismissAction = onDismissAction,
        transitionType = transitionType,
        scrimAlpha = scrimAlpha,
    ) {
        // Full-screen layer behind the card. When isDismissible is false its click is disabled.
        // When true, a tap calls onCancel, the same callback as the cancel button, not
        // onDismissAction. The card is 280dp wide, so the button row gets 280 - 24 padding - 12
        // spacing = 244dp, split by equal weights into two 122dp buttons.
        Box(
            modifier = Modifier.debugTestTag("common_center_dialog_background").fillMaxSize().debounceClick(
                enabled = isDismissible,
                onClick = onCancel
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // Dialog content - not scrollable
            Column(
                modifier = Modifier.debugTestTag("common_center_dialog_container")
                    .align(Alignment.Center) // Center the dialog within the background
                    .width(280.dp) // 280dp fixed width
                    .wrapContentHeight()
                    .commonShadow(radius = 36.dp)
                    .background(
                        AppTheme.colors.cardBackground, shape = RoundedCornerShape(36.dp)
                    )
            ) {
                // Non-scrollable content directly in a Column
                Column(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 24.dp)
                        .fillMaxWidth(), verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,// Align children to the start
                ) {
                    // With 20dp padding on each side the title gets 240dp of width. No line limit
                    // is set, so long titles wrap and the card grows through wrapContentHeight.
                    Text(
                        text = title,
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colors.titleColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W600,
                        textAlign = TextAlign.Start // Explicitly set for clarity
                    )

                    // AnnotatedString is a CharSequence, so both a null and an empty message skip
                    // this block and leave no bare 12dp gap under the title. The check also
                    // smart-casts message to non-null for the Text below.
                    if (!message.isNullOrEmpty()) {
                        // The 12dp top padding separates the message from the title and is only
                        // applied when a message is shown.
                        Text(
                            text = message,
                            modifier = Modifier.padding(top = 12.dp).fillMaxWidth(),
                            color = AppTheme.colors.messageColor,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Start // Explicitly set for clarity
                        )
                    }
                }

                // Fixed button section
                Row(
                    modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 16.dp)
                        .fillMaxWidth()
                        .height(48.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically // 垂直居中按钮
                ) {
                    // 创建取消按钮
                    DialogButton(
                        modifier = Modifier.debugTestTag(cancelButton.testTag ?: "dialog_secondary_button")
                            .fillMaxHeight().weight(1f), // 使用fillMaxHeight填充Row高度
                        button = cancelButton.copy(text = cancelText,
                            onClick = { onCancel() }),
                        shape = RoundedCornerShape(26.dp)
                    )

                    // 创建确认按钮
                    DialogButton(
                        modifier = Modifier.debugTestTag(confirmButton.testTag ?: "dialog_primary_button")
                            .fillMaxHeight().weight(1f), // 使用fillMaxHeight填充Row高度
                        button = confirmButton.copy(text = confirmText,
                            onClick = { onConfirm() }),
                        shape = RoundedCornerShape(26.dp)
                    )
                }
            }
        }
    }
}
