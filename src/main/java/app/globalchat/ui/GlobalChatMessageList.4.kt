package app.globalchat.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui.TypingText
import kert.AppTheme
import kotlinx.coroutines.delay
import message.Message2

@Composable
private fun GlobalChatThemeRoundedLoadingMore(
    isLoadingMore: Boolean,
    loadMoreError: String?,
    onRetryLoadMore: () -> Unit,
) {
    // With neither loading nor an error, nothing is emitted, so no padding is reserved.
    if (!isLoadingMore && loadMoreError == null) return

    AppTheme.colors

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (isLoadingMore) {
            Text(
                text = "Loading earlier…",
            )
        }
        if (loadMoreError != null) {
            Text(
                text = loadMoreError,
            )
            Text(
                text = "Tap to retry",
                modifier = Modifier.clickable(onClick = onRetryLoadMore),
            )
        }
    }
}

private val GlobalChatStructuredAiBubbleShape = RoundedCornerShape(32.dp)
private val ChatTextBubbleFontSize = 17.sp
private val ChatTextBubbleLineHeight = 26.sp

@Composable
private fun GlobalChatStructuredAiMessageItem(
    title: String,
    subtitle: String,
    body: String,
    typingKey: String,
    isStreaming: Boolean,
    isFinished: Boolean,
    onTick: () -> Unit,
    onFinished: () -> Unit,
) {
    val colors = AppTheme.colors
    val bubbleColor = colors.bubbleColor
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(GlobalChatStructuredAiBubbleShape)
                .background(bubbleColor)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Blank title and subtitle are left out entirely, so spacedBy adds no empty gap for
            // them.
            if (title.isNotBlank()) {
                Text(
                    text = title,
                    color = colors.textColor,
                    fontSize = ChatTextBubbleFontSize,
                    fontWeight = FontWeight.Normal,
                    lineHeight = ChatTextBubbleLineHeight,
                )
            }

            if (subtitle.isNotBlank()) {
                Text(
                    text = subtitle,
                    color = colors.textColor,
                    fontSize = ChatTextBubbleFontSize,
                    fontWeight = FontWeight.Medium,
                    lineHeight = ChatTextBubbleLineHeight,
                )
            }

            // The effect is keyed on typingKey, so recompositions do not restart the wait. Leaving
            // this branch cancels the timer before onFinished runs.
            if (body.isBlank() && !isStreaming && !isFinished) {
                // Nothing to show yet: report completion after a short wait
                LaunchedEffect(typingKey) {
                    delay(3000)
                    Log.i("GlobalChat", "notifyGlobalChat3sTimerFinished")
                    onFinished()
                }
            } else if (isStreaming || isFinished) {
                TypingText(
                    text = body,
                    key = typingKey,
                    shouldStartTyping = isStreaming,
                    isFinished = isFinished,
                    baseStyle = TextStyle(
                        color = colors.subtextColor,
                        fontSize = ChatTextBubbleFontSize,
                        fontWeight = FontWeight.Normal,
                        lineHeight = ChatTextBubbleLineHeight,
                    ),
                    contentColor = bubbleColor,
                    onTypingTick = onTick,
                    onFinished = onFinished,
                )
            } else {
                // Reached only with a non-blank body that is neither streaming nor finished, so it
                // is shown as static text with no typing effect.
                Text(
                    text = body,
                    color = colors.subtextColor,
                    fontSize = ChatTextBubbleFontSize,
                    fontWeight = FontWeight.Normal,
                    lineHeight = ChatTextBubbleLineHeight,
                )
            }
        }
    }
}

@Composable
private fun GlobalChatTextMessageItem(
    message: Message2.Text,
    key: String,
    isStreaming: Boolean,
    isFinished: Boolean,
    showActionLabel: Boolean,
    actionLabel: String?,
    shouldRevealAction: Boolean,
    highlightPart: String,
    bubbleRect: Rect?,
    onAction: (String, String) -> Unit,
    onSelect: (String) -> Boolean,
    onTick: () -> Unit,
    onFinished: () -> Unit,
) {
    // Only direction 2 gets the AI bubble and action button. Every other value renders as a user
    // bubble.
    if (message.direction == 2) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            AiTextBubble(
                message.content,
                key,
                isStreaming,
                isFinished,
                onTick,
                onFinished,
            )

            if (showActionLabel) {
                // A null or blank label shows no button even when showActionLabel is true.
                actionLabel?.takeIf { it.isNotBlank() }?.let { actionPart ->
                    GlobalChatQuickActionButtonWithTracking(
                        highlightPart,
                        actionPart,
                        shouldRevealAction,
                        bubbleRect,
                        Modifier.padding(top = 12.dp),
                        onAction,
                        { onSelect(actionPart) },
                    )
                }
            }
        }
    } else {
        // Fires once on entry and again only when key or content changes, not on every
        // recomposition.
        LaunchedEffect(key, message.content) {
            onTick()
        }
        UserTextBubble(message.content)
    }
}

private fun bubbleSelectionRect(
    list: List<Rect>,
    rect: Rect?,
): Rect? {
    // Returns the first rect in list order that passes, not the best match. rect must be non-null
    // whenever list is non-empty. An empty list returns null without reading rect.
    val filteredRect = list.firstOrNull { detectedRect ->
        val overlapTop = maxOf(detectedRect.top, rect!!.top)
        val overlapBottom = minOf(detectedRect.bottom, rect.bottom)
        val overlapHeight = overlapBottom - overlapTop
        if (overlapHeight <= 0f) {
            return@firstOrNull false
        }

        val rectHeight = rect.bottom - rect.top
        val detectedHeight = detectedRect.bottom - detectedRect.top
        // Overlap is measured against the shorter of the two heights, so a small bubble inside a
        // tall rect still matches. Example: rect 100..200 and candidate 180..400 overlap by 20 out
        // of the shorter height 100, giving 0.2, which is below 0.3 and rejected. The
        // positive-overlap check above guarantees both heights are positive here, so the division
        // is defined.
        overlapHeight / minOf(rectHeight, detectedHeight) >= 0.3f
    }
    return filteredRect
}
