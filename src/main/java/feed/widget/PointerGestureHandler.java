/*
 * Pointer input handler that, each time the pointer input scope runs it, builds a
 * SwipeGuideDragDetector from the stored start point, key and swipe state, then runs its
 * suspending detect.
 */
package feed.widget;

import androidx.compose.runtime.State;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class PointerGestureHandler implements PointerInputEventHandler {
    public final float startX;
    public final float startY;
    public final String key;
    /**
     * Passed to the detector as a State holder rather than a snapshot value, so the detector reads
     * whatever it holds at the time it looks.
     */
    public final State swipeState;

    public PointerGestureHandler(float startX, float startY, String key, State swipeState) {
        this.startX = startX;
        this.startY = startY;
        this.key = key;
        this.swipeState = swipeState;
    }

    @Override
    public final Object invoke(PointerInputScope scope, Continuation continuation) {
        State swipeState = this.swipeState;
        float startX = this.startX;
        float startY = this.startY;
        String key = this.key;
        // A new detector is built on every invocation, so each run starts from one built only from
        // these four values.
        Object result = new SwipeGuideDragDetector(startX, startY, key, swipeState).detect(scope, continuation);
        // If detect suspends, the COROUTINE_SUSPENDED marker must be returned as is so
        // the coroutine machinery resumes later. Otherwise Unit signals completion.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        // Any non-suspended result from detect is dropped and replaced by Unit.
        return Unit.INSTANCE;
    }
}
