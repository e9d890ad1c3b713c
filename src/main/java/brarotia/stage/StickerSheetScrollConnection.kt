/*
 * Handles nested scrolling for the sticker sheet. Vertical drag deltas from user input go to
 * consumeScroll both before and after the child scrolls. Fling velocity goes to onFlingVelocity
 * depending on where offsetPx sits relative to limitPx. Scroll that does not come from user input
 * is passed through untouched.
 */
package brarotia.stage

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/**
 * Routes vertical user nested scroll and flings to the sticker sheet offset.
 */
internal class StickerSheetScrollConnection(
    private val onUserScroll: () -> Unit,
    private val consumeScroll: (delta: Float) -> Float,
    private val onFlingVelocity: (Float) -> Unit,
    private val offsetPx: MutableFloatState,
    private val limitPx: MutableFloatState
) : NestedScrollConnection {

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        if (source != NestedScrollSource.UserInput) {
            return Offset.Zero
        }
        onUserScroll()
        // consumeScroll returns the part of the delta it took, and that part is reported as
        // consumed on y only; x is never consumed.
        val consumed = consumeScroll(available.y)
        return if (consumed != 0f) Offset(0f, consumed) else Offset.Zero
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        if (source != NestedScrollSource.UserInput) {
            return Offset.Zero
        }
        onUserScroll()
        // This is the delta the child left over, so the sheet gets a second chance at it.
        val unconsumed = consumeScroll(available.y)
        return if (unconsumed != 0f) Offset(0f, unconsumed) else Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        val currentOffsetPx = offsetPx.floatValue
        // On an upward fling (negative y) while the sheet is below its limit, the sheet takes the
        // whole velocity and the child gets none.
        return if (available.y < 0f && currentOffsetPx < limitPx.floatValue) {
            onFlingVelocity(available.y)
            available
        } else {
            Velocity.Zero
        }
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        val currentOffsetPx = offsetPx.floatValue
        // Leftover velocity is forwarded only if the sheet rests strictly between 0 and the limit,
        // and zero is returned in every case.
        if (currentOffsetPx > 0f && currentOffsetPx < limitPx.floatValue) {
            onFlingVelocity(available.y)
        }
        return Velocity.Zero
    }
}
