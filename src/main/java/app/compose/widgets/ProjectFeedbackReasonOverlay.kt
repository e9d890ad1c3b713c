package app.compose.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.swipe.anim.TransitionType
import navigation.overlay.BaseOverlayEx

/**
 * Hosts ProjectFeedbackReasonContent for one project in a bottom-aligned overlay that slides in
 * from the bottom. darkTransparency dims what lies behind it; loadCoverImage shows the project's
 * cover above the reasons. A blank free-text reason reaches onSubmit as null.
 */
@Composable
fun ProjectFeedbackReasonOverlay(
    imageUrl: String?,
    darkTransparency: Boolean,
    loadCoverImage: Boolean,
    onSubmit: (feedbackReasons: List<String>, inputReason: String?) -> Unit,
    onDismiss: () -> Unit,
) {
    BaseOverlayEx(
        true,
        true,
        dismissible = true,
        scrimAlpha = if (darkTransparency) 0.45f else 0f,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = onDismiss,
    ) {
        Column {
            if (loadCoverImage && imageUrl != null) {
                FeedbackCoverImage(
                    imageUrl = imageUrl,
                    modifier = Modifier.padding(start = 24.dp, bottom = 12.dp).size(width = 90.dp, height = 120.dp),
                    imageShape = 12.dp,
                )
            }
            ProjectFeedbackReasonContent(null, null, true, true, { reasons, inputReason ->
                onSubmit(reasons, inputReason.takeIf { it.isNotBlank() })
            }, onDismiss)
        }
    }
}
