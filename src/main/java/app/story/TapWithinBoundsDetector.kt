/*
 * Checks whether each gesture starts inside the centred images area. Touches that start inside
 * pass through untouched. For touches that start outside, every later event is consumed in the
 * Initial pass until all pointers lift, so descendants see them as consumed. The bounds are
 * recomputed from the current layout size on every press.
 */
package app.story

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import app.model2.FeedLayoutParam

/** 将触摸启动点限定在 images 容器边界内，并消费越界事件。 */
class TapWithinBoundsDetector(private val area: FeedLayoutParam) {

    /**
     * These fields only cache the latest down and bounds between steps of the loop below.
     */
    private var lastChange: PointerInputChange? = null
    private var left: Float = 0f; private var right: Float = 0f
    private var top: Float = 0f; private var bottom: Float = 0f

    /** 检测指针落点是否在内容区域内；落点在区域外时消费后续事件直到抬手。 */
    suspend fun AwaitPointerEventScope.detect() {
        while (true) {
            // awaitFirstDown does not consume the down itself, so even an outside press reaches
            // children unconsumed.
            lastChange = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            val screenW = size.width.toFloat()
            // The area is centred horizontally. Example: width 1080 and area.width 900 give left
            // 90 and right 990. Vertically, it spans from topMargin to topMargin plus height.
            left = (screenW - area.width) / 2f; right = left + area.width
            top = area.topMargin; bottom = top + area.height
            // Both ranges are inclusive, so a press exactly on an edge counts as inside.
            val insideContentArea = lastChange!!.position.x in left..right && lastChange!!.position.y in top..bottom
            if (insideContentArea) {
                while (true) {
                    val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                    // For inside starts, this only waits for all pointers to lift before taking
                    // the next press.
                    if (!event.changes.any { it.pressed }) break
                }
            } else {
                while (true) {
                    val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                    // For outside starts, every change is consumed, including moves and the final
                    // release.
                    event.changes.forEach { it.consume() }
                    if (!event.changes.any { it.pressed }) break
                }
            }
        }
    }
}
