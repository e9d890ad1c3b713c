package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import kotlin.ranges.coerceIn

/**
 * Holds the panel offset and anchor that the drag handler moves through dragBy and settles through
 * finishTouch. The offset stays between 0 and expandedOffset, or leftMaxOffset for the left edge.
 * A positive delta lowers it.
 */
internal class RolePanelState(
    val closedOffset: Float,
    val expandedOffset: Float
) {
    val offsetState = mutableFloatStateOf(closedOffset)
    val anchorState = mutableStateOf(PanelState.Collapsed)
    var isDragging = false
    var lastSource: DragRegion? = null
    var inListArea = false
    var anchor = anchorState.value
    var leftMaxOffset = offsetState.floatValue
    var listDragActive = false

    fun dragBy(source: DragRegion, delta: Float): Float {
        // The first source that actually moves the offset locks the drag until finishTouch clears
        // lastSource. A rejected call returns 0; otherwise it returns the amount applied, so
        // offset 100 with delta 30 gives 70 and returns 30.
        if (!isDragging || lastSource != null && lastSource != source) return 0f
        if (source == DragRegion.List && !inListArea) return 0f
        val min = 0f
        val max = if (source == DragRegion.LeftEdge) leftMaxOffset else expandedOffset
        val current = offsetState.floatValue
        val next = (current - delta).coerceIn(min, max)
        if (next != current) {
            lastSource = source
            offsetState.floatValue = next
        }
        return current - next
    }

    fun finishTouch(velocity: Float = 0f, canceled: Boolean = false): PanelState? {
        if (!isDragging) return null
        isDragging = false
        val source = lastSource
        // Velocity projects the offset; for example, offset 200 with velocity 1000 is judged as
        // 50.
        val current = offsetState.floatValue - velocity * 0.15f
        val max = if (source == DragRegion.LeftEdge) leftMaxOffset else expandedOffset
        val target = when {
            canceled || source == null -> anchor
            current < closedOffset / 2f -> PanelState.Closed
            // Expanded is chosen only when the drag's cap reached expandedOffset, so a LeftEdge
            // drag started below it settles no higher than Collapsed.
            current > (closedOffset + expandedOffset) / 2f && max >= expandedOffset -> PanelState.Expanded
            else -> PanelState.Collapsed
        }
        listDragActive = source == DragRegion.List &&
            (canceled || offsetState.floatValue < expandedOffset || velocity > 0f)
        lastSource = null
        anchorState.value = target
        return target
    }

}
