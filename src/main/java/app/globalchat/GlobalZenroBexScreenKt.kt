package app.globalchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import widget.DialogButton
import compose.widget.StandardDialogButton
import kert.AppTheme

private const val GLOBAL_CHAT_ART_STYLE_VISIBLE_COUNT = 7

private const val GLOBAL_CHAT_ART_STYLE_VISIBLE_COUNT_WITH_ADD = 6

private const val GLOBAL_CHAT_CONTINUE_EDIT_STORY_DESCRIPTION_TEXT = "编辑故事描述"

private const val VISUAL_BACKGROUND_GRADIENT_END: Float = 1f

private const val VISUAL_BACKGROUND_GRADIENT_FULL: Float = 0.3f

private const val VISUAL_BACKGROUND_GRADIENT_MID: Float = 0.15f

private const val VISUAL_BACKGROUND_GRADIENT_START: Float = 0f

private const val VISUAL_BACKGROUND_WHITE_OVERLAY_FULL_PROGRESS: Float = 0.3f

private const val VISUAL_BACKGROUND_WHITE_OVERLAY_MIN_ALPHA: Float = 0.1f

@Composable
private fun GlobalChatContinueEditStoryDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Back press and outside taps are both turned off, so onDismissRequest never fires from them.
    // The dialog stays up until the caller reacts to Cancel or Confirm and stops showing it.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        // The width is fixed at 280dp while the height follows the content, so a long title wraps
        // and makes the card taller rather than wider.
        Card(
            modifier = Modifier
                .width(280.dp)
                .wrapContentHeight(),
            shape = RoundedCornerShape(36.dp),
            colors = CardDefaults.cardColors(
                containerColor = AppTheme.colors.containerColor
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // Only bottom padding is set here because the title's own 24dp vertical padding
            // provides the gap at the top.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(HomeStringResIds.home_global_chat_continue_edit_story_title),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 24.dp),
                    color = AppTheme.colors.textColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Start,
                    lineHeight = 24.sp
                )
                // The row is a fixed 48dp and the buttons use fillMaxHeight, so both are exactly
                // 48dp tall. Their 26dp corner radius is more than half that height.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .height(48.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both buttons take weight(1f), so they share the row width equally after the
                    // 12dp gap. On the 280dp card with 16dp side padding, each is (280 - 32 - 12)
                    // / 2 = 118dp wide.
                    DialogButton(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f),
                        button = StandardDialogButton.cancelButton(
                            text = stringResource(StringResIds.common_cancel),
                            onClick = onDismiss,
                        ),
                        containerShape = RoundedCornerShape(26.dp),
                    )
                    DialogButton(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f),
                        button = StandardDialogButton.confirmButton(
                            text = stringResource(HomeStringResIds.home_edit_desc),
                            onClick = onConfirm,
                        ),
                        containerShape = RoundedCornerShape(26.dp),
                    )
                }
            }
        }
    }
}
