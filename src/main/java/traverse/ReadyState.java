package traverse;

/**
 * Stateless singleton input state. It is equal to any ReadyState, with a constant hash to match.
 */
public final class ReadyState implements InputState {
    public static final int $stable = 0;
    public static final ReadyState INSTANCE = new ReadyState();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof ReadyState;
    }

    @Override
    public final int hashCode() {
        return -2128703726;
    }

    @Override
    public final String toString() {
        return "Ready";
    }
}
