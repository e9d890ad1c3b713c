/*
 * Provides two suspend helpers for dubbing: one plays dialogues in list order and stops at the
 * first failure, the other animates a ScrollState so the cursor's line keeps clear of the viewport
 * edges. The scroll helper needs Compose to have supplied a layout result and a measured height
 * first.
 */
package app.dubbing2

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.callelor.moment.common.bean.dubbing.DubbingDialogue
import lacp.LogUtils

internal suspend fun playSequence(player: DubbingPlayer, dialogues: List<DubbingDialogue>) {
    for (dialogue in dialogues) {
        // A false result skips the rest, so a failure on the second of five dialogues leaves three
        // unplayed.
        if (!player.play(dialogue)) {
            LogUtils.debug("DubbingPlayer", "playSequence: dialogue failed, stopping sequence")
            return
        }
    }
}

// Scrolls so that the line holding the cursor keeps a margin from the top and bottom of the viewport.
internal suspend fun ScrollCursorIntoView(
    scrollState: ScrollState,
    density: Density,
    isExpanded: MutableState<Boolean>,
    measuredHeight: MutableIntState,
    layoutResult: MutableState<TextLayoutResult?>,
    fieldValue: MutableState<TextFieldValue>,
    maxLines: Int
) {
    val expandedPadding = 30.dp
    if (!isExpanded.value || maxLines <= 0 || measuredHeight.intValue <= 0 || layoutResult.value == null) {
        return
    }
    // The layout result is read again after the pause, since it may have been cleared meanwhile.
    kotlinx.coroutines.delay(120L)
    val result = layoutResult.value ?: return
    val paddingPx = with(density) { expandedPadding.toPx() }
    // Clamping keeps a selection end past the text out of getLineForOffset.
    val cursorOffsetInText = fieldValue.value.selection.end.coerceIn(0, fieldValue.value.text.length)
    val cursorLine = result.getLineForOffset(cursorOffsetInText)
    val cursorTop = result.getLineTop(cursorLine)
    val cursorBottom = result.getLineBottom(cursorLine)
    val viewportTop = scrollState.value.toFloat()
    val viewportBottom = viewportTop + measuredHeight.intValue.toFloat()
    if (cursorBottom > viewportBottom - paddingPx) {
        // With 30px padding, a 400px viewport at 0 and a line bottom at 390, this scrolls to 390 -
        // 400 + 30 = 20.
        scrollState.animateScrollTo(maxOf((cursorBottom - measuredHeight.intValue.toFloat() + paddingPx).toInt(), 0))
    } else if (cursorTop < viewportTop + paddingPx) {
        scrollState.animateScrollTo(maxOf((cursorTop - paddingPx).toInt(), 0))
    }
}
