/*
 * Shows a two-button confirmation dialog for deleting a character image, with localized title,
 * message and button texts and a test tag on each button. Cancel calls onDismiss and confirm calls
 * onConfirm.
 */
package mdis

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.callelor.moment.home.R
import compose.widget.CommonHorizontalDialog
import compose.widget.StandardDialogButton
import com.callelor.moment.common.R as CommonR

@Composable
fun DeleteImageConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onShown: (() -> Unit)? = null,
) {
    // Keyed on Unit, so onShown runs once when the dialog enters composition, not on each
    // recomposition; a null onShown does nothing.
    LaunchedEffect(Unit) {
        onShown?.invoke()
    }
    CommonHorizontalDialog(
        title = stringResource(R.string.home_ai_delete_role_image_title),
        message = AnnotatedString(stringResource(R.string.home_ai_delete_role_image_desc)),
        cancelText = stringResource(CommonR.string.common_cancel),
        confirmText = stringResource(R.string.home_ai_delete_confirm_text),
        onCancel = onDismiss,
        cancelButton = StandardDialogButton.cancel().copy(testTag = "story_character_edit_delete_cancel_button"),
        confirmButton = StandardDialogButton.confirm().copy(
            testTag = "story_character_edit_delete_confirm_button"
        ),
        dismissOnBackPress = true,
        isDismissible = true,
        onConfirm = onConfirm,
    )
}
