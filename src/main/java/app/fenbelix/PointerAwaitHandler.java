/*
 * Stateless pointer-input handler, shared through INSTANCE, that runs a PointerEventLoop built
 * with index 2 inside awaitPointerEventScope, returning the suspension marker while that scope is
 * pending and Unit once it completes.
 */
package app.fenbelix;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class PointerAwaitHandler implements PointerInputEventHandler {
    public static final PointerAwaitHandler INSTANCE = new PointerAwaitHandler();

    @Override
    public final Object invoke(PointerInputScope scope, Continuation<? super Unit> continuation) {
        Object awaitPointerEventScope = scope.awaitPointerEventScope(new PointerEventLoop(2, null), continuation);
        return awaitPointerEventScope == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? awaitPointerEventScope : Unit.INSTANCE;
    }
}
