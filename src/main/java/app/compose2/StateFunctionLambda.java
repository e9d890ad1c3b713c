/*
 * Wraps one of two DebounceUtils helpers as a no-argument function, passing the captured debounce
 * flag, interval, action and last-click state on unchanged. $r8$classId 0 selects
 * debounceCombinedAction, and any other value selects debounceClickAction.
 */
package app.compose2;

import androidx.compose.runtime.MutableLongState;

import kotlin.jvm.functions.Function0;

public final class StateFunctionLambda implements Function0 {
    public final Function0 $action;
    public final boolean $debounce;
    public final long $debounceInterval;
    /**
     * The same MutableLongState reference is passed on each call, so whatever a helper writes to
     * it is seen by later calls and by any other holder of that state.
     */
    public final MutableLongState $lastClickTime;
    // Selects which debounce helper this shared lambda calls
    public final int $r8$classId;

    public StateFunctionLambda(boolean z, long j, Function0 function0, MutableLongState mutableLongState, int i) {
        this.$r8$classId = i;
        this.$debounce = z;
        this.$debounceInterval = j;
        this.$action = function0;
        this.$lastClickTime = mutableLongState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.$r8$classId;
        Function0 function0 = this.$action;
        MutableLongState mutableLongState = this.$lastClickTime;
        boolean z = this.$debounce;
        long j = this.$debounceInterval;
        switch (i) {
            case 0:
                return DebounceUtils.debounceCombinedAction(z, j, function0, mutableLongState);
            default:
                return DebounceUtils.debounceClickAction(z, j, function0, mutableLongState);
        }
    }
}
