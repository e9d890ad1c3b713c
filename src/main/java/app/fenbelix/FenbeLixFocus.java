/*
 * Suspends the caller until the next frame, switching to the immediate main dispatcher first so
 * the frame wait runs on the main thread. The frame time that awaitFrame yields is dropped:
 * callers receive Unit, or the suspension marker while the wait is pending.
 */
package app.fenbelix;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.android.HandlerDispatcherKt;

public abstract class FenbeLixFocus {
    public final static Object awaitNextFenbeLixFocusDrainFrame(Continuation<? super Unit> continuation) {
        Object withContext = BuildersKt.withContext(Dispatchers.getMain().getImmediate(), (Function2<CoroutineScope, Continuation<? super Long>, Object>) (scope, frame) -> HandlerDispatcherKt.awaitFrame(frame), (Continuation) continuation);
        return withContext == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? withContext : Unit.INSTANCE;
    }
}
