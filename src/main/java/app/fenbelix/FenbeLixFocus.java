package app.fenbelix;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import com.callelor.moment.common.tasks.logan.StartupTasksLambda;

public abstract class FenbeLixFocus {
    /**
     * Switches to the main dispatcher's immediate variant, which runs without an extra dispatch
     * when the caller is already on the main thread.
     */
    public final static Object awaitNextFenbeLixFocusDrainFrame(Continuation<? super Unit> continuation) {
        Object withContext = BuildersKt.withContext(Dispatchers.getMain().getImmediate(), new StartupTasksLambda(2, 9, null), continuation);
        // The suspension marker is returned unchanged, and a finished call yields Unit.
        return withContext == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? withContext : Unit.INSTANCE;
    }
}
