package app.globalchat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.HomeDrawableIds
import app.zendario.form.PressGesture
import app.zendario.form.StatusMessage
import app.compose2.debugTestTag
import kert.AppTheme
import kotlin.collections.aaod_2
import androidx.compose.foundation.layout.width

@Composable
private fun LoadingThinkingContent(text: String, style: TextStyle) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(HomeDrawableIds.home_icon_global_chat_ai_loading_thinking),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(text = text, style = style)
    }
}

@Composable
internal fun StatusMessageItem(message: StatusMessage) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = message.text,
            modifier = aaod_2.ab(Modifier.widthIn(max = 260.dp), 12f)
                .background(AppTheme.colors.statusBackground)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            color = AppTheme.colors.statusTextColor,
            fontSize = 13.sp,
        )
    }
    Spacer(modifier = Modifier.height(1.dp))
}

/**
 * The width cap is applied before the padding, so the text itself gets at most 332 - 2 * 16 =
 * 300dp.
 */
private val ChatTextBubbleMaxWidth = 332.dp
private val ChatTextBubbleShape = RoundedCornerShape(24.dp)
private val ChatTextBubbleHorizontalPadding = 16.dp
private val ChatTextBubbleVerticalPadding = 12.dp
private val ChatTextBubbleFontSize = 17.sp
private val ChatTextBubbleLineHeight = 26.sp

@Composable
internal fun UserTextBubble(
    message: String,
    isSelectable: Boolean = false,
    onPressGenerator: (PressGesture) -> Unit = {},
) {
    // Keyed on message, so a new text starts with no layout. Underlines from the previous text's
    // lines are never drawn over the new text.
    val textLayoutResultState = remember(message) { mutableStateOf<TextLayoutResult?>(null) }
    // The underline takes the bubble's text color at 13% alpha, so it follows theme changes to
    // that color.
    val underlineColor = AppTheme.colors.bubbleTextColor.copy(alpha = 0.13f)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // Modifier order matters. The bubble is clipped before the background is filled, so the
        // fill follows the rounded shape. Pointer input comes before the padding, so taps anywhere
        // in the bubble, padding included, reach the handler.
        Column(
            modifier = Modifier
                .widthIn(max = ChatTextBubbleMaxWidth)
                .then(
                    if (isSelectable) {
                        Modifier.debugTestTag("story_user_message_edit_button")
                    } else {
                        Modifier
                    }
                )
                .clip(ChatTextBubbleShape)
                .background(AppTheme.colors.bubbleBackground)
                .then(
                    if (isSelectable) {
                        // Remembered per callback, so the same handler instance is reused across
                        // recompositions while onPressGenerator stays the same.
                        Modifier.pointerInput(Unit, remember(onPressGenerator) { TapGestureHandler(onPressGenerator) })
                    } else {
                        Modifier
                    }
                )
                .padding(
                    horizontal = ChatTextBubbleHorizontalPadding,
                    vertical = ChatTextBubbleVerticalPadding,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = message,
                modifier = Modifier.drawBehind {
                    drawBubbleUnderline(isSelectable, underlineColor, textLayoutResultState)
                },
                color = AppTheme.colors.bubbleTextColor,
                fontSize = ChatTextBubbleFontSize,
                fontWeight = FontWeight.Normal,
                lineHeight = ChatTextBubbleLineHeight,
                onTextLayout = { result -> textLayoutResultState.value = result },
            )
        }
    }
}

// Draws a thin line under every laid-out text line while the bubble is editable.
private fun DrawScope.drawBubbleUnderline(
    isSelectable: Boolean,
    color: Color,
    textLayoutResultState: MutableState<TextLayoutResult?>,
) {
    // Underlines appear only on editable bubbles.
    if (!isSelectable) return
    // Nothing is drawn until onTextLayout has delivered a result for the current message.
    val layoutResult = textLayoutResultState.value ?: return
    val strokeWidth = 1.dp.toPx()
    for (lineIndex in 0 until layoutResult.lineCount) {
        val start = layoutResult.getLineLeft(lineIndex)
        val end = layoutResult.getLineRight(lineIndex)
        // The stroke is centred on y. Moving it up by half its width keeps the whole line inside
        // the text line's box. At 3px per dp, the 3px stroke's centre sits 1.5px above the line
        // bottom.
        val y = layoutResult.getLineBottom(lineIndex) - strokeWidth / 2f
        drawLine(
            color = color,
            start = Offset(start, y),
            end = Offset(end, y),
            strokeWidth = strokeWidth,
        )
    }
}

fun handleSizeChanged(state: MutableIntState, size: IntSize) {
    handleSizeChangedLambda(state, size)
}

fun updateCoordinates(state: MutableState<LayoutCoordinates?>, coordinates: LayoutCoordinates) {
    updateCoordinatesLambda(state, coordinates)
}
