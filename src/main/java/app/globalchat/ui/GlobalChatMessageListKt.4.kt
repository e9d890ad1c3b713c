package app.globalchat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.shadow.commonShadow
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme

@Composable
internal fun GlobalChatQuickActionButtonWithTracking(
    messageId: String,
    buttonKey: String,
    isShowing: Boolean,
    anchorBounds: Rect?,
    modifier: Modifier = Modifier,
    onTriggered: (String, String) -> Unit,
    onClick: () -> Unit
) {
    // Keyed on message and button, so a new pair starts unreported while recomposition keeps an
    // already reported pair from firing again.
    val consumedState = remember(messageId, buttonKey) { mutableStateOf(false) }
    GlobalChatQuickActionButton(
        buttonKey,
        isShowing,
        // Reports the button once, the first time it lies within the anchor bounds.
        modifier.onGloballyPositioned { coordinates ->
            val bounds = anchorBounds ?: return@onGloballyPositioned
            // Position callbacks repeat on every layout pass and scroll, so this flag keeps the
            // report to one per key pair. A null anchor returns earlier without setting it, so
            // reporting can still happen once bounds arrive.
            if (consumedState.value) return@onGloballyPositioned
            if (intersects(coordinates.boundsInWindow(), bounds)) {
                // Set before the callback, so a later position pass cannot report this pair twice.
                consumedState.value = true
                onTriggered(messageId, buttonKey)
            }
        },
        onClick
    )
}

@Composable
private fun GlobalChatScrollToBottomButton(
    modifier: Modifier = Modifier,
    debounceEnabled: Boolean = true,
    onClick: () -> Unit
) {
    // The 44dp outer box is the click area; the visible circle inside is only 36dp.
    Box(
        modifier = modifier
            .debugTestTag("story_message_scroll_to_bottom_button")
            .size(44.dp)
            .debounceClick(enabled = debounceEnabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .commonShadow(
                    CircleShape,
                    AppTheme.colors.shadowColor,
                    0.dp,
                    32.dp
                )
                .background(
                    color = AppTheme.colors.backgroundColor,
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(HomeDrawableIds.home_icon_global_chat_scroll_bottom),
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = AppTheme.colors.iconColor
            )
        }
    }
}
