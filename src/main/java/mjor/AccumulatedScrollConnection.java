/*
 * Watches nested scrolling and keeps a shared float state in step with it. Only onPostScroll
 * touches that state; the other three callbacks pass their arguments to a_2.
 */
package mjor;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection;

import kotlin.coroutines.Continuation;
import kotlin.ranges.RangesKt;

/**
 * A NestedScrollConnection that lowers the accumulated value by the consumed
 * vertical scroll, resetting it to zero while vertical scroll is still available.
 */
public final class AccumulatedScrollConnection implements NestedScrollConnection {
    /**
     * The caller owns this state and may read it elsewhere, so every write here is visible to
     * those readers.
     */
    public final MutableFloatState accumulated;

    public AccumulatedScrollConnection(MutableFloatState mutableFloatState) {
        this.accumulated = mutableFloatState;
    }

    @Override
    public final Object onPostFling_RZ2iAVY(long consumed, long available, Continuation continuation) {
        return androidx.compose.ui.input.nestedscroll.a_2.a(this, consumed, available, continuation);
    }

    @Override
    public final long onPostScroll_DzOQY0M(long consumed, long available, int source) {
        MutableFloatState accumulated = this.accumulated;
        // If available y is positive, the state becomes 0. Otherwise, consumed y is subtracted and
        // the result is kept at 0 or above. From 50 with consumed y 20, the state becomes 30; with
        // consumed y 80 it becomes 0; with consumed y -20 it becomes 70. A NaN available y is not
        // greater than zero, so it takes the subtract path.
        float floatValue = accumulated.getFloatValue();
        // The low 32 bits of a packed offset hold its y component.
        accumulated.setFloatValue(!(Float.intBitsToFloat((int) (available & 0xffffffffL)) > 0.0F)
                ? RangesKt.coerceAtLeast(floatValue - Float.intBitsToFloat((int) (consumed & 0xffffffffL)), 0.0F) : 0.0F);
        // Reports a zero offset, so this connection claims none of the scroll for itself.
        return Offset.Companion.getZero_F1C5BW0();
    }

    @Override
    public final Object onPreFling_QWom1Mo(long available, Continuation continuation) {
        return androidx.compose.ui.input.nestedscroll.a_2.aaod(this, available, continuation);
    }

    @Override
    public final long onPreScroll_OzD1aCk(long available, int source) {
        return androidx.compose.ui.input.nestedscroll.a_2.aay(this, available, source);
    }
}
