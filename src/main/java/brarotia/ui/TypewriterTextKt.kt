package brarotia.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import java.text.BreakIterator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * TypewriterText Composable.
 *
 * Displays text with a character-by-character reveal and a fade-in of the whole text.
 * Grapheme clusters are revealed as a unit.
 *
 * Parameters:
 *   text - the text to show; null is shown as an empty string.
 *   enabled - whether the typing animation runs.
 *   startDelay - delay in milliseconds before typing starts.
 *   charDelay - delay in milliseconds between characters.
 *   duration - fade-in duration in milliseconds.
 *   minLines - lines the text reserves before typing fills them.
 *   onFinished - called once the last character has been revealed.
 */

@Composable
fun TypewriterText(
    text: String?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    startDelay: Long = 0L,
    charDelay: Long = 50L,
    duration: Int = 200,
    fontSize: TextUnit = TextUnit.Unspecified,
    autoSize: TextAutoSize? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    color: Color = Color.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onFinished: (() -> Unit)? = null,
) {

    // We calculate the index of visible characters
    val safeText = text ?: ""
    // For non-empty text the last entry equals safeText.length; for empty text the list is only
    // [0].
    val boundaries = remember(safeText) {
        // Grapheme clusters must be kept whole,
        // else the logic fails on skin-tone emojis or ligatures.

        // 1. ALWAYS start at index 0. This tells the logic that the string is "empty"
        //    at the beginning.
        val list = mutableListOf(0)
        
        // 2. Use BreakIterator to identify character boundaries.
        val iterator = BreakIterator.getCharacterInstance().apply {
            setText(safeText)
        }
        
        // 3. Find ALL boundaries (end of every grapheme cluster).
        //    The loop continues until next() returns DONE (-1).
        var next = iterator.next()
        while (next != BreakIterator.DONE) {
            // This catches the end of every character so we never miss a boundary.
            list.add(next)
            next = iterator.next()
        }
        
        // This is our map: [0, end of 1st cluster, ..., end of last cluster]
        list
    }
    
    // State to track current typewriter progress.
    // Use 'remember(safeText)' to restart animation for NEW content.
    var textProgress by remember(safeText) { mutableIntStateOf(0) }
    
    // State for the fade-in alpha. It starts at 0 every time the text changes.
    val alphaAnimatable = remember(safeText) { Animatable(0f) }

    // Always call the latest callback without restarting the effect.
    val currentOnFinished by rememberUpdatedState(onFinished)
    
    // Only text and enabled restart the effect; changing startDelay, charDelay or duration leaves
    // a running animation unchanged.
    LaunchedEffect(safeText, enabled) {
        // When disabled, progress stays 0 and alpha stays 0, so nothing is visible and onFinished
        // is never called; empty text also never calls it.
        if (!enabled || safeText.isEmpty()) return@LaunchedEffect
        
        // Initial delay before typing starts
        if (startDelay > 0) {
            delay(startDelay)
        }

        // Fade the text in while typing continues
        launch {
            // The fade runs in a child coroutine alongside the typing loop, so onFinished can fire
            // before the fade ends when duration is longer than the total typing time.
            alphaAnimatable.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = duration,
                    easing = LinearEasing
                )
            )
        }
        
        // Step-by-step animation (Char by Char)
        // 'boundaries' contains [0, idx1, idx2, ..., lastIndex]
        for (nextIdx in 1..boundaries.lastIndex) {
            // textProgress indexes boundaries rather than the string; for "abc", boundaries is [0,
            // 1, 2, 3], and progress 2 shows "ab".
            textProgress = nextIdx
            
            // Pause between characters
            delay(charDelay)
        }
        
        // Call the onFinished callback once the last character is revealed.
        currentOnFinished?.invoke()
    }
    
    // Index checking needs to be safe
    val charIndex = if (textProgress >= 0 && textProgress < boundaries.size) boundaries[textProgress] else 0
    
    val annotatedString = remember(safeText, charIndex) {
        buildAnnotatedString {
            append(safeText)
            // Hide everything after charIndex
            if (charIndex < safeText.length) {
                // Hiding the tail with a transparent span instead of cutting the string keeps the
                // full text in layout, so line breaks and auto-sizing stay fixed while characters
                // appear.
                addStyle(
                    style = SpanStyle(color = Color.Transparent),
                    start = charIndex,
                    end = safeText.length
                )
            }
        }
    }

    Text(
        text = annotatedString,
        modifier = modifier.graphicsLayer {
            // Alpha is read inside the graphicsLayer block, so each fade frame only redraws the
            // layer and does not rebuild the annotated string.
            alpha = alphaAnimatable.value
        },
        color = color,
        autoSize = autoSize,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        lineHeight = lineHeight,
        maxLines = maxLines,
        minLines = minLines
    )
    
}
