package traverse;

/**
 * Stateless singleton input state. It is equal to any CheckingState, with a constant hash to
 * match.
 */
public final class CheckingState implements InputState {
    public static final int $stable = 0;
    public static final CheckingState INSTANCE = new CheckingState();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof CheckingState;
    }

    @Override
    public final int hashCode() {
        return 1382864395;
    }

    @Override
    public final String toString() {
        return "Checking";
    }
}
