package app.globalchat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zendario.form.Identifiable
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import com.callelor.moment.home.HomeDrawableIds

private val GlobalChatQuickActionButtonShape = RoundedCornerShape(18.dp)

/**
 * Scrolls the chat for the current response. Once a finished response is anchored to a message, it
 * keeps that position instead of scrolling again.
 */
private suspend fun scrollWithResponseAnchorLock(
    currentResponseId: State<String?>,
    isStreaming: State<Boolean>,
    messages: State<List<Identifiable>>,
    lastScrolledId: MutableState<String>,
    pendingId: MutableState<String>,
    anchorMessageId: MutableState<String>,
    anchorState: State<ResponseScrollAnchor?>,
    listState: LazyListState,
    isAtBottom: MutableState<Boolean>,
    scrollAction: suspend () -> Unit,
) {
    val responseId = currentResponseId.value
    // Each response id is acted on at most once; after it is recorded as scrolled, repeat calls do
    // nothing.
    if (lastScrolledIdValue(lastScrolledId) == responseId) return

    // While streaming, the list always follows the response and no anchor is locked.
    if (isStreaming.value) {
        scrollAction()
        return
    }

    // Skip when this response is already anchored to a message that is still in the list.
    val hasLockedThisResponse =
        pendingIdValue(pendingId) == responseId &&
            anchorMessageIdValue(anchorMessageId) != null &&
            messages.value.any { message -> message.id == anchorMessageIdValue(anchorMessageId) }
    if (hasLockedThisResponse) return

    // Try to lock the anchor before scrolling; when the lock succeeds, the list is left where it
    // is and no scroll runs.
    if (lockCurrentResponseAnchorIfNeeded(
            anchorState = anchorState,
            currentResponseId = currentResponseId,
            isStreaming = isStreaming,
            messages = messages,
            listState = listState,
            lastScrolledId = lastScrolledId,
            pendingId = pendingId,
            anchorMessageId = anchorMessageId,
            isAtBottom = isAtBottom,
        )
    ) {
        return
    }

    scrollAction()

    // Second lock attempt after the scroll, for when the first one did not lock. Its result is
    // ignored because nothing follows.
    lockCurrentResponseAnchorIfNeeded(
        anchorState = anchorState,
        currentResponseId = currentResponseId,
        isStreaming = isStreaming,
        messages = messages,
        listState = listState,
        lastScrolledId = lastScrolledId,
        pendingId = pendingId,
        anchorMessageId = anchorMessageId,
        isAtBottom = isAtBottom,
    )
}

@Composable
private fun GlobalChatQuickActionButton(
    text: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .debugTestTag("story_waiting_reaction_generate_button")
            .clip(GlobalChatQuickActionButtonShape)
            .border(0.5.dp, AppTheme.colors.border, GlobalChatQuickActionButtonShape)
            .then(
                if (enabled) {
                    // A disabled button gets no click handler but looks the same.
                    Modifier.debounceClick(onClick = { onClick() })
                } else {
                    Modifier
                },
            )
            .padding(start = 10.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 20dp-tall box sets the icon slot's height, 4dp more than the 16dp icon.
        Box(
            modifier = Modifier.size(width = 16.dp, height = 20.dp),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(HomeDrawableIds.home_icon_global_chat_quick_action_sparkle),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
        }
        Text(
            text = text,
            color = AppTheme.colors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
