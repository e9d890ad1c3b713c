package app.globalchat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zendario.form.AiChatCardMessage
import app.chat.ui.TypingText
import app.home.rive.ImageGenCostItem
import app.home.rive.RiveAnimationItem
import kert.AppTheme
import message.Message2

private const val LOAD_MORE_PRELOAD_OFFSET = 1

private val ChatTextBubbleMaxWidth = 332.dp
private val ChatTextBubbleShape = RoundedCornerShape(24.dp)
private val GlobalChatQuickActionButtonShape = RoundedCornerShape(18.dp)
private val GlobalChatStructuredAiBubbleShape = RoundedCornerShape(32.dp)
private val ChatTextBubbleHorizontalPadding = 16.dp
private val ChatTextBubbleVerticalPadding = 12.dp
private val ChatTextBubbleFontSize = 17.sp
private val ChatTextBubbleLineHeight = 26.sp

private val ResponseScrollStopSourceActions =
    setOf(
        114,
        103,
        123,
    )

@Composable
private fun AiChatCardMessageItem(
    message: AiChatCardMessage,
    title: String?,
    isUser: Boolean,
    isLoading: Boolean,
    isCompact: Boolean,
    hint: String?,
    isExpanded: Boolean,
    bounds: Rect?,
    onTitleChange: (String, String) -> Unit,
    onMessageSelected: (String) -> Boolean,
    onRetry: () -> Unit,
    onLongPress: () -> Unit,
) {
    // StoryGeneration and RoundEnd emit nothing here, so those cards take no visible space.
    when (val domainMessage = message.message) {
        is Message2.Text -> {
            // The label falls back from the given title, to the domain clientId unless it is
            // blank, to the card id. For example, a null title with clientId " " shows message.id.
            GlobalChatTextMessageItem(
                message = domainMessage,
                title = title ?: domainMessage.clientId.ifBlank { message.id },
                isUser = isUser,
                isLoading = isLoading,
                isCompact = isCompact,
                hint = hint,
                isExpanded = isExpanded,
                cardId = message.id,
                bounds = bounds,
                onTitleChange = onTitleChange,
                onMessageSelected = onMessageSelected,
                onRetry = onRetry,
                onLongPress = onLongPress,
            )
        }

        is Message2.RiveAnimation -> {
            RiveAnimationItem(
                modifier = Modifier.fillMaxWidth(),
                data = domainMessage,
                animation = domainMessage.animationNumber,
            )
        }

        is Message2.StoryGeneration -> Unit
        is Message2.ImageGeneration -> {
            GlobalChatStructuredAiMessageItem(
                sourceLabel = imageGenerationHeaderText(domainMessage),
                title = domainMessage.title,
                text = domainMessage.body,
                fallbackLabel = title ?: domainMessage.clientId.ifBlank { message.id },
                isUser = isUser,
                isLoading = isLoading,
                onRetry = onRetry,
                onLongPress = onLongPress,
            )
        }

        is Message2.NodeExecution -> {
            // Unlike image generation, the header here comes from a string resource chosen per
            // message.
            GlobalChatStructuredAiMessageItem(
                sourceLabel = stringResource(nodeExecutionHeaderRes(domainMessage)),
                title = domainMessage.title,
                text = domainMessage.body,
                fallbackLabel = title ?: domainMessage.clientId.ifBlank { message.id },
                isUser = isUser,
                isLoading = isLoading,
                onRetry = onRetry,
                onLongPress = onLongPress,
            )
        }

        is Message2.RoundEnd -> Unit

        is Message2.PlainText -> {
            ImageGenCostItem(domainMessage.content)
        }
    }
}

@Composable
private fun AiTextBubble(
    text: String,
    hint: String,
    isUser: Boolean,
    isLoading: Boolean,
    onTypingStart: () -> Unit,
    onTypingEnd: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The loading colour marks only an empty assistant placeholder. Once text arrives, or for
        // user messages, the normal bubble colour is used even while still loading.
        val bubbleColor =
            if (text.isBlank() && isLoading && !isUser) {
                AppTheme.colors.loadingBubble
            } else {
                AppTheme.colors.bubble
            }
        // Order matters here. Clip comes before background so the fill follows the rounded shape,
        // and padding comes after background so the coloured area includes the padding.
        val bubbleModifier = Modifier
            .clip(ChatTextBubbleShape)
            .background(bubbleColor)
            .padding(
                horizontal = ChatTextBubbleHorizontalPadding,
                vertical = ChatTextBubbleVerticalPadding
            )
        // Only user messages and in-flight replies go through TypingText. A finished assistant
        // message renders as static Text, so the typing animation and its start/end callbacks
        // never fire for it again.
        if(isUser || isLoading){
            TypingText(
                modifier = bubbleModifier,
                text = text,
                hint = hint,
                isUser = isUser,
                isLoading = isLoading,
                style = TextStyle(
                    color = AppTheme.colors.textColor,
                    fontSize = ChatTextBubbleFontSize,
                    fontWeight = FontWeight.Normal,
                    lineHeight = ChatTextBubbleLineHeight
                ),
                cursorColor = bubbleColor,
                onTypingStart = onTypingStart,
                onTypingEnd = onTypingEnd
            )
        }else{
            Text(
                text = text,
                modifier = bubbleModifier,
                color = AppTheme.colors.textColor,
                fontSize = ChatTextBubbleFontSize,
                fontWeight = FontWeight.Normal,
                lineHeight = ChatTextBubbleLineHeight
            )
        }
    }
}
