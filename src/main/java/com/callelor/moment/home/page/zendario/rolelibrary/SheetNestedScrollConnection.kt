/*
 * Feeds user scroll deltas from a list inside the role panel into RolePanelState.dragBy with
 * DragRegion.List, and reports whatever dragBy returns as consumed vertical scroll. Upward deltas
 * reach the sheet before the list and downward leftovers after it. onPreFling swallows the fling
 * velocity when listDragActive was set.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

internal class SheetNestedScrollConnection(val state: RolePanelState) : NestedScrollConnection {

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        if (source != NestedScrollSource.UserInput) return Offset.Zero
        val y = available.y
        val taken = if (y > 0f) state.dragBy(DragRegion.List, y) else 0f
        // A dragBy result of 12f reports (0, 12).
        return Offset(0f, taken)
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        val pending = state.listDragActive
        state.listDragActive = false
        return if (pending) Velocity(0f, available.y) else Velocity.Zero
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        if (source != NestedScrollSource.UserInput) return Offset.Zero
        val y = available.y
        // Downward deltas go to the sheet before the list only if the list started the last drag
        // and the offset is still under expandedOffset, e.g. an offset of 100 against 300.
        val taken = if (y < 0f) {
            state.dragBy(DragRegion.List, y)
        } else if (state.lastSource == DragRegion.List && state.offsetState.floatValue < state.expandedOffset) {
            state.dragBy(DragRegion.List, y)
        } else {
            0f
        }
        return Offset(0f, taken)
    }
}
