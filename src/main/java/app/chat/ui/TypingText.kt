/*
 * Shows chat message text that types itself out one character at a time, with a gradient band
 * behind the newest character while typing and a pulsing round cursor as inline content once
 * typing ends. TypingText keeps its typing state per messageId and grows displayedText in a
 * LaunchedEffect loop, one character per delay. Its drawBehind block reads the last
 * TextLayoutResult to place the gradient band. BreathingCursor is the cursor composable, placed
 * through the "cursor" inline content id, and resolveTypingTextRenderState is a standalone helper
 * that either keeps the current state or jumps to the fully shown text.
 */
package app.chat.ui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kert.AppTheme

/**
 * Pulsing dot whose size and opacity both follow one progress value; for example, progress 0.5
 * gives scale 0.9 and alpha 0.5.
 */
@Composable
fun BreathingCursor(modifier: Modifier = Modifier) {
    // Ease-out cubic Bezier curve
    val easing = CubicBezierEasing(0.0f, 0.0f, 0.58f, 1.0f)

    val transition = rememberInfiniteTransition(label = "cursor")
    val progress = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // Each 800 ms cycle fades in over 200 ms, holds until 500 ms, fades out by 700 ms
                // and stays hidden for the last 100 ms before restarting.
                durationMillis = 800
                0f at 0 using easing         // Start hidden
                1f at 200 using easing       // Fully shown
                1f at 500 using LinearEasing // Hold
                0f at 700 using easing       // Fade out
                0f at 800                    // Stay hidden until the loop restarts
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "cursor_progress"
    )

    // At progress 0 the dot is invisible and drawn at 80% size; at progress 1 it is opaque and at
    // full size.
    Box(
        modifier = modifier
            .size(10.dp)
            .scale(0.8f + (progress.value * 0.2f)) // 80% to 100%
            .clip(CircleShape)
            .alpha(progress.value)
            .background(AppTheme.colors.backgroundColor)
    )
}

/**
 * Types fullText at one character per delay milliseconds when shouldAnimate is true, and calls
 * onFinished after the last character.
 */
@Composable
fun TypingText(
    modifier: Modifier = Modifier,
    fullText: String,
    messageId: String,
    shouldAnimate: Boolean,
    showCursor: Boolean,
    textStyle: TextStyle,
    highlightColor: Color = AppTheme.colors.highlightColor,
    delay: Long = 30L,
    onFirstContent: () -> Unit = {},
    onFinished: () -> Unit = {}
) {
    // Keyed by messageId, so a new message discards the old progress; without animation the text
    // starts complete.
    var displayedText by remember(messageId) { mutableStateOf(if (shouldAnimate) "" else fullText) }
    var charIndex by remember(messageId) { mutableIntStateOf(if (shouldAnimate) 0 else fullText.length) }
    var typingFinished by remember(messageId) { mutableStateOf(!shouldAnimate) }
    var textLayoutResult by remember(messageId) { mutableStateOf<TextLayoutResult?>(null) }

    // Height of the rendered text in pixels
    var contentHeightPx by remember { mutableIntStateOf(0) }

    // Notify whenever the content height changes
    LaunchedEffect(contentHeightPx) {
        // The effect restarts on each height change reported by onSizeChanged, so this runs once
        // at 0 and again every time the height changes.
        onFirstContent()
    }

    // A change to any key cancels the running loop and starts a new one from the current state.
    LaunchedEffect(messageId, fullText, shouldAnimate) {
        // The non-animated path marks typing finished but does not call onFinished.
        if (!shouldAnimate) {
            displayedText = fullText
            charIndex = fullText.length
            typingFinished = true
            return@LaunchedEffect
        }

        // Continue from the current position when the new text extends the shown one
        if (!fullText.startsWith(displayedText)) {
            // Typing restarts from the beginning unless the new text extends what is shown; shown
            // "Hel" with new text "Hello" keeps charIndex at 3 and types only "l" and "o".
            displayedText = ""
            charIndex = 0
        }
        typingFinished = false

        // If charIndex already equals the text length, the loop is skipped and onFinished fires at
        // once; 100 characters at the default 30 ms take about 3 s.
        while (charIndex < fullText.length) {
            charIndex += 1
            displayedText = fullText.substring(0, charIndex)
            delay(delay)
        }

        typingFinished = true
        onFinished()
    }

    val animatedCursor = buildAnnotatedString {
        append(displayedText)
        // The cursor is appended only once typing has finished, so it never appears mid-typing.
        val shouldShowLiveCursor = showCursor && typingFinished
        if (shouldShowLiveCursor) {
            // The "cursor" id must match the key in inlineContent for the placeholder to be
            // filled.
            appendInlineContent("cursor", "[cursor]")
        }
    }

    // Reserves a 14 by 10 sp slot, centered on the line, that BreathingCursor fills.
    val inlineContent = mapOf(
        "cursor" to InlineTextContent(
            Placeholder(
                width = 14.sp,
                height = 10.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center
            )
        ) {
            BreathingCursor(modifier = Modifier.fillMaxSize())
        }
    )

    Box(modifier = modifier) {
        val mainTextColor = AppTheme.colors.textColor

        Text(
            text = animatedCursor,
            modifier = Modifier
                .onSizeChanged { contentHeightPx = it.height }
                .drawBehind {
                    // The gradient is drawn only while an animated message is still typing and has
                    // visible text.
                    if (shouldAnimate && !typingFinished && displayedText.isNotEmpty()) {
                        textLayoutResult?.let { layout ->
                            val lastIndex = displayedText.length - 1
                            if (lastIndex >= 0) {
                                try {
                                    // Uses the layout from the latest onTextLayout callback to
                                    // find the box of the newest displayed character.
                                    val rect = layout.getBoundingBox(lastIndex)
                                    val line = layout.getLineForOffset(lastIndex)
                                    val lineTop = layout.getLineTop(line)
                                    val lineBottom = layout.getLineBottom(line)

                                    // The band ends at the right edge of the newest character and
                                    // reaches 36 dp back, clamped at 0; with rect.right at 20 px
                                    // and a width of 90 px, it runs from 0 to 20 px.
                                    val gradientWidth = 36.dp.toPx()

                                    val tailEnd = rect.right
                                    val tailStart = (tailEnd - gradientWidth).coerceAtLeast(0f)

                                    // The band fills the full line height, blending from the main
                                    // text color to highlightColor, and is painted behind the
                                    // glyphs.
                                    drawRect(
                                        brush = Brush.horizontalGradient(
                                            colors = listOf(mainTextColor, highlightColor),
                                            startX = tailStart,
                                            endX = tailEnd
                                        ),
                                        topLeft = Offset(tailStart, lineTop),
                                        size = Size(tailEnd - tailStart, lineBottom - lineTop)
                                    )
                                } catch (_: Exception) {
                                }
                            }
                        }
                    }
                },
            onTextLayout = { result ->
                textLayoutResult = result
            },
            inlineContent = inlineContent,
            style = textStyle
        )
    }
}

/**
 * Returns current unchanged while an animated message is still typing; otherwise it builds a new
 * state from fullText, its length and true.
 */
internal fun resolveTypingTextRenderState(
    fullText: String,
    shouldAnimate: Boolean,
    current: TypingTextRenderState
): TypingTextRenderState {
    if (shouldAnimate && !current.isTypingFinished) {
        return current
    }
    return TypingTextRenderState(fullText, fullText.length, true)
}
