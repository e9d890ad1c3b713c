/*
 * Watches the pager's settled page through snapshotFlow and passes each new value to
 * PageChangeCollector. The collection keeps suspending until the caller's coroutine is cancelled.
 */
package meme.creator

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

class SettledPageObserver ( private val pagerState : PagerState,  private val reportedPages : MutableSet<Int>,  private val imageCount : Int,  private val templateId : String?,  private val flag : MutableState<Boolean>){
    suspend operator fun invoke() {
        snapshotFlow(  {pagerState.settledPage})
                .collect( PageChangeCollector(reportedPages, imageCount, templateId, flag))
    }
}
