/*
 * Types out text one character at a time by writing into state holders owned by the caller. It
 * first reconciles the held state with fullText through resolveTypingTextRenderState, then returns
 * if loop is false or typing has already finished. Otherwise it restarts from the first character,
 * adds one character per delay, then sets the finished flag and calls onFinished.
 */
package app.chat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun TypingTextEffect(
    fullText: String,
    loop: Boolean,
    delayMillis: Long,
    onFinished: () -> Unit,
    displayedTextState: MutableState<String>,
    charIndexState: MutableIntState,
    finishedState: MutableState<Boolean>
) {
    val restoredState = resolveTypingTextRenderState(
        fullText = fullText,
        shouldAnimate = loop,
        current = TypingTextRenderState(
            displayedText = displayedTextState.value,
            charIndex = charIndexState.intValue,
            isTypingFinished = finishedState.value
        )
    )
    displayedTextState.value = restoredState.displayedText
    charIndexState.intValue = restoredState.charIndex
    finishedState.value = restoredState.isTypingFinished

    if (!loop || finishedState.value) return

    displayedTextState.value = ""
    charIndexState.intValue = 0
    // With "abc" and 50 ms, "a" appears at once, "ab" at 100 ms and "abc" at 150 ms.
    if (fullText.isNotEmpty()) {
        displayedTextState.value = fullText.substring(0, 1)
        charIndexState.intValue = 1
        delay(delayMillis)
    }

    while (charIndexState.intValue < fullText.length) {
        delay(delayMillis)
        charIndexState.intValue += 1
        displayedTextState.value = fullText.substring(0, charIndexState.intValue)
    }

    finishedState.value = true
    onFinished()
}
