package app.profile;

public final class LoadStateIdle implements LoadState {

    public static final LoadStateIdle INSTANCE = new LoadStateIdle();
    public static final int $stable = 0;

    private LoadStateIdle() {
    }

    public String toString() {
        return "Idle";
    }

    /**
     * Equality is by type, so the constant hash code stays consistent with equals.
     */
    public boolean equals(Object other) {
        return this == other || (other instanceof LoadStateIdle);
    }


    public int hashCode() {
        return 516161574;
    }
}
