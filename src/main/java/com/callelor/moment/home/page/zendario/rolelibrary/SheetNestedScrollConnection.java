package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection;
import androidx.compose.ui.input.nestedscroll.NestedScrollSource;
import androidx.compose.ui.unit.Velocity;
import androidx.compose.ui.unit.VelocityKt;

import kotlin.coroutines.Continuation;

/**
 * Splits vertical drag between the role panel and the list inside it. The panel offset takes
 * upward drag first, plus any downward drag the list leaves over. Horizontal motion is never
 * consumed.
 */
public final class SheetNestedScrollConnection implements NestedScrollConnection {
    public final RolePanelState state;

    public SheetNestedScrollConnection(RolePanelState rolePanelState) {
        this.state = rolePanelState;
    }

    @Override // androidx.compose.ui.input.nestedscroll.NestedScrollConnection
    public final Object onPostFling_RZ2iAVY(long j, long j2, Continuation continuation) {
        return androidx.compose.ui.input.nestedscroll.a_2.a(this, j, j2, continuation);
    }

    @Override // androidx.compose.ui.input.nestedscroll.NestedScrollConnection
    public final long onPostScroll_DzOQY0M(long j, long j2, int i) {
        // Only user drags move the panel. Other sources report zero consumed, so the list handles
        // them alone.
        if (!NestedScrollSource.equals_impl0(i, NestedScrollSource.Companion.getUserInput_WNlRxjI())) {
            return Offset.Companion.getZero_F1C5BW0();
        }
        // The y component sits in the low 32 bits of the packed offset
        float y = Float.intBitsToFloat((int) (j2 & 0xffffffffL));
        RolePanelState rolePanelState = this.state;
        rolePanelState.getClass();
        // Only downward leftover, which the list could not use, goes to the panel. Upward leftover
        // is dropped.
        float f = y > 0.0f ? rolePanelState.consumeScroll(CaptureState.List, y) : 0.0f;
        // Packs x = 0 into the high 32 bits and the consumed y into the low 32. A consumeScroll
        // result of 12f reports (0, 12).
        return Offset.constructor_impl((long) Float.floatToRawIntBits(0.0f) << 32 | 0xffffffffL & Float.floatToRawIntBits(f));
    }

    @Override // androidx.compose.ui.input.nestedscroll.NestedScrollConnection
    public final Object onPreFling_QWom1Mo(long j, Continuation continuation) {
        RolePanelState rolePanelState = this.state;
        // The pending flag is read and cleared together, so a fling is claimed at most once. When
        // the flag is set, the whole vertical velocity is taken and the list gets none.
        boolean z = rolePanelState.flingPending;
        rolePanelState.flingPending = false;
        return Velocity.box_impl(z ? VelocityKt.Velocity(0.0f, Velocity.getY_impl(j)) : Velocity.Companion.getZero_9UxMQ8M());
    }

    @Override // androidx.compose.ui.input.nestedscroll.NestedScrollConnection
    public final long onPreScroll_OzD1aCk(long j, int i) {
        float f;
        if (!NestedScrollSource.equals_impl0(i, NestedScrollSource.Companion.getUserInput_WNlRxjI())) {
            return Offset.Companion.getZero_F1C5BW0();
        }
        float y = Float.intBitsToFloat((int) (j & 0xffffffffL));
        RolePanelState rolePanelState = this.state;
        // Upward drag (negative y) moves the panel before the list scrolls.
        if (y < 0.0f) {
            rolePanelState.getClass();
            f = rolePanelState.consumeScroll(CaptureState.List, y);
        } else {
            // Downward drag goes to the panel first only while List was the last source and the
            // offset is below expandedOffset. Otherwise the list scrolls first and onPostScroll
            // takes any remainder.
            f = (rolePanelState.lastSource == CaptureState.List && rolePanelState.offset.getFloatValue() < rolePanelState.expandedOffset) ? rolePanelState.consumeScroll(CaptureState.List, y) : 0.0f;
        }
        return Offset.constructor_impl((long) Float.floatToRawIntBits(0.0f) << 32 | 0xffffffffL & Float.floatToRawIntBits(f));
    }
}
