/*
 * Turns each emitted value into a list scroll followed by a bring-into-view request. A non-null
 * value is a pixel offset passed to scrollBy, and null means jump to the fixed scrollToIndex item
 * instead.
 */
package app.compose.widgets

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.flow.FlowCollector

/**
 * 触发滚动的 FlowCollector。
 */
class LazyListScrollCollector(
    val listState: LazyListState,
    val scrollToIndex: Int,
    val bringIntoViewRequester: BringIntoViewRequester,
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        scrollToItemAndReveal(value)
    }

    suspend fun scrollToItemAndReveal(index: Int?) {
        if (index != null) {
            // Zero and negative offsets are ignored, so neither a scroll nor a reveal happens for
            // them.
            if (index > 0) {
                listState.scrollBy(index.toFloat())
                bringIntoViewRequester.bringIntoView()
            }
        } else {
            listState.scrollToItem(scrollToIndex)
            // 等待一帧后再请求显示
            withFrameNanos { }
            bringIntoViewRequester.bringIntoView()
        }
    }
}
