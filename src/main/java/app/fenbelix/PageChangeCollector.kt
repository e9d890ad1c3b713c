/*
 * Watches a stream of page numbers and, when a value differs from the one before it, turns off
 * auto-play and calls both page-change callbacks with false.
 */
package app.fenbelix

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class PageChangeCollector(
    private val lastPage: Ref.ObjectRef<Int?>,
    private val onPageChangeStart: State<((Boolean) -> Unit)>,
    private val onPageChangeEnd: State<((Boolean) -> Unit)>,
    private val isAutoPlaying: MutableState<Boolean>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val previous: Int? = lastPage.element
        // The first value only seeds lastPage because previous is still null, and repeated values
        // are ignored, so 3, 3, 4 fires the callbacks once.
        if (previous != null && previous != value) {
            isAutoPlaying.value = false
            // The callbacks are read through State on each change, so the latest lambdas are the
            // ones called.
            onPageChangeStart.value.invoke(false)
            onPageChangeEnd.value.invoke(false)
        }
        lastPage.element = value
    }
}
