package app.dispatch;

import kotlin.jvm.functions.Function0;

/** Function0 bound to an {@link AnalyticsKt} owner; {@code kind} selects the call. */
public final class OwnerFunction implements Function0 {
    public final int kind;
    public final AnalyticsKt owner;

    public OwnerFunction(AnalyticsKt owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 calls createPrimary. Every other value, including negatives, calls
        // createSecondary.
        switch (kind) {
            case 0: return AnalyticsKt.createPrimary(owner);
            default: return AnalyticsKt.createSecondary(owner);
        }
    }
}
