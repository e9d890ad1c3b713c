/*
 * Shows a 280dp-wide confirmation dialog for deleting a draft project, with a title, a warning and
 * two stacked buttons: delete and cancel. A popup_show analytics event is sent when the dialog
 * enters composition. Each button sends a popup_click event with its own click_name, then calls
 * its callback. A dismiss request from FullScreenDialog goes straight to onDismiss with no click
 * event. The private button composable gives both buttons the same size, shape, tag handling and
 * click wiring.
 */
package app.draft.widget

import analytics.AppLogEventBuilder
import app.compose2.debounceClick
import app.compose2.debugTestTag
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import compose.widget.FullScreenDialog
import kert.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Draft 删除确认弹窗。
 */
@Composable
fun DraftDeleteConfirmDialog(
    projectId: String = "",
    onDelete: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
) {
    // 弹窗展示日志
    LaunchedEffect(Unit) {
        // Keyed on Unit, so recomposition does not resend this event. It is sent again only if the
        // dialog leaves and re-enters composition, and a projectId changed while the dialog is
        // shown is not logged again.
        val event = AppLogEventBuilder.createEvent("popup_show")
        event.putString("popup_type", "delete_project")
        event.putString("project_id", projectId)
        event.send()
    }
    // onDismissRequest is separate from onCancel, so callers can tell a tap on cancel (logged)
    // from a dismiss request (not logged).
    FullScreenDialog(
        true,
        true,
        onDismissRequest = onDismiss,
    ) {
        // The button width follows from this value: 280dp minus the 16dp horizontal padding on
        // each side of the button column gives the 248dp used in the button.
        val cardWidth = 280.dp
        val spacing = 12.dp

        // clip comes before background so the background is cut to the 36dp rounded corners. In
        // the reverse order the corners would be square.
        Box(
            modifier = Modifier
                .width(cardWidth)
                .clip(RoundedCornerShape(36.dp))
                .background(AppTheme.colors.dialogBackground),
        ) {
            // Only bottom padding is set here, so the gap above the buttons comes from the title
            // block's 24dp vertical padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 标题和描述
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The title and warning use fixed sp sizes and theme colours. Only their text
                    // comes from string resources.
                    Text(
                        text = stringResource(HomeStringResIds.home_draft_delete_confirm),
                        color = AppTheme.colors.primaryText,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W600,
                    )
                    // The same 12dp spacing also separates the two buttons, keeping the vertical
                    // rhythm uniform.
                    Spacer(Modifier.height(spacing))
                    Text(
                        text = stringResource(HomeStringResIds.home_draft_delete_warning),
                        color = AppTheme.colors.secondaryText,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W400,
                    )
                }

                // 按钮区
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Delete
                    DraftDeleteDialogButton(
                        text = stringResource(HomeStringResIds.home_draft_delete_action),
                        color = AppTheme.colors.deleteTextColor,
                        testTag = "draft_delete_confirm_button",
                        onClick = {
                            // 点击日志后回调
                            val event = AppLogEventBuilder.createEvent("popup_click")
                            event.putString("popup_type", "delete_project")
                            event.putString("project_id", projectId)
                            event.putString("click_name", "delete")
                            event.send()
                            onDelete()
                        },
                    )
                    // Delete is placed above cancel, and both buttons share the 12dp gap defined
                    // at the top of the dialog content.
                    Spacer(Modifier.height(spacing))

                    // Cancel
                    DraftDeleteDialogButton(
                        text = stringResource(StringResIds.common_cancel),
                        color = AppTheme.colors.primaryText,
                        testTag = "draft_delete_cancel_button",
                        onClick = {
                            // 点击日志后回调
                            val event = AppLogEventBuilder.createEvent("popup_click")
                            event.putString("popup_type", "delete_project")
                            event.putString("project_id", projectId)
                            event.putString("click_name", "cancel")
                            event.send()
                            onCancel()
                        },
                    )
                }
            }
        }
    }
}

/** 弹窗按钮 */
@Composable
private fun DraftDeleteDialogButton(
    text: String,
    color: Color,
    testTag: String = "",
    onClick: () -> Unit,
) {
    // The fixed 248dp width matches the card's 280dp content area (280 − 2×16). The then(...) call
    // leaves the modifier chain unchanged when testTag is empty, so only tagged buttons get
    // debugTestTag. debounceClick is applied after clip and background, at the end of the chain.
    Box(
        modifier = Modifier
            .width(248.dp)
            .height(48.dp)
            .clip(RoundedCornerShape(26.dp))
            .background(AppTheme.colors.buttonBackground)
            .then(if (testTag.isNotEmpty()) Modifier.debugTestTag(testTag) else Modifier)
            .debounceClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The label colour is passed in by the caller, which lets the same button show the delete
        // colour for delete and primary text for cancel.
        Text(
            text = text,
            color = color,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
        )
    }
}
