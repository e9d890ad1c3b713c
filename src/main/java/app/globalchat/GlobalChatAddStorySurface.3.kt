package app.globalchat

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.callelor.moment.home.page.data.ImageData

private fun invokeWithImage(
    callback: (ImageData) -> Unit,
    image: ImageData,
) {
    callback(image)
}
private fun invokeStateWithIndex(
    callback: State<(Int) -> Unit>,
    index: Int,
) {
    callback.value(index)
}
private fun invokeWithOne(block: (Int) -> Unit, value: Boolean) = block(1)
private fun doNothing() = Unit
private fun runThenSelectFirst(
    onPageReset: () -> Unit,
    onPageSelected: (Int) -> Unit,
) {
    onPageReset()
    onPageSelected(0)
}
internal var MutableState<Boolean>.flag: Boolean
    get() = value
    set(value) {
        this.value = value
    }
private val State<Float>.offset: Float
    get() = value
private val PagerState.currentPageValue: Int
    get() = currentPage
internal val State<Int>.index: Int
    get() = value
// Snaps to the neighbouring page once the drag has passed half of it, otherwise back to the current one.
internal suspend fun PagerState.settleToNearestItem() {
    // With no pages there is no valid target: pageCount - 1 would be -1, and that negative index
    // would reach animateScrollToPage.
    if (pageCount == 0) {
        return
    }
    val settleThreshold = 0.5f
    val baseTarget = currentPage
    var target = baseTarget
    val offsetFraction = currentPageOffsetFraction
    // Exactly half counts as passed. For example, page 2 at 0.5 targets page 3, at 0.49 it stays
    // on 2, and the last page clamps to itself.
    if (offsetFraction >= settleThreshold) {
        target = (baseTarget + 1).coerceAtMost(pageCount - 1)
    } else if (offsetFraction <= -settleThreshold) {
        target = (baseTarget - 1).coerceAtLeast(0)
    }
    animateScrollToPage(target)
}
