/*
 * Singleton success value of UiState with a fixed string, hash and equality. Any SuccessState
 * equals any other, and all of them share one constant hash, so equals and hashCode stay
 * consistent.
 */
package app.state.model;

public final class SuccessState implements UiState {
    public static final SuccessState INSTANCE = new SuccessState();
    public static final int $stable = 0;

    @Override
    public final String toString() {
        return "Success";
    }

    @Override
    public final int hashCode() {
        return 748348431;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SuccessState)) return false;
        return true;
    }
}
