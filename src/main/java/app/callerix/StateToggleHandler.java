package app.callerix;

import kotlin.jvm.functions.Function1;

/** Callback on the AI photo view model; variant 0 takes a float, any other variant a boolean. */
public final class StateToggleHandler implements Function1 {
    public final int variant;
    public final CalleRixViewModel state;

    public StateToggleHandler(CalleRixViewModel state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument type depends on the variant: a Float for 0 and a Boolean otherwise. A
        // mismatched argument throws ClassCastException.
        switch (this.variant) {
            case 0:
                return CalleRixScreenKt.onFloatValueChanged$lambda$2(this.state, ((Float) obj).floatValue());
            default:
                return CalleRixScreenKt.onPermissionResult$lambda$4(this.state, ((Boolean) obj).booleanValue());
        }
    }
}
