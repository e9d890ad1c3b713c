/*
 * Turns the pager's settled page into a flow with snapshotFlow and sends each value to
 * PageChangeCollector, which fires the page-change callbacks when the settled page moves. observe
 * suspends for as long as collection runs.
 */
package app.fenbelix

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class SettledPageObserver(
    private val pagerState: PagerState,
    private val onPageChangeStart: State<((Boolean) -> Unit)>,
    private val onPageChangeEnd: State<((Boolean) -> Unit)>,
    private val isAutoPlaying: MutableState<Boolean>
) {
    suspend fun observe(scope: CoroutineScope) {
        // A new holder is made for each observe call, so the first settled page after a call never
        // counts as a change.
        val lastPage: Ref.ObjectRef<Int?> = Ref.ObjectRef()
        snapshotFlow {
            this.pagerState.settledPage
        }.collect(PageChangeCollector(lastPage, this.onPageChangeStart, this.onPageChangeEnd, this.isAutoPlaying))
    }}
