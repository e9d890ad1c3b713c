/*
 * Pairs a read-only State with a MutableState as a no-argument action. Variant 0 reacts to the
 * comment list being dragged, variant 1 runs SwipeGuideCoroutine's guide dismissal, and any other
 * value runs SlideGestureGuideLambda's. Only the second reference is typed as writable.
 */
package app.comment.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

import app.fenbelix.SlideGestureGuideLambda;
import app.fenbelix.SwipeGuideCoroutine;

public final class StateReaderThunk implements Function0 {
    public final int variant;
    public final State readState;
    public final MutableState targetState;

    public StateReaderThunk(State state, MutableState mutableState, int i) {
        this.variant = i;
        this.readState = state;
        this.targetState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return CommentOverlayKt.onListDragged(this.readState, this.targetState);
            case 1:
                return SwipeGuideCoroutine.dismissGuideAndRunAction(this.readState, this.targetState);
            // Reached for every variant other than 0 and 1.
            default:
                return SlideGestureGuideLambda.dismissGuideAction(this.readState, this.targetState);
        }
    }
}
