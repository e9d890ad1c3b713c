/*
 * Immutable value pairing a DragDirection decision with four float inputs: absX, absY,
 * angleTanLimit and touchSlop.
 */
package feed.widget

data class HorizontalGestureJudgeResult(val decision: DragDirection, val absX: Float, val absY: Float, val angleTanLimit: Float, val touchSlop: Float)
