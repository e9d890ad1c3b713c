/*
 * Calls onFinished when a touch gesture over a scrolling list ends. Pointer events open the
 * gesture on the first press and settle it on the last release. The nested scroll callbacks,
 * delivered through the delegated node, note whether the list position moved. onCancelPointerInput
 * clears all shared state on a key change, detach or reset, or on a wheel scroll or fling after
 * release.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScrollModifierNode
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.Velocity
import kotlin.Pair

internal class RoleListScrollTrackingNode(
    var listKey: Any,
    var position: () -> Pair<Int, Int>,
    var onFinished: () -> Unit,
) : DelegatingNode(), PointerInputModifierNode, NestedScrollConnection {
    private val scrollTracker = TriggerFlags()
    /**
     * Position snapshot taken before a scroll pass; it is null between passes.
     */
    private var lastPosition: Pair<Int, Int>? = null
    /**
     * Becomes true once any final-pass change was consumed with movement during the current press.
     */
    private var scrolled = false
    private var released = false

    init {
        // Makes this node its own nested scroll connection so that onPreScroll and onPostScroll
        // are called.
        delegate(nestedScrollModifierNode(this, null))
    }

    override fun sharePointerInputWithSiblings(): Boolean = super.sharePointerInputWithSiblings()

    override fun interceptOutOfBoundsChildEvents(): Boolean = super.interceptOutOfBoundsChildEvents()

    override fun onPointerEvent(pointerEvent: PointerEvent, pass: PointerEventPass, bounds: IntSize) {
        val changes = pointerEvent.changes
        // First press: nothing was pressed before and something is now, so a new gesture starts
        // with cleared flags.
        if (pass == PointerEventPass.Initial && changes.none { it.previousPressed } && changes.any { it.pressed }) {
            scrollTracker.started = true
            scrollTracker.ended = false
            scrollTracker.cancelled = false
            scrolled = false
            released = false
        }
        if (pass == PointerEventPass.Initial && pointerEvent.type == PointerEventType.Scroll && released) {
            onCancelPointerInput()
        }
        if (pass == PointerEventPass.Final) {
            // A consumed change whose position moved means a child scrolled along with the drag.
            scrolled = scrolled || changes.any { it.isConsumed && it.position != it.previousPosition }
            if (changes.any { it.pressed }) return

            released = true
            // After a scrolling drag, onFinished fires only if a post-scroll already set ended.
            // Otherwise cancelled stays set so that onPostScroll can fire it later. A plain tap
            // fires on consumeFlags alone.
            if (if (scrolled) {
                    scrollTracker.cancelled = true
                    scrollTracker.ended && scrollTracker.consumeFlags()
                } else scrollTracker.consumeFlags()
            ) onFinished()
        }
    }

    override fun onCancelPointerInput() {
        scrollTracker.started = false
        scrollTracker.ended = false
        scrollTracker.cancelled = false
        lastPosition = null
        scrolled = false
        released = false
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        lastPosition = position()
        return Offset.Zero
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        if (source == NestedScrollSource.UserInput && consumed != Offset.Zero) {
            val lastPosition = lastPosition
            // Skips scrolls that did not change the reported position pair.
            if (lastPosition != null && lastPosition != position()) {
                if (scrollTracker.started) scrollTracker.ended = true
                if (scrollTracker.cancelled && scrollTracker.consumeFlags()) onFinished()
            }
        }
        // Cleared so that the next post-scroll cannot compare against a stale snapshot.
        lastPosition = null
        return Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        if (released) onCancelPointerInput()
        return Velocity.Zero
    }

    override fun onDetach() {
        onCancelPointerInput()
    }

    override fun onReset() {
        onCancelPointerInput()
    }

    override fun onDensityChange() {
        super<PointerInputModifierNode>.onDensityChange()
    }

    override fun onViewConfigurationChange() {
        super.onViewConfigurationChange()
    }
}
