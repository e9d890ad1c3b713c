/*
 * Collects flow values in one of two modes chosen by an integer, and casts its four state slots to
 * different types in each mode. Mode 0 takes an Int position and keeps a flag for whether it is
 * zero. It shows a marker when the position returns to zero from a positive value, and clears the
 * shown and active flags whenever the position is non-zero. Mode 1 takes Unit and scrolls three
 * lists to the top unless the search model has a selection.
 */
package zendario.uplift

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.feed.SearchViewModel
import kotlinx.coroutines.flow.FlowCollector

class ScrollToTopCollector(
    val mode: Int,
    val recordingState: Any?,
    val showState: Any?,
    val activeState: Any?,
    val countState: Any?
) : FlowCollector<Any?> {

    /**
     * Arguments arrive in a different order than in the primary constructor: the second becomes
     * the count slot and the third the show slot.
     */
    constructor(
        recordingState: MutableState<Boolean>,
        countState: MutableIntState,
        showState: MutableState<Boolean>,
        activeState: MutableState<Boolean>,
    ) : this(0, recordingState, showState, activeState, countState)

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val isZero = (value as Int == 0)
                val show: MutableState<Boolean> = showState as MutableState<Boolean>
                val count = countState as MutableIntState
                val recording: MutableState<Boolean> = recordingState as MutableState<Boolean>
                val wasRecording = recording.value
                recording.value = isZero
                // For example, with count 120 and the flag false, a value of 0 flips the flag to
                // true and sets show.
                if (!wasRecording && recording.value && count.intValue > 0) {
                    show.value = true
                }
                if (!recording.value) {
                    (activeState as MutableState<Boolean>).value = false
                    show.value = false
                }
                // The value is stored last, so the next emission compares against this one.
                count.intValue = value
            }
            1 -> {
                value as Unit
                if ((recordingState as SearchViewModel).selectedIndex >= 0) {
                    return
                }
                (showState as LazyGridState).scrollToItem(0)
                (activeState as LazyListState).scrollToItem(0)
                (countState as LazyGridState).scrollToItem(0)
            }
            // Only modes 0 and 1 are ever built (ScrollToTopLaunchEffect, StoryActionCoroutine).
            else -> throw IllegalStateException("ScrollToTopCollector: unknown mode $mode")
        }
    }
}
