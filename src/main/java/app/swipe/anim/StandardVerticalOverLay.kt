package app.swipe.anim

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import compose.widget.StandardDialogButton
import compose.widget.StandardVerticalDialogCard

/**
 * Overlay form of [compose.widget.StandardVerticalDialog]: the same card shown over a scrim
 * through [BaseOverlay]. The back key closes it; a scrim tap closes it only when [dismissible]
 * is true. [onDismiss] runs once the exit animation has finished.
 */
@Composable
fun StandardVerticalOverLay(
    modifier: Modifier = Modifier,
    containerColor: Color,
    title: String,
    titleColor: Color,
    content: (@Composable () -> Unit)? = null,
    primaryButton: StandardDialogButton,
    secondaryButton: StandardDialogButton? = null,
    onDismiss: () -> Unit = {},
    dismissible: Boolean = false,
) {
    BaseOverlay(
        clickable = dismissible,
        onDismissAction = onDismiss,
    ) {
        StandardVerticalDialogCard(modifier, containerColor, title, titleColor, content, primaryButton, secondaryButton)
    }
}
