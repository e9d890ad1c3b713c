/*
 * Picks one of two queue-wait dialogs and renders it through the shared overlay composables.
 * QueueDialog checks its inputs in a fixed order: a personal-generation type gets the normal
 * dialog, a fallback request with a non-empty message gets the two-button fallback dialog, and
 * anything else gets the normal dialog. Each dialog reports its first display through onShow with
 * a code (1 for the fallback dialog, 2 for the normal one). Its buttons call onAction with that
 * same code and an action string before the caller's own callback runs.
 */
package app.overlay.queue

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.callelor.moment.common.bean.wss.QueueDisplayType
import com.callelor.moment.home.R
import compose.widget.StandardDialogButton
import navigation.overlay.CommonHorizontalOverlayEx
import navigation.overlay.StandardVerticalOverLayEx
import kert.AppTheme
import com.callelor.moment.common.R as CommonR

/**
 * Holds only the companion's composables and declares no members of its own.
 */
abstract class QueueDialogs {
    companion object {
        // The first parameter is not read by the dialog.
        @Composable
        fun QueueDialog(
            time: Int,
            type: QueueDisplayType = QueueDisplayType.BURST_GENERATION,
            isEdit: Boolean = false,
            fallbackTime: Int = 0,
            message: String? = null,
            showFallback: Boolean = false,
            onConfirm: () -> Unit,
            onSwitch: () -> Unit = {},
            onShow: (Int) -> Unit = {},
            onAction: (Int, String) -> Unit = { _: Int, _: String -> },
            onDismiss: () -> Unit = onConfirm
        ) {
            // Branch order matters: a PERSONAL_GENERATION type wins even when showFallback is true
            // and a message is present, so such a call still shows the normal dialog.
            when {
                type == QueueDisplayType.PERSONAL_GENERATION -> {
                    // Time and isEdit are fixed here, but the normal dialog's content for this
                    // type never uses the formatted time, so the 0 does not reach the text.
                    QueueNormalDialog(
                        time = 0,
                        type = type,
                        isEdit = false,
                        onShow = { onShow(2) },
                        onConfirm = {
                            onAction(2, "wait")
                            onConfirm()
                        },
                        onDismiss = onDismiss
                    )
                }
                // A null or empty message falls through to the normal dialog even when
                // showFallback is true.
                showFallback && !message.isNullOrEmpty() -> {
                    // Cancel and outside dismissal both go to onWait, which logs "wait" with code
                    // 1 and then calls onDismiss; only the confirm button logs "change_model" and
                    // calls onSwitch.
                    QueueFallbackDialog(
                        time = fallbackTime,
                        message = message,
                        onShow = { onShow(1) },
                        onWait = {
                            onAction(1, "wait")
                            onDismiss()
                        },
                        onSwitch = {
                            onAction(1, "change_model")
                            onSwitch()
                        }
                    )
                }
                else -> {
                    // The minutes shown come from fallbackTime here as well. Dismissing calls the
                    // caller's onDismiss directly, so no "wait" action is logged on that path.
                    QueueNormalDialog(
                        time = fallbackTime,
                        type = type,
                        isEdit = isEdit,
                        onShow = { onShow(2) },
                        onConfirm = {
                            onAction(2, "wait")
                            onConfirm()
                        },
                        onDismiss = onDismiss
                    )
                }
            }
        }
        
        @Composable
        private fun QueueFallbackDialog(
            time: Int,
            message: String,
            onShow: () -> Unit = {},
            onWait: () -> Unit,
            onSwitch: () -> Unit
        ) {
            // Keyed on Unit, so onShow runs once when the dialog enters composition and not again
            // on recomposition; leaving and re-entering composition fires it again.
            LaunchedEffect(Unit) { onShow() }
            
            // The title string is formatted with the wait time in minutes.
            CommonHorizontalOverlayEx(
                title = stringResource(R.string.home_queue_fallback_title, time),
                message = AnnotatedString(message),
                cancelText = stringResource(R.string.home_queue_continue_waiting),
                cancelButton = StandardDialogButton.cancel().copy(
                    testTag = "queue_continue_waiting_button"
                ),
                confirmText = stringResource(R.string.home_queue_confirm_switch),
                confirmButton = StandardDialogButton.confirm().copy(
                    testTag = "queue_switch_model_button"
                ),
                onDismissAction = onWait,
                onCancel = onWait,
                onConfirm = onSwitch
            )
        }
        
        @Composable
        private fun QueueNormalDialog(
            time: Int,
            type: QueueDisplayType = QueueDisplayType.BURST_GENERATION,
            isEdit: Boolean = false,
            onShow: () -> Unit = {},
            onConfirm: () -> Unit,
            onDismiss: () -> Unit = onConfirm
        ) {
            LaunchedEffect(Unit) { onShow() }
            
            // Edit mode selects both the title here and the content string below.
            val title = if (isEdit) 
                stringResource(R.string.home_queue_edit_title) 
            else 
                stringResource(R.string.home_queue_generate_title)
            
            // Any value below 1, including 0 or a negative number, uses the under-a-minute text.
            // For example, time 5 gives the minutes string formatted with 5.
            val timeStr = if (time < 1) {
                stringResource(R.string.home_queue_time_under_1min)
            } else {
                stringResource(R.string.home_queue_time_minutes, time)
            }
            
            // The personal-generation check comes first, so that type ignores isEdit and the time
            // string.
            val content = when {
                type == QueueDisplayType.PERSONAL_GENERATION ->
                    stringResource(R.string.home_queue_personal_generate_content)
                isEdit ->
                    stringResource(R.string.home_queue_edit_content_v2, timeStr)
                else ->
                    stringResource(R.string.home_queue_generate_content_v2, timeStr)
            }
            
            val confirmLabel = stringResource(CommonR.string.common_got_it)
            
            // When no onDismiss is supplied, it defaults to onConfirm, so dismissing outside the
            // dialog behaves like pressing the confirm button.
            StandardVerticalOverLayEx(
                title = title,
                primaryButton = StandardDialogButton.confirm(
                    text = confirmLabel,
                    onClick = onConfirm
                ).copy(
                    testTag = "queue_confirm_button"
                ),
                onDismiss = onDismiss,
                content = {
                    Text(
                        text = content,
                        color = AppTheme.colors.text,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Start,
                        lineHeight = 20.sp
                    )
                }
            )
        }
    }
}
