/*
 * A stateless value with a shared INSTANCE. Every ExceedLimitState equals every other one, all
 * share one constant hash code, and all print as ExceedLimit.
 */
package mjor;

public final class ExceedLimitState {
    public static final int $stable = 0;
    public static final ExceedLimitState INSTANCE = new ExceedLimitState();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only the type is checked, so a second instance made with the implicit public constructor
        // still equals INSTANCE.
        if (!(other instanceof ExceedLimitState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 2145551204;
    }

    @Override
    public final String toString() {
        return "ExceedLimit";
    }
}
