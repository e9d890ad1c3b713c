/*
 * Reads three shared states: it returns early when unfocused, waits one frame, then takes the
 * latest layout and selection end and asks the requester to scroll that cursor rectangle, with
 * vertical padding, into view.
 */
package app.ui.state

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue

/**
 * 聚焦后、下一帧完成后再 [BringIntoViewRequester]，把光标所在区域滚动到可见范围。
 */
@Suppress("FunctionName")
suspend fun CursorIntoViewEffect(
    requester: BringIntoViewRequester,
    padding: Float,
    focusState: androidx.compose.runtime.MutableState<Boolean>,
    layoutResultState: androidx.compose.runtime.MutableState<TextLayoutResult?>,
    textFieldValueState: androidx.compose.runtime.MutableState<TextFieldValue>,
) {
    if (!focusState.value) {
        return
    }

    // Suspends until the next frame, so the layout state is read after that frame rather than at
    // call time.
    withFrameNanos {}

    val layoutResult = layoutResultState.value ?: return
    val source =
        layoutResult.getCursorRect(
            textFieldValueState.value.selection.end.coerceIn(0, layoutResult.layoutInput.text.length),
        )
    requester.bringIntoView(
        resolveStoryboardCursorBringIntoViewRect(
            cursorRect = source,
            verticalPaddingPx = padding,
        ),
    )
}
