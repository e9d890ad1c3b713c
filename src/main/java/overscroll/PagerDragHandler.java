/*
 * Pointer-input handler that, each time it is invoked, runs a gesture loop on the given
 * PointerInputScope and hands each gesture to a PagerDragGesture built from the stored fields. The
 * MutableState fields and the Animatable are shared by reference with that gesture object, so
 * anything it writes into them is seen by every other holder of the same instances. invoke returns
 * the coroutine suspension marker while the loop is suspended, and Unit once it completes.
 */
package overscroll;

import androidx.compose.animation.core.Animatable;
import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.bijq_2;

public final class PagerDragHandler implements PointerInputEventHandler {
    public final PagerState pagerState;

    public final boolean enabled;

    public final boolean startEnabled;
    public final boolean debugLogging;
    public final float touchSlop;

    /**
     * A bijq_2 value that is passed straight through to PagerDragGesture.
     */
    public final bijq_2 coroutineScope;

    public final Animatable offsetAnimatable;

    /**
     * None of the seven MutableState fields is read here. PagerDragGesture receives these same
     * instances, so its updates are shared with whoever created them.
     */
    public final MutableState verticalState;

    public final MutableState lastYState;

    public final MutableState overscrollActiveState;

    public final MutableState lastChange;

    public final MutableState atFirstPage;

    public final MutableState atLastPage;

    public final MutableState label;

    /**
     * velocityScale and then dragDistance are forwarded right after label.
     */
    public final float velocityScale;

    public final float dragDistance;

    /**
     * Forwarded as the last named argument of PagerDragGesture.
     */
    public final Function3 onDrag;

    /**
     * Seventeen arguments, many with the same type (seven MutableState, three floats, three
     * booleans). Callers must match the field order exactly, because a swap still compiles.
     */
    public PagerDragHandler(PagerState pagerState,
                 boolean enabled,
                 boolean startEnabled,
                 boolean debugLogging,
                 float touchSlop ,
                 bijq_2 coroutineScope,
                 Animatable offsetAnimatable,
                 MutableState verticalState,
                 MutableState lastYState,
                 MutableState overscrollActiveState,
                 MutableState lastChange,
                 MutableState atFirstPage,
                 MutableState atLastPage,
                 MutableState label,
                 float velocityScale,
                 float dragDistance,
                 Function3 onDrag) {
        this.pagerState = pagerState;
        this.enabled = enabled;
        this.startEnabled = startEnabled;
        this.debugLogging = debugLogging;
        this.touchSlop = touchSlop;
        this.coroutineScope = coroutineScope;
        this.offsetAnimatable = offsetAnimatable;
        this.verticalState = verticalState;
        this.lastYState = lastYState;
        this.overscrollActiveState = overscrollActiveState;
        this.lastChange = lastChange;
        this.atFirstPage = atFirstPage;
        this.atLastPage = atLastPage;
        this.label = label;
        this.velocityScale = velocityScale;
        this.dragDistance = dragDistance;
        this.onDrag = onDrag;
    }

    @Override
    public final Object invoke(PointerInputScope $this$pointerInput, Continuation cont) {
        // Most fields are copied into locals before the gesture is built; dragDistance is read
        // directly from the field.
        Function3 onDrag = this.onDrag;
        PagerState pagerState = this.pagerState;
        boolean enabled = this.enabled;
        boolean startEnabled = this.startEnabled;
        boolean debugLogging = this.debugLogging;
        float touchSlop = this.touchSlop;
        bijq_2 coroutineScope = this.coroutineScope;
        Animatable offsetAnimatable = this.offsetAnimatable;
        MutableState verticalState = this.verticalState;
        MutableState lastYState = this.lastYState;
        MutableState overscrollActiveState = this.overscrollActiveState;

        MutableState lastChange = this.lastChange;
        MutableState atFirstPage = this.atFirstPage;
        MutableState atLastPage = this.atLastPage;
        MutableState label = this.label;
        float velocityScale = this.velocityScale;
        // awaitEachGesture runs the block once per gesture while the coroutine stays active, so
        // one PagerDragGesture instance handles every gesture of this invoke.
        Object result =
                ForEachGestureKt.awaitEachGesture(
                        $this$pointerInput,
                        new PagerDragGesture(
                                pagerState,
                                enabled,
                                startEnabled,
                                debugLogging,
                                touchSlop,
                                coroutineScope,
                                offsetAnimatable,
                                verticalState,
                                lastYState,
                                overscrollActiveState,
                                lastChange,
                                atFirstPage,
                                atLastPage,
                                label,
                                velocityScale, dragDistance, onDrag, null
                        ), cont);
        // COROUTINE_SUSPENDED is passed through so the caller suspends too; any completed result
        // is replaced by Unit.
        return (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) ? result : Unit.INSTANCE;
    }


}
