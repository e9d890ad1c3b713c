package app.result;

import androidx.lifecycle.ao_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Suspending helpers that switch to Dispatchers.Main before notifying a ResultCallback. A null
 * callback is a no-op that returns Unit immediately.
 */
public abstract class CallbackDispatch {
    public static final <T> Object mainSuccess(ResultCallback callback, T t, Continuation<? super Unit> continuation) {
        if (callback == null) {
            return Unit.INSTANCE;
        }
        // Suspends the caller until the main-thread block has finished.
        Object objWithContext = BuildersKt.withContext(Dispatchers.getMain(), new ao_2(callback, t, null), continuation);
        // Returns the suspension marker if withContext suspended, and Unit otherwise.
        return objWithContext == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objWithContext : Unit.INSTANCE;
    }

    public static final <T> Object mainFailed(ResultCallback callback, String error, Continuation<? super Unit> continuation) {
        if (callback == null) {
            return Unit.INSTANCE;
        }
        Object objWithContext = BuildersKt.withContext(Dispatchers.getMain(), new ao_2(callback, error, null, 9), continuation);
        return objWithContext == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objWithContext : Unit.INSTANCE;
    }
}
