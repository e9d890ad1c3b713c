package app.comment.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/*
 * Reads and writes of the comment overlay's states, shared by the focus collector and the
 * keyboard hide handler. A request id of 0 means no pending request.
 */

internal fun readRequestId(state: State<Int>): Int = state.value

internal fun clearRequestId(state: MutableState<Int>) {
    state.value = 0
}

internal fun readAttemptCount(state: State<Int>): Int = state.value

internal fun writeAttemptCount(state: MutableState<Int>, value: Int) {
    state.value = value
}

internal fun readInputShown(state: State<Boolean>): Boolean = state.value

internal fun writeError(state: MutableState<String?>, value: String?) {
    state.value = value
}

internal fun writeIndex(state: MutableState<Int?>, value: Int?) {
    state.value = value
}
